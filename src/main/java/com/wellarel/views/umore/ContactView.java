/*
 * Shows a fixed contact screen. The constructor inflates its layout and shows it, then sets the
 * same title twice: once as this view's title resource and once as text on the container's title
 * bar.
 */
package com.wellarel.views.umore;

import android.content.Context;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.util.AppUtils;
import com.wellarel.views.BaseView;

/**
 * 更多-关于-联系我们
 * 
 */
public final class ContactView extends BaseView {
	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Context
	 * @param container
	 *            Container
	 */
	public ContactView(final Context context, final Container_Activity container) {
		super(context, container);

		inflateLayout(R.layout.view_umore_system_about_contact);
		showContent();
		setTitleRes(R.string.aboutkaixinhaobu_contact);
		getContainer().getTitleBar().setTitle(AppUtils.getStringById(R.string.aboutkaixinhaobu_contact));
	}

}
