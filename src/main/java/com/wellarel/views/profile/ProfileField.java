package com.wellarel.views.profile;

/**
 * 资料页正在编辑的栏目；code 作为 tag 交给编辑页
 */
enum ProfileField {
	/**
	 * The codes are passed on as tags, so renumbering changes what the editor receives.
	 */
	name(0), genle(1), birthday(2), city(3), school(4), compay(5), info(6);

	final int code;

	private ProfileField(int code) {
		this.code = code;
	}
}
