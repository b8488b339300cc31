package com.wellarel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.wellarel.convert.TaskState;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ProgressListener;
import com.wellarel.loader.ResultListener;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;

/**
 * 容器界面: 按 Intent 里的 EventChildTag 用 ViewFactory 建立一个视图并显示
 */
public class Container_Activity extends BaseActivity {
	/** 前台运行中或已暂停 */
	public TaskState lifeState = TaskState.Pause;
	/** ViewFactory 建立的视图 */
	private Object content = null;
	/** 界面关闭时调用它的 onProgress */
	private ProgressListener finishListener = null;
	/** 返回键交给它 (payload 为按键码) */
	private ResultListener backKeyListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the view is built. onDestroy unregisters it, and onDestroy also runs
		// when creation fails and finish is called.
		ContainerRegistry.register(this);
		Bundle extras = getIntent().getExtras();
		// Without extras an empty Bundle is used, so getString gives null for EventChildTag.
		if (extras == null) {
			extras = new Bundle();
		}
		content = ViewFactory.createView(EventTag.fromString(extras.getString("EventChildTag")), this, extras);
		// With no view for the tag the activity closes at once. content stays null, and onDestroy
		// still passes that null to finishListener.
		if (content == null) {
			finish();
		} else if (getTitleBar() != null) {
			getTitleBar().setLeftButtonVisible(true);
			getTitleBar().pendingCallback = new BackCallback(this);
		}
	}

	public final Object getContent() {
		return content;
	}

	public final void setFinishListener(ProgressListener listener) {
		this.finishListener = listener;
	}

	public final void setBackKeyListener(ResultListener listener) {
		this.backKeyListener = listener;
	}

	/**
	 * 关闭界面
	 * @param ok true 时返回 RESULT_OK
	 */
	public final void close(boolean ok) {
		setResult(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. Without a listener it closes with RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backKeyListener != null) {
				backKeyListener.onResult(new LoadResult(keyCode, event));
			} else {
				close(false);
			}
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			getOptionsMenu().toggle(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		lifeState = TaskState.Runing;
	}

	@Override
	protected void onPause() {
		lifeState = TaskState.Pause;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (finishListener != null) {
			finishListener.onProgress(0, content);
		}
		ContainerRegistry.unregister(this);
		super.onDestroy();
	}

	/** 标题栏的返回按钮: 同返回键 */
	private static final class BackCallback implements ResultListener {
		private final Container_Activity owner;

		BackCallback(Container_Activity owner) {
			this.owner = owner;
		}

		@Override
		public void onResult(LoadResult result) {
			// Goes through onKeyDown so a backKeyListener also handles the title bar button. The
			// KeyEvent it gets from here is null.
			owner.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}
}
