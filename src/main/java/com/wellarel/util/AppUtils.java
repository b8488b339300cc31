package com.wellarel.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.wellarel.R;
import com.wellarel.convert.ApiAction;
import com.wellarel.convert.ModuleName;
import com.wellarel.store.Tag;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 界面用的公共方法: 资源、显示文字、图片、键盘和网页地址
 */
public final class AppUtils {

	public static String getStringById(int resId) {
		return AppContext.app.getString(resId);
	}

	public static Drawable getDrawableById(int resId) {
		return AppContext.app.getResources().getDrawable(resId);
	}

	public static int getColorById(int resId) {
		return AppContext.app.getResources().getColor(resId);
	}

	/** 文字大小: 按屏幕把sp换算成像素 */
	public static float getTextSizeDimension(float size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				AppContext.app.getResources().getDisplayMetrics());
	}

	/** value为空时用fallback */
	public static String chooseString(String value, String fallback) {
		return chooseString(value, fallback, false);
	}

	/** value为空(trim时只含空白也算空)时用fallback */
	public static String chooseString(String value, String fallback, Boolean trim) {
		// With trim, "  " counts as empty and gives fallback; without trim, "  " is returned.
		if (value == null || (trim ? value.trim() : value).length() == 0)
			return fallback;
		return value;
	}

	/** 性别: 0女, 1男 */
	public static String getGenderText(int sex) {
		if (sex == 0)
			return "女";
		if (sex == 1)
			return "男";
		return "";
	}

	/** 签名等文字去掉表情代码后显示 */
	public static String toDisplayText(String text) {
		// Removes codes like [f:12]; for example, "hi[f:3]!" becomes "hi!". null gives an empty
		// string.
		return text == null ? "" : text.replaceAll("\\[f:\\d+\\]", "");
	}

	/**
	 * 签名分类名称
	 * @param tags 分类(store.Tag)列表
	 * @param emptyIfMissing 找不到时返回""而不是null
	 */
	public static String getKindLabel(List tags, int kind, Boolean emptyIfMissing) {
		if (tags != null) {
			for (Object tag : tags) {
				// Non-Tag entries are ignored; the first Tag whose rowId equals kind wins.
				if (tag instanceof Tag && ((Tag) tag).rowId == kind)
					return ((Tag) tag).name;
			}
		}
		return emptyIfMissing ? "" : null;
	}

	/** 邀请短信的内容 */
	public static String getInviteMessage() {
		return "我正在用" + getStringById(R.string.app_name) + "，快来加入吧：" + buildRequestUrl(null);
	}

	/** 归属地: 省份城市(withCategory时加上运营商), 查不到时用unknown */
	public static String buildDisplayName(PhoneInfo info, String unknown, boolean withCategory) {
		if (info == null)
			return unknown;
		StringBuilder sb = new StringBuilder();
		sb.append(com.wellarel.convert.AppUtils.nullToEmpty(info.province));
		sb.append(com.wellarel.convert.AppUtils.nullToEmpty(info.city));
		if (withCategory)
			sb.append(com.wellarel.convert.AppUtils.nullToEmpty(info.category));
		// Null parts add nothing, so info with all parts null gives unknown, not an empty string.
		return sb.length() == 0 ? unknown : sb.toString();
	}

	public static Bitmap decodeBitmap(String path) {
		if (path == null || path.length() == 0)
			return null;
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
		return saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, quality);
	}

	public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
		if (bitmap == null || path == null)
			return false;
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			return bitmap.compress(format, quality, out);
		} catch (Exception e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** 图库返回的Uri对应的文件路径 */
	public static String getFilePathFromUri(Uri uri) {
		if (uri == null)
			return null;
		// file Uris carry the path directly; other Uris are looked up in the media store's DATA
		// column.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = null;
		try {
			cursor = AppContext.app.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst())
				return cursor.getString(0);
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 用浏览器打开网址, 打开了返回true */
	public static boolean openUrl(String url, Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 是否装有Google地图库 */
	public static boolean isGoogleMapAvailable() {
		try {
			// Throwable is caught because a missing library can raise an Error, not just an
			// exception.
			Class.forName("com.google.android.maps.MapActivity");
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/** 最后一个sep之后的部分(文件名), 没有sep时返回原字符串 */
	public static String substringAfterLast(String text, String sep) {
		if (text == null)
			return null;
		int i = text.lastIndexOf(sep);
		// For "a/b/c.jpg" with "/" this gives "c.jpg"; a separator of several characters is
		// skipped whole.
		return i < 0 ? text : text.substring(i + sep.length());
	}

	/** 服务器接口地址, 后面接帐号名 */
	public static String getApiUrl(ApiAction action) {
		// The URL ends with "name=" so the caller can append the account name; action is rendered
		// by toString.
		return serverUrl() + "api/" + action + "?uid=" + FriendListManager.currentUserId + "&name=";
	}

	/** 服务器上的网页地址(module为null时是首页) */
	public static String buildRequestUrl(ModuleName module) {
		return serverUrl() + "page/" + (module == null ? "" : module.toString()) + "?uid=" + FriendListManager.currentUserId;
	}

	private static String serverUrl() {
		// Built from the current static host and port, so URLs follow a refreshData(true) reload.
		return "http://" + AppContext.serverHost + ":" + AppContext.serverPort + "/";
	}
}
