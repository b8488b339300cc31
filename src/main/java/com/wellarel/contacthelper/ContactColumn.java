package com.wellarel.contacthelper;

/**
 * 手机通讯录查询读取的列，列名由 PhoneNumberQuery.columnName 给出
 */
public enum ContactColumn {
	contact_id, disply_name, nickname, number
}
