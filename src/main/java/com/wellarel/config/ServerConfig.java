package com.wellarel.config;

import com.wellarel.convert.FileCategory;
import com.wellarel.convert.StoragePaths;
import com.wellarel.convert.XmlUtil;
import com.wellarel.util.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Document;

/**
 * 服务器接口地址。各接口是相对路径，请求时拼在应用的服务器设置
 * （AppContext.serverHost / serverPort）之后，见 getUrl。
 */
public final class ServerConfig {
	public static final String userSimpleInfo = "get_all_friends_info";
	public static final String checkDownload = "check_download";
	public static final String userBaseInfo = "get_user_info";
	public static final String saveLocation = "save_location";
	public static final String casualImages = "casual_image";
	public static final String soundDownload = "sound_download";
	public static final String casualUpload = "casual_upload";
	public static final String locationMessage = "message";
	public static final String updateSignRemark = "update_sign_remark";
	public static final String recordCount = "get_record_count";
	public static final String refurbishContact = "get_user_basic_info";
	public static final String userLocation = "user_location";
	public static final String updateConfig = "update_config";
	public static final String checkSignUpdate = "check_sign_update";
	public static final String userBundle = "get_user_bundle";
	public static final String cityCache = "get_city_list";
	public static final String phoneData = "phone_data";
	public static final String absConfig = "get_config";
	public static final String mayKnowUsers = "may_know_users";
	public static final String addFriend = "add_friend";
	public static final String deleteFriend = "delete_friend";
	public static final String friendRemark = "set_remark";
	public static final String searchUser = "search_user";
	public static final String confirmFriend = "confirm_friend";
	public static final String invite = "invite";
	public static final String updateProfile = "update_profile";
	public static final String uploadHead = "upload_head";
	public static final String privacy = "privacy";
	public static final String feedback = "feedback";
	public static final String contactBackup = "contact_backup";
	public static final String bundle = "bundle";
	public static final String addSign = "add_sign";
	public static final String deleteSign = "delete_sign";
	public static final String getSign = "get_sign";
	public static final String addReply = "add_reply";
	public static final String getReply = "get_reply";
	public static final String userSigns = "user_signs";

	/** 请求配置文件时的配置编号 */
	public static final String defaultHost = "default";
	/** 服务器下发的配置文件在本地的位置 */
	public static final String dllPath = StoragePaths.getFilePath(FileCategory.System_Config, "server.dll");

	/**
	 * 接口的完整地址：http://服务器:端口/接口
	 */
	public static String getUrl(String path) {
		return "http://" + AppContext.serverHost + ":" + AppContext.serverPort + "/" + path;
	}

	/**
	 * 读取下载的配置文件（压缩包中的第一个 XML 文件）
	 * @return 解析失败时为 null
	 */
	public static Document readDocument(String filePath) {
		try {
			ZipFile zip = new ZipFile(filePath);
			try {
				// Only the first entry is read. An empty archive makes nextElement throw, and the
				// catch below turns that into null.
				ZipEntry entry = zip.entries().nextElement();
				InputStream in = zip.getInputStream(entry);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				// The whole entry is buffered before decoding, so a multi-byte UTF-8 character
				// split across two reads still decodes correctly.
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
				return XmlUtil.parseXml(out.toString("UTF-8"));
			} finally {
				// Closing the archive also closes the entry stream opened from it.
				zip.close();
			}
		} catch (Exception e) {
			// A missing file, a bad archive and unparsable XML all give the same null.
			return null;
		}
	}
}
