/*
 * Lists the UI events the views handle, each with a numeric id and the string resource of its
 * title. Constants are looked up by name through fromString, which maps null to NONE.
 */
package com.wellarel.views;

import com.wellarel.R;

public enum EventTag
{
	/**
	 * NONE is what fromString returns for a null name.
	 */
	NONE(0,R.string.event_tag_title_NONE),
	contact(1,R.string.event_tag_title_contact),
	mydata(2,R.string.event_tag_title_mydata),
	sign(3,R.string.event_tag_title_sign),
	search(4,R.string.event_tag_title_search),
	more(5,R.string.event_tag_title_more),
	search_add_friend(6,R.string.event_tag_title_search_add_friend),
	contact_info(7,R.string.event_tag_title_contact_info),
	sign_write(8,R.string.event_tag_title_sign_write),
	sign_reply_list(9,R.string.event_tag_title_sign_reply_list),
	sign_item(10,R.string.event_tag_title_sign_sign_item),
	contact_sms(11,R.string.event_tag_title_contac_sms),
	contact_talk(12,R.string.event_tag_title_contac_casual),
	contact_message(13,R.string.event_tag_title_contac_message),
	sign_friend(14,R.string.event_tag_title_sign_sign_friend),
	umore_contact(15,R.string.event_tag_title_more_context),
	umore_remak(16,R.string.event_tag_title_more_about_kaixin),
	umore_accout_edit(17,R.string.event_tag_title_more_sign_bind),
	umore_sych(18,R.string.event_tag_title_more_synch),
	umore_proble_back(19,R.string.event_tag_title_more_proble_back),
	umore_about(20,R.string.event_tag_title_more_about), 
	/**
	 * Ids skip 21, so from here on id is one more than ordinal(); code that needs the id cannot
	 * use the ordinal.
	 */
	search_invite_phone(22,R.string.event_tag_title_search_invite_phone), 
	search_invite_email(23,R.string.event_tag_title_search_invite_email),
	search_recommand_contact(24,R.string.event_tag_title_search_recommand_contact),
	search_makefriend_city(25,R.string.event_tag_title_search_makefriend_city),
	search_makefriend_search(26,R.string.event_tag_title_search_makefriend_search),
	sytem_sms_call(27,R.string.event_tag_title_system_sms_call),
	sytem_phone_call(28,R.string.event_tag_title_system_phone_call),
	sytem_sms(29,R.string.event_tag_title_system_sms),
	umore_messagelist(30,R.string.event_tag_title_more_messagelist),
	edit_view(31,R.string.event_tag_title_system_edit_view),
	contact_updata_head(32,R.string.event_tag_title_contac_updata_head),
	system_updata(33,R.string.event_tag_title_system_updata),
	system_image_opera(34,R.string.event_tag_title_system_image_opera),
	sign_reply(35,R.string.event_tag_title_sign_reply),
	umore_web_accout_edit(36,R.string.event_tag_title_more_qq_bind),
	system_web_view(37,R.string.event_tag_title_more_sign_bind), ;
	
	/**
	 * The -1 defaults are always overwritten by the constructor.
	 */
	private int id=-1;
	private int titleResId=-1;
	EventTag(final int id,final int titleResId)
	{
		this.id = id;	
		this.titleResId =titleResId;
	}
	/**
	 * Matches the exact, case-sensitive constant name through Enum.valueOf. "sign" gives sign,
	 * while "Sign" or an unknown name throws IllegalArgumentException; only null falls back to
	 * NONE.
	 */
	public static EventTag fromString(String value) {
		EventTag eventTag = NONE;
		if (value != null) {
			eventTag = EventTag.valueOf(value);
		}
		return eventTag;
	}
}
