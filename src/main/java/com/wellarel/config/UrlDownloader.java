package com.wellarel.config;

import com.wellarel.convert.FileCategory;
import com.wellarel.convert.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络文件（头像、签名图片）到临时目录
 */
public final class UrlDownloader {

	/**
	 * @param url 文件地址；相对路径按服务器设置补全
	 * @return 本地文件路径，失败时为 null
	 */
	public static String downloadToFile(String url) {
		if (url == null || "".equals(url))
			return null;
		HttpURLConnection conn = null;
		try {
			// Anything starting with "http", including "https", is used as is. Other values count
			// as a server path and go through ServerConfig.getUrl.
			conn = (HttpURLConnection) new URL(url.startsWith("http") ? url : ServerConfig.getUrl(url)).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// An XML content type counts as failure, so an XML reply is never saved as the
			// downloaded file.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || conn.getContentType() == null
					|| conn.getContentType().contains("xml"))
				return null;
			String dir = StoragePaths.getDirectory(FileCategory.Temp);
			File file;
			if (dir == null) {
				// With no app temp directory, the file goes to the system default temp directory.
				file = File.createTempFile("down", ".tmp");
			} else {
				new File(dir).mkdirs();
				file = File.createTempFile("down", ".tmp", new File(dir));
			}
			FileOutputStream out = new FileOutputStream(file);
			HttpRequester.copy(conn.getInputStream(), out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		} finally {
			// This runs on every path, including the early null returns.
			if (conn != null)
				conn.disconnect();
		}
	}
}
