/*
 * Holds search criteria; text fields default to empty strings and sexId defaults to -1.
 */
package com.wellarel.views.search;

/**
 * 搜索参数
 */
public final class SearchParams {
	public String keyword = "";
	public int sexId = -1;
	public String school = "";
	public String company = "";
	public String cityId = "";
	public String provinceId = "";
	
	public SearchParams() {
	}
}
