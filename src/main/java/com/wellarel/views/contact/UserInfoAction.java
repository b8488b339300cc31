/*
 * Declares five constants naming user-info operations, with no behavior attached.
 */
package com.wellarel.views.contact;

public enum UserInfoAction {
	addfirend, delfiend, addnickname, loaduserinfo, invite_friend;
}
