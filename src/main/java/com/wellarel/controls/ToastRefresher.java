/*
 * Re-shows a TipToast every 500 ms, adding to elapsed until the next step would pass duration,
 * then cancels it; with duration 0 it repeats every 2000 ms.
 */
package com.wellarel.controls;

final class ToastRefresher implements Runnable {
	ToastRefresher(TipToast toast) {
		this.toast = toast;
	}

	private TipToast toast;

	@Override
	public final void run() {
		if (toast.showing) {
			toast.toast.show();
			if (toast.duration != 0) {
				if (toast.elapsed + 500 > toast.duration)
					toast.cancel();
				else {
					toast.elapsed += 500;
					toast.handler.postDelayed(toast.hideTask,
							500);
				}
			} else
				toast.handler.postDelayed(toast.hideTask, 2000);
		}
	}
}
