/*
 * Starts choosing an image for a new post, either from content through ACTION_GET_CONTENT or from
 * the camera, depending on the clicked button's id. Each branch registers its own result listener
 * on the container before startActivityForResult with request code 1: doneListener for files,
 * backListener for the camera.
 */
package com.wellarel.views.sign;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.wellarel.R;

/**
 * 插入图片操作 点击事件处理类
 * 
 */
final class InsertPicClickListener implements View.OnClickListener {
	/**
	 * 拥有者对象信息
	 */
	private view_sign_release_sign owner;
	/**
	 * 类构造函数
	 * 
	 * @param owner
	 *            拥有者对象信息
	 */
	InsertPicClickListener(view_sign_release_sign owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.view_sign_new_ib_insert_pic_file) {

			Intent intent = new Intent();
			// 设置选择图片类型
			intent.setType("image/*");
			// 设置开始操作为图片选择

			intent.setAction(Intent.ACTION_GET_CONTENT);
			// 设置回调对象
			owner.getContainer().setResultListener(owner.doneListener);
			// 启动活动
			owner.getContainer().startActivityForResult(intent, 1);
		} else if (v.getId() == R.id.view_sign_new_ib_insert_pic_cam) {
			// 初始化照相对象，指定调用照相机
			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			// 设置传递过来的数据结果监听事件
			owner.getContainer().setResultListener(owner.backListener);
			owner.getContainer().startActivityForResult(intent, 1);
		}

	}

}
