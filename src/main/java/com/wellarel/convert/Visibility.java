/*
 * Maps visibility levels to integer codes and parses them from digit strings or constant names.
 */
package com.wellarel.convert;

public enum Visibility{
	/**允许所有人*/
	all(0),
	/**允许好友*/
	friend(2),
	/**需要认证*/
	approve(1),
	/**不允许任何人加入*/
	none(-1);
	
	
	private int code = -1;

	Visibility(int code) {
		this.code = code;
	}

	/**
	 * 解析枚举类型
	 * 
	 * @param visibilityName
	 *            可见性的文字表述
	 * @return 枚举类
	 */
	public static Visibility parse(String visibilityName) {
		if (visibilityName == null)
			return all;
		Visibility ret = Visibility.all;
		try {
			if(AppUtils.isNumeric(visibilityName)){
				// Any number other than 0, 1 or 2 maps to none; for example "7" gives none.
				switch(AppUtils.parseIntOrMinusOne(visibilityName)){
					case 0:
						ret = all;
						break;
					default:
						ret = none;
						break;
					case 2:
						ret = friend;
						break;
					case 1:
						ret = approve;
						break;
				}
			}else{
				// An unknown name makes valueOf throw; the exception is printed and all is
				// returned.
				ret = valueOf(visibilityName);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return ret;
	}
	public final int getCode() {
		return code;
	}
}
