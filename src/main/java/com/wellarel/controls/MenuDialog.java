/*
 * Shows a grid menu as a full-screen dialog in its own style, filled from a list of items through
 * MenuAdapter. Items may be set before or after the dialog is first created: onCreate hands the
 * stored list to a new adapter, and later setItems calls push into that adapter. The showing flag
 * is set by toggle and cleared by hide and dismiss, so the menu key closes an open menu. The
 * grid's height follows the item count divided by four.
 */
package com.wellarel.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.wellarel.R;
import com.wellarel.views.LayoutScale;

import java.util.List;

public final class MenuDialog extends AlertDialog {

	private Context context;
	private GridView gridView;
	private LinearLayout rootView;
	/**
	 * Null until onCreate; adjustHeight and setItems both check for it.
	 */
	MenuAdapter adapter;
	private List items;// 数据

	/**
	 * True from a show through toggle until hide or dismiss; toggle reads it to decide whether to
	 * hide.
	 */
	private Boolean showing = false;
	private int lastCount = 0;

	/**
	 * Only an Activity can build the menu; the private constructor receives it as a plain Context.
	 */
	public MenuDialog(Activity activity) {
		this((Context) activity);
	}

	/**
	 * The layout is inflated here, so rootView and gridView already exist before onCreate and
	 * before any adjustHeight call.
	 */
	private MenuDialog(Context context) {
		super(context, R.style.Control_CustomedMenu);
		this.context = context;
		rootView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.control_menu, null);
		rootView.setOnClickListener(new DismissClickListener(this));
		gridView = (GridView) rootView.findViewById(R.id.view_menu_list);
	}

	/**
	 * The height is rows times scaleInt(80), and the int cast applies to the row count before the
	 * multiply. Adding 0.9 and truncating rounds the count over four up: 5 items give 0.9 + 1.25 =
	 * 2.15, so 2 rows; 4 items give 1.9, so 1 row; 0 items give 0. With no adapter, or when the
	 * count equals lastCount, the layout is left as it is.
	 */
	private void adjustHeight() {
		if (adapter != null) {
			int count = adapter.getCount();
			if (count != lastCount) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView
						.getLayoutParams();
				layoutParams.height = (int) (0.9 + count / 4f)
						* LayoutScale.scaleInt(80);
				gridView.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * Hides only when passed true while the menu is showing. Every other call recomputes the
	 * height and shows the menu, so toggle(false) never hides.
	 */
	public final void toggle(Boolean UpDown) {
		if (UpDown && this.showing) {
			this.hide();
		} else {
			adjustHeight();
			super.show();
			showing = true;
		}
	}

	/**
	 * When a different non-null list replaces the old one, the old list object is emptied with
	 * clear() first, so any other holder of it sees it empty. Before onCreate the adapter is null
	 * and the list is only stored.
	 */
	public final void setItems(List items) {
		if (items != null && this.items != null && items != this.items) {
			this.items.clear();
		}

		this.items = items;
		if (adapter != null) {
			adapter.setItems(this.items);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void hide() {
		showing = false;
		super.hide();
	}

	/** cancel() (an item picked, a tap outside, the back key) ends here too: the menu is no longer showing */
	@Override
	public final void dismiss() {
		showing = false;
		super.dismiss();
	}

	/**
	 * The adapter is created only here, so a list set earlier through setItems is handed over at
	 * this point.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new MenuAdapter(this, context);
		adapter.setItems(items);

		gridView.setAdapter(adapter);
		gridView.setVerticalFadingEdgeEnabled(true);
		gridView.setOnItemClickListener(new MenuItemClickListener(this));
		setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT)); // 设置对话框布局
		setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
		adjustHeight();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and goes through toggle(true), so it closes an open menu and
		// does not reach the default key handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			this.toggle(true);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Goes through toggle so that each show recomputes the height and sets showing.
	 */
	@Override
	public final void show() {
		this.toggle(false);
	}
}
