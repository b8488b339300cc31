/*
 * Two-value image size enum with lookups by constant name and by integer code: fromName returns
 * null for a null or unknown name, and fromCode falls back to small.
 */
package com.wellarel.store;

public enum ImageSize {
	small(0),big(1);

	private int code;
	
	private ImageSize(int code) {
          this.code = code;
	}
	
	public static ImageSize fromName(String name){
		ImageSize img=null;
		try{
		img=(name==null)?null:ImageSize.valueOf(name);
		}catch(Exception e){
			
		}
		return img;
	}
	
	public static ImageSize fromCode(int code) {
		
		for (ImageSize his : ImageSize.values()) {
			if (his.code == code) {
				return his;
			}
		}
		
		return small;
	}
	
	public final String codeText(){
        return String.valueOf(code);
	}
	
}
