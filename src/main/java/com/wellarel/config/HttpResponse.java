package com.wellarel.config;

import com.wellarel.convert.FileKind;

/**
 * HTTP 请求的返回：文本内容，或保存到本地的文件（压缩包、图片）
 */
public final class HttpResponse {
	public boolean success = false;
	/**
	 * Failed responses keep these empty strings, not null. fileType stays null for text.
	 */
	public String content = "";
	public FileKind fileType = null;
	public String filePath = "";
}
