/*
 * A fixed set of contact groups, each tied to an integer code; fromCode maps a code back to its
 * constant.
 */
package com.wellarel.store;

public enum ContactGroup {
	friend(0),
	local_contact(1),
	may_know(2),
	intra_city(3),
	commend_users(4),
	search_users(5),
	my_interested(6),
	new_regist(7),
	None(-1);

	private ContactGroup(int groupCode) {
		this.code = groupCode;
	}
	/**
	 * Searches values() in order; an unknown code such as 99 returns None, and so does -1.
	 */
	public final static ContactGroup fromCode(int groupCode) {
		for(ContactGroup group:ContactGroup.values())
		{
			if(group.getCode() == groupCode)
				return group;
		}
		return None;
	}
	private final int code;
	public final int getCode() { return this.code; }
	public final String getCodeText() {
		return String.valueOf(this.code);
	}
}
