/*
 * Filters the contact list as the search text changes: digits match mobile numbers and ids, other
 * text matches names through pinyin parts or as a plain substring. Empty text restores contactList
 * and hides the clear button.
 */
package com.wellarel.views.contact;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.wellarel.list.model.ContactRow;
import com.wellarel.util.AppUtils;
import com.wellarel.util.Pinyin;

import java.util.ArrayList;
import java.util.List;

final class ContactSearchWatcher implements TextWatcher {
	private view_contact_contact_list contactList;

	ContactSearchWatcher(view_contact_contact_list contact_contact_list) {
		contactList = contact_contact_list;
	}

	@Override
	public final void afterTextChanged(Editable s) {

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// A set searchCleared lets exactly one change pass unfiltered: the flag is reset and
		// nothing is shown or notified.
		if (contactList.searchCleared) {
			contactList.searchCleared = false;
			return;
		}
		String content = s.toString().trim();
		if (!"".equals(content)) {
			contactList.clearButton.setVisibility(View.VISIBLE);

			long pho = com.wellarel.convert.AppUtils.parseLong(content);

			boolean query_sym = false;
			if (pho != -1)
				query_sym = true;

			if (query_sym) {
				List<ContactRow> record = contactList.contactList;
				List<ContactRow> querylist = new ArrayList<ContactRow>();

				// an 11-digit input may match a full phone number exactly
				boolean fullNumber = false;
				// Inputs of one or two digits return before the list is changed or notified; for
				// example 13 leaves the current rows as they are, while 138 keeps any row whose
				// mobile or id contains 138.
				if (content.length() == 11)
					fullNumber = true;
				else if (content.length() <= 2)
					return;

				for (ContactRow item : record) {
					// In mode 1 only friend entries are searched.
					if (contactList.currentMode == 1
							&& !item.isFriend)
						continue;
					if (fullNumber && item.mobile != null
							&& item.mobile.length() >= 11
							&& item.mobile.equals(content)) {
						querylist.add(item);
					} else if (item.mobile != null
							&& item.mobile.indexOf(content) >= 0) {
						querylist.add(item);
					} else {
						// The id is tested only when the mobile did not match, so each row is
						// added once.
						String id = String.valueOf(item.id);
						if (id.indexOf(content) >= 0) {
							querylist.add(item);
						}
					}
				}

				contactList.friendList.setItems(querylist);
			} else {
				List<ContactRow> record = contactList.contactList;
				List<ContactRow> querylist = new ArrayList<ContactRow>();

				List<String> pinyins = Pinyin.toPinyinList(content,
						Boolean.valueOf(false));

				boolean pinyinMatch = false;

				// Pinyin matching runs only when conversion gives a single entry equal to the
				// input; that entry is then lowercased.
				if (pinyins.size() == 1
						&& pinyins.get(0).equals(content)) {
					pinyinMatch = true;

					for (int i = 0; i < pinyins.size(); i++) {
						pinyins.set(i, pinyins.get(i).toLowerCase());
					}
				}

				Boolean.valueOf(false);

				for (ContactRow item : record) {
					boolean matched = false;

					String name = AppUtils.chooseString(item.name,
							item.nickname);
					if (pinyinMatch) {
						// The converted name is stored on the row and reused by later searches;
						// rows whose conversion gives null are skipped.
						if (item.parts == null)
							item.parts = Pinyin.toPinyinList(name, true);

						if (item.parts == null)
							continue;

						for (String pinyin : pinyins) {
							// Empty strings are skipped because indexOf with an empty string
							// returns 0 and would match every row.
							if ("".equals(pinyin))
								continue;

							for (String part : item.parts) {
								if ("".equals(part))
									continue;

								if (part.indexOf(pinyin) >= 0) {
									matched = true;
									break;
								}
							}

							if (matched)
								break;
						}

						if (matched)
							querylist.add(item);
					} else if (name.indexOf(content) >= 0)
						querylist.add(item);
				}

				contactList.friendList.setItems(querylist);
			}
		} else {
			contactList.clearButton.setVisibility(View.GONE);

			contactList.friendList.setItems(contactList.contactList);
		}

		contactList.friendList.notifyChanged();
	}
}
