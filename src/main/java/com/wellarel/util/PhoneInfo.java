package com.wellarel.util;

public final class PhoneInfo {
	
	/**
	 * 手机号码
	 */
	public String number;
	
	/**
	 * 地区代码
	 */
	public String region;
	
	/**
	 * 城市区号
	 */
	public String code;
	
	/**
	 * 省份
	 */
	public String province;
	
	/**
	 * 城市
	 */
	public String city;
	
	/**
	 * 运营商
	 */
	public String category;

}
