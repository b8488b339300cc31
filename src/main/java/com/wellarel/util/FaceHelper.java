/*
 * Converts between emoticon images in edited text and the bracket code [f:N], and maps each code N
 * to a drawable. toFaceCodes turns the img tags of an Editable into codes, while toFaceHtml and
 * faceTag turn codes back into img tags whose src is the number. getFaceRes, getFaceMap and
 * toFaceList read the shared code-to-drawable map. initFaceMap fills that map the first time
 * getFaceRes or getFaceMap is called; toFaceList works only on the map it is given.
 */
package com.wellarel.util;

import android.text.Editable;
import android.text.Html;

import com.wellarel.R;
import com.wellarel.list.model.IntPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 统一处理表情类
 */
public final class FaceHelper {

	/**
	 * Keys are Integer codes and values are Integer drawable ids. The map stays empty until
	 * initFaceMap runs, and getFaceMap hands out this same instance.
	 */
	private static HashMap faceResMap = new HashMap(89);

	/**
	 * 表情在UI上转成text
	 */
	static public String toFaceCodes(Editable text) {
		String codes;
		// Converting to HTML makes each image span appear as an img tag whose first quoted
		// attribute holds the code.
		String html = Html.toHtml(text);
		int start = html.indexOf("<img");
		if (start >= 0){
			StringBuilder sb = new StringBuilder();
			do {
				// Copies the HTML before the tag unchanged, then drops it from html so the next
				// search starts at the tag itself.
				sb.append(html.substring(0, start));
				html = html.substring(start);
				int end = html.indexOf(">");
				// Takes the tag up to its first closing bracket; for an img tag with src "12", the
				// next two steps keep only 12, giving [f:12].
				String img = html.substring(0, end + 1);
				img = img.substring(img.indexOf("\"") + 1);	// img: 2" >
				img = img.substring(0, img.indexOf("\""));	// img: 2
				img = "[f:" + img;
				img = img + "]";
				sb.append(img);
				html = html.substring(end + 1);

				start = html.indexOf("<img");
			} while (start >= 0);
			html = sb.append(html).toString();
			// Parsing the rebuilt HTML again turns paragraph tags and entities back into plain
			// text, while the codes stay as literal text.
			codes = Html.fromHtml(html).toString();
			codes = codes.substring(0, codes.length() - 2);	// remove trailing \n\n
		} else {
			// With no image, the Editable's plain text is returned as is, without the trailing
			// trim.
			codes = text.toString();
		}
		return codes;
	}

	/**
	 * text转成UI上的表情
	 * 
	 * @param s
	 *            text: [f:xxxxx]
	 * @return html code: <img src="xxxxx" >
	 */
	public static String toFaceHtml(String s) {
		// Only all-digit codes match: [f:12] becomes an img tag with src 12, [f:ab] is left as
		// text, and null gives an empty string.
		return s == null ? "" : s.replaceAll("\\[f:(\\d+)\\]", "<img src=\"$1\" >");
	}

	/** 获取Face 表情资源 */
	public static int getFaceRes(int id) {
		// Unknown codes give 0; for example 0x0a (10) yields face10 and 9 yields 0.
		initFaceMap();
		return faceResMap.containsKey(id) ? ((Integer) faceResMap.get(id))
				.intValue() : 0;
	}
	
	
	public static String faceTag(int i){ 
		// Builds the same tag shape as toFaceHtml, so faceTag(12) equals toFaceHtml("[f:12]").
		return "<img src=\"" + i + "\" >";
	}
	
	public static HashMap getFaceMap() {
		initFaceMap();
		// Returns the live map, not a copy, so changes a caller makes are seen by getFaceRes.
		return faceResMap;
	}
	
	/** HashMap转换成list */
	public static List toFaceList(HashMap map) {
		List list = new ArrayList(map.size());
		// The unchecked cast assumes Integer keys and values; any other type throws
		// ClassCastException on read. List order follows HashMap iteration, not code order.
		for (Map.Entry<Integer, Integer> entry : ((Set<Map.Entry<Integer, Integer>>) map
				.entrySet())) {
			IntPair kv = new IntPair(entry.getKey().intValue(), entry
					.getValue().intValue());
			list.add(kv);
		}
		return list;
	}

	/** ImageSpan ImageGetter */
	public static Html.ImageGetter getImageGetter() {
		// Returns a new FileType on each call, typed as the Html.ImageGetter interface.
		return new FileType();
	}

	/** 初始化表情资源 */
	private static void initFaceMap() {
		// The map is filled only while it is empty, so repeated calls are cheap. Code n maps to
		// drawable faceN for n from 10 (0x0a) to 89 (0x59), which makes 80 entries.
		if (faceResMap.size() <= 0) {
			faceResMap.put(0x0a, R.drawable.face10);
			faceResMap.put(0x0b, R.drawable.face11);
			faceResMap.put(0x0c, R.drawable.face12);
			faceResMap.put(0x0d, R.drawable.face13);
			faceResMap.put(0x0e, R.drawable.face14);
			faceResMap.put(0x0f, R.drawable.face15);
			faceResMap.put(0x10, R.drawable.face16);
			faceResMap.put(0x11, R.drawable.face17);
			faceResMap.put(0x12, R.drawable.face18);
			faceResMap.put(0x13, R.drawable.face19);

			faceResMap.put(0x14, R.drawable.face20);
			faceResMap.put(0x15, R.drawable.face21);
			faceResMap.put(0x16, R.drawable.face22);
			faceResMap.put(0x17, R.drawable.face23);
			faceResMap.put(0x18, R.drawable.face24);
			faceResMap.put(0x19, R.drawable.face25);
			faceResMap.put(0x1a, R.drawable.face26);
			faceResMap.put(0x1b, R.drawable.face27);
			faceResMap.put(0x1c, R.drawable.face28);
			faceResMap.put(0x1d, R.drawable.face29);

			faceResMap.put(0x1e, R.drawable.face30);
			faceResMap.put(0x1f, R.drawable.face31);
			faceResMap.put(0x20, R.drawable.face32);
			faceResMap.put(0x21, R.drawable.face33);
			faceResMap.put(0x22, R.drawable.face34);
			faceResMap.put(0x23, R.drawable.face35);
			faceResMap.put(0x24, R.drawable.face36);
			faceResMap.put(0x25, R.drawable.face37);
			faceResMap.put(0x26, R.drawable.face38);
			faceResMap.put(0x27, R.drawable.face39);

			faceResMap.put(0x28, R.drawable.face40);
			faceResMap.put(0x29, R.drawable.face41);
			faceResMap.put(0x2a, R.drawable.face42);
			faceResMap.put(0x2b, R.drawable.face43);
			faceResMap.put(0x2c, R.drawable.face44);
			faceResMap.put(0x2d, R.drawable.face45);
			faceResMap.put(0x2e, R.drawable.face46);
			faceResMap.put(0x2f, R.drawable.face47);
			faceResMap.put(0x30, R.drawable.face48);
			faceResMap.put(0x31, R.drawable.face49);

			faceResMap.put(0x32, R.drawable.face50);
			faceResMap.put(0x33, R.drawable.face51);
			faceResMap.put(0x34, R.drawable.face52);
			faceResMap.put(0x35, R.drawable.face53);
			faceResMap.put(0x36, R.drawable.face54);
			faceResMap.put(0x37, R.drawable.face55);
			faceResMap.put(0x38, R.drawable.face56);
			faceResMap.put(0x39, R.drawable.face57);
			faceResMap.put(0x3a, R.drawable.face58);
			faceResMap.put(0x3b, R.drawable.face59);

			faceResMap.put(0x3c, R.drawable.face60);
			faceResMap.put(0x3d, R.drawable.face61);
			faceResMap.put(0x3e, R.drawable.face62);
			faceResMap.put(0x3f, R.drawable.face63);
			faceResMap.put(0x40, R.drawable.face64);
			faceResMap.put(0x41, R.drawable.face65);
			faceResMap.put(0x42, R.drawable.face66);
			faceResMap.put(0x43, R.drawable.face67);
			faceResMap.put(0x44, R.drawable.face68);
			faceResMap.put(0x45, R.drawable.face69);

			faceResMap.put(0x46, R.drawable.face70);
			faceResMap.put(0x47, R.drawable.face71);
			faceResMap.put(0x48, R.drawable.face72);
			faceResMap.put(0x49, R.drawable.face73);
			faceResMap.put(0x4a, R.drawable.face74);
			faceResMap.put(0x4b, R.drawable.face75);
			faceResMap.put(0x4c, R.drawable.face76);
			faceResMap.put(0x4d, R.drawable.face77);
			faceResMap.put(0x4e, R.drawable.face78);
			faceResMap.put(0x4f, R.drawable.face79);

			faceResMap.put(0x50, R.drawable.face80);
			faceResMap.put(0x51, R.drawable.face81);
			faceResMap.put(0x52, R.drawable.face82);
			faceResMap.put(0x53, R.drawable.face83);
			faceResMap.put(0x54, R.drawable.face84);
			faceResMap.put(0x55, R.drawable.face85);
			faceResMap.put(0x56, R.drawable.face86);
			faceResMap.put(0x57, R.drawable.face87);
			faceResMap.put(0x58, R.drawable.face88);
			faceResMap.put(0x59, R.drawable.face89);

		}
	}
}
