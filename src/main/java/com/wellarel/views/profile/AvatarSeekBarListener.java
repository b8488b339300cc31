package com.wellarel.views.profile;

import android.widget.SeekBar;

/**
 * 拖动滑块放大剪切框
 */
final class AvatarSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private PhotoEditView view;

	AvatarSeekBarListener(PhotoEditView view) {
		this.view = view;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Fires for drags and for progress set in code alike. The start and stop callbacks have
		// nothing to do.
		view.clipImage.adjustCropSize(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
