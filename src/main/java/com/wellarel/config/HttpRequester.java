package com.wellarel.config;

import com.wellarel.convert.FileCategory;
import com.wellarel.convert.FileKind;
import com.wellarel.convert.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 向服务器提交参数（POST，带文件时为 multipart）。文本（XML）结果放在 content，
 * 压缩包和图片保存为临时文件，路径放在 filePath。
 */
public final class HttpRequester {
	/**
	 * In milliseconds, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 20000;

	/**
	 * @param url 接口的相对路径（ServerConfig 中的常量）或完整地址
	 */
	public final HttpResponse execute(String url, ParamList params) {
		HttpResponse response = new HttpResponse();
		HttpURLConnection conn = null;
		try {
			// Anything starting with "http", https included, is used as is. Other values go
			// through ServerConfig.getUrl.
			conn = (HttpURLConnection) new URL(url.startsWith("http") ? url : ServerConfig.getUrl(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			OutputStream out;
			// Form body: a=1 and b="x y" give "a=1&b=x+y". Names and values are encoded as UTF-8.
			if (params.files.isEmpty()) {
				StringBuilder body = new StringBuilder();
				for (String[] p : params.params) {
					if (body.length() > 0)
						body.append('&');
					body.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
				}
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
			} else {
				String boundary = "----wellarel" + System.currentTimeMillis();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				out = conn.getOutputStream();
				// Text parts always come before file parts, whatever order they were added in.
				for (String[] p : params.params)
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n" + p[1] + "\r\n")
							.getBytes("UTF-8"));
				for (String[] f : params.files) {
					File file = new File(f[1]);
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"; filename=\""
							+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					copy(new FileInputStream(file), out);
					out.write("\r\n".getBytes("UTF-8"));
				}
				out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			}
			out.close();
			// Any status other than 200 returns success false, with content and filePath left
			// empty.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return response;
			// A missing type counts as empty and is saved as an image file. It is treated as zip
			// only when the type mentions zip.
			String type = conn.getContentType() == null ? "" : conn.getContentType();
			if (type.startsWith("text/") || type.contains("xml")) {
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				copy(conn.getInputStream(), text);
				response.content = text.toString("UTF-8");
			} else {
				response.fileType = type.contains("zip") ? FileKind.zip : FileKind.image;
				String dir = StoragePaths.getDirectory(FileCategory.Temp);
				// Without a temp directory, the system default temp location is used.
				File file = dir == null ? File.createTempFile("http", ".tmp") : File.createTempFile("http", ".tmp", mkdirs(dir));
				FileOutputStream fileOut = new FileOutputStream(file);
				copy(conn.getInputStream(), fileOut);
				fileOut.close();
				response.filePath = file.getAbsolutePath();
			}
			response.success = true;
		} catch (Exception e) {
			// Every failure, including I/O errors and timeouts, ends as success false.
			response.success = false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return response;
	}

	private static File mkdirs(String dir) {
		File f = new File(dir);
		f.mkdirs();
		return f;
	}

	static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		try {
			byte[] buf = new byte[8192];
			// Closes only the input; the caller closes the output.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		} finally {
			in.close();
		}
	}
}
