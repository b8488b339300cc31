package com.wellarel.util;

/**
 * 手机通讯录同步的步骤
 */
public enum SyncStep {
	/**
	 * Stays none until the first ContactSyncer.syncContacts call.
	 */
	none,
	upload_contact,
	finish
}
