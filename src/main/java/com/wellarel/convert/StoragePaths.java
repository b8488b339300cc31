/*
 * Resolves absolute directories and file names for each FileCategory, and keeps them in static
 * fields shared by every method. initPaths must run first: it derives the roots from the
 * application's data directory and builds the temp, config and theme directories. initUserDirs
 * then points the customize, chat and sign roots at the BackupManager user directory when that is
 * enabled; otherwise initImageDirs places them under the temp root. getDirectory maps a category
 * to its directory, and getCheckedPath appends a file name and can require the file to exist. The
 * name builders combine newUniqueName with size codes and MediaType extensions.
 */
package com.wellarel.convert;

import com.wellarel.util.AppContext;
import com.wellarel.util.BackupManager;
import com.wellarel.util.DataSource;
import java.util.UUID;

public final class StoragePaths {
	/**
	 * 程序资源文件目录
	 */
	private static String systemFileDir;
	/**
	 * 系统配置目录 
	 */
	private static String systemConfigDir;
	/**
	 * 系统用户数据主目录
	 */
	private static String userDataDir;
	/**
	 * 主题目录 
	 */
	private static String themeDir;
	/**
	 * 程序主目录
	 */
	private static String appRoot;
	/**
	 * 临时目录
	 */
	private static String tempRoot;
	/**
	 * 用户信息存储目录
	 */
	private static String customizeDir;
	/**
	 * 聊天音、视频或图片目录
	 */
	private static String imageRoot;
	/**
	 * 签到图目录
	 */
	private static String signRoot;
	
	/**
	 * True only after initUserDirs succeeded, meaning the chat and sign roots live in the user
	 * directory rather than under tempRoot.
	 */
	private static boolean ready = false;
	/**
	 * 头像文件名
	 * @param size 图片尺寸
	 * @return UserHead_[uuid]_[size].png
	 */
	public static String headFileName(ImageSize size) {
		// Yields, for example, "UserHead_<uuid>_<code>.png", where code is size.getCode().
		return String.format("%s_%s.%s", newUniqueName(FileCategory.UserHead),
				size.getCode(), MediaType.png.toString());
	}
	/**
	 * 文件系统存取目录
	 * @param type
	 * @return 存取目录(含结尾'/')
	 */
	public static String getDirectory(FileCategory type){
		// Skip has no case, so it falls through to the null below.
		switch(type){
			case Sign_Image:
				return signRoot + MediaType.Image.toString() + "/";
			case Temp:
				return tempRoot + "temp/";
			case SystemMarkFriendImage:
				return tempRoot + "recommendImage/";
			case SystemRecommendImage:
				return tempRoot + "markFriendImage/";
			case Customize:
				return customizeDir;
			case UserHead:
				return userDataDir;
			case AppAssetFile:
				return systemFileDir;
			case System_Config:
				return systemConfigDir;
			case Im_Image:
				return imageRoot + MediaType.Image.toString() + "/";
			case Im_Video:
				return imageRoot + MediaType.Video.toString() + "/";
			case Im_Sound:
				return imageRoot + MediaType.Sound.toString() + "/";
		}
		return null;
	}
	/**
	 * 获取归类路径
	 * @param type
	 * @param fileName
	 * @return 文件名不为空时，类路径+文件名
	 */
	public static String getFilePath(FileCategory type, String fileName){
		return getCheckedPath(type,fileName,false);
	}
	/**
	 * Returns null for a null or empty fileName; otherwise it returns the category directory plus
	 * fileName. When check is true, it also returns null if that file does not exist.
	 */
	public static String getCheckedPath(FileCategory type, String fileName,
			boolean check) {
		String filePath = null;
		if (fileName == null || "".equals(fileName)) {
		} else {
			switch (type) {
				case Customize:
					filePath = getDirectory(type) + fileName;
					break;
				case UserHead:
					filePath = getDirectory(type) + fileName;
					break;
				case SystemRecommendImage:
				case SystemMarkFriendImage:
				case Temp:
					filePath = getDirectory(type) + fileName; 
					break;
				case AppAssetFile:
					filePath = getDirectory(type) + fileName;  
					// AppAssetFile returns here, before the existence check, so check never
					// applies to it; its directory is the relative "SystemFile/".
					return filePath;
				case System_Config:
					filePath = getDirectory(type) + fileName; 
					break;
				case Im_Image:
					filePath = getDirectory(type) + fileName; 
					break;
				case Im_Sound:
					filePath = getDirectory(type) + fileName;
					break;
				case Im_Video:
					filePath = getDirectory(type) + fileName;
					break;
				case Sign_Image:
					filePath = getDirectory(type) + fileName;
					break;
			}
			if (check && !AppUtils.isExistingFile(filePath)) {
				filePath = null;
			}
		}
		return filePath;
	}
	/**签到图片名称
	 * @param type 图片尺寸
	 * @return {mark, 签到目录/[mark]_[size].jpg}
	 */
	@SuppressWarnings("unused")
	public static String[] signImageNames(ImageSize type) {		
		// mark is "Sign_Image_<uuid>", and the path is the sign directory plus mark + "_" + code +
		// ".jpg". Callers keep mark so they can find the file again with getSignImagePath.
		String mark = newUniqueName(FileCategory.Sign_Image);
		return new String[]{mark, String.format("%s%s_%s.%s", getDirectory(FileCategory.Sign_Image),
				mark,
				type.getCode(),
				MediaType.jpg.toString())};
	}

	/**
	 * 已存在的签到图片路径
	 * @param mark 图片标记
	 * @param size 图片尺寸
	 * @return 文件不存在时为null
	 */
	public static String getSignImagePath(String mark, ImageSize size) {
		// Rebuilds exactly the name signImageNames produced, so a stored mark and size resolve
		// back to the same file, or to null if it is gone.
		String fileName = mark + "_" + size.getCode() + "." + MediaType.jpg.toString();
		return getCheckedPath(FileCategory.Sign_Image, fileName, true);
	}
	
	public static String renameImagePath(String oldPath, ImageSize oldSize, ImageSize newSize) {
		// Only a "_<code>.png" suffix is swapped, for example "_a.png" becomes "_b.png"; jpg paths
		// come back unchanged.
		return AppUtils.nullToEmpty(oldPath).replace(
					"_" + oldSize.getCode() + "." + MediaType.png.toString(), 
					"_" + newSize.getCode() + "." + MediaType.png.toString());
	}
	
	/**
	 * create is passed as the check flag, so true makes this return null when the chat image does
	 * not exist.
	 */
	public static String getImagePath(String mark, ImageSize type, boolean create){
		return getCheckedPath(FileCategory.Im_Image, mark 
				+ "_" 
				+ type.getCode()
				+ "." 
				+ MediaType.jpg.toString(), create);
	}

	/**
	 * 取得指定用户头像路径
	 * @param faceName 头像文件名
	 * @param show 头像在系统图片目录中找到时，是否移到用户头像目录
	 * @return 绝对路径(含文件名)，找不到时为null
	 */
	public static String getUserHeadPath(String faceName, boolean show){
		String ret = null;
		if(faceName == null || "".equals(faceName)){
		}else{
			// Lookup order is the user head directory, then the SystemMarkFriendImage directory,
			// then the SystemRecommendImage directory; the first existing file wins.
			ret = getCheckedPath(FileCategory.UserHead, faceName, true);
			if(ret == null){
				ret = getCheckedPath(FileCategory.SystemMarkFriendImage,faceName, true);
				if(ret == null){
					ret = getCheckedPath(FileCategory.SystemRecommendImage, faceName, true);
				}
				if(ret != null){
					if(show){
						// This is the unchecked target path in the user head directory; if the
						// rename fails, ret keeps the path it was found at.
						String userFace = getCheckedPath(FileCategory.UserHead, faceName, false); 
						if(AppUtils.renameFile(ret, userFace))
							ret = userFace;
					}
				}else{
					ret = null;
				}
			}
		}
		return ret;
	}

	/**
	 * When ready and userStorage differ, the storage switches: a request for user storage tries
	 * initUserDirs and falls back to the temp image directories, while leaving user storage resets
	 * ready and moves the chat and sign roots back under tempRoot. When ready and userStorage are
	 * equal, nothing happens.
	 */
	public static boolean refreshStorage(boolean userStorage){
		if(!ready || !userStorage){
			if(ready || userStorage){
				if(userStorage){
					ready = initUserDirs(false);
					if(!ready)
						initImageDirs();
				}else{
					ready = false;
					initImageDirs();
				}
			}
		}
		return true;
	}
	
	/**
	 * The temp chat and sign directories are set up first, so those roots are valid even if
	 * initUserDirs then fails to replace them.
	 */
	public static boolean initPaths() {
		// 程序的数据目录(手机上即 /data/data/com.wellarel/)
		appRoot = AppContext.app.getApplicationInfo().dataDir + "/";
		tempRoot = appRoot + "Temp/";
		AppUtils.ensureDirectory(tempRoot);
		// 用户配置目录
		userDataDir = appRoot + "Data/user/";
		// 系统配置目录
		systemConfigDir = appRoot + "Data/SystemConfig/"; 
		themeDir = appRoot + "Data/Theme/"; 
		// Relative path, not placed under appRoot.
		systemFileDir = "SystemFile/"; 
			
		// temp/ is wiped and recreated on each initPaths, while recommendImage/ and
		// markFriendImage/ keep their contents.
		AppUtils.deleteDir(tempRoot + "temp/"); // 清除系统临时目录
		AppUtils.ensureDirectory(tempRoot + "temp/"); // 重建系统临时目录
		
		AppUtils.ensureDirectory(tempRoot + "recommendImage/");
		AppUtils.ensureDirectory(tempRoot + "markFriendImage/");
		
		initImageDirs();
		
		AppUtils.ensureDirectory(appRoot + "Data/");
		AppUtils.ensureDirectory(userDataDir);
		AppUtils.ensureDirectory(themeDir);
		AppUtils.ensureDirectory(systemConfigDir);
		ready = initUserDirs(true); 
		
		return true;		
	}

	public static String getPngSuffix() {
		return MediaType.png.toString();
	}

	/**
	 * Example result: "Temp_" followed by a random 36-character UUID string.
	 */
	public static String newUniqueName(FileCategory module) {
		return String.format("%s_%s", module.toString(), UUID.randomUUID().toString());
	}
	
	private static boolean initUserDirs(boolean notify){
		// The instance itself is discarded; only its construction runs before the static
		// BackupManager calls.
		new BackupManager((byte) 0);
		boolean created = false;
		// When this is false, customizeDir, imageRoot and signRoot keep their earlier values and
		// false is returned.
		if(BackupManager.refreshEnabled(notify)){
			if(AppUtils.ensureDirectory(BackupManager.getTypeDir(DataSource.User))){
				String dataRoot = BackupManager.getTypeDir(DataSource.User);
				customizeDir = dataRoot + FileCategory.Customize.toString() + "/";
				imageRoot = dataRoot + "im/";
				signRoot = dataRoot + "sign/";
				AppUtils.ensureDirectory(customizeDir);
				AppUtils.ensureDirectory(imageRoot);
				AppUtils.ensureDirectory(signRoot);
				AppUtils.ensureDirectory(imageRoot + MediaType.Image.toString() + "/");
				AppUtils.ensureDirectory(imageRoot + MediaType.Video.toString() + "/");
				AppUtils.ensureDirectory(imageRoot + MediaType.Sound.toString() + "/");
				AppUtils.ensureDirectory(signRoot + MediaType.Image.toString() + "/");
				created = true;
			}
		}
		return created;
	}

	/**
	 * Gives appRoot + "Temp/temp/Temp_<uuid>." plus the Media extension.
	 */
	public static String newTempMediaPath() {
		return getDirectory(FileCategory.Temp) + newUniqueName(FileCategory.Temp) + "." + MediaType.Media.toString();		
	}

	/**
	 * Returns {bare file name, full path}. Im_Image names get no extension, video and sound get
	 * their own MediaType extension, and any other category gets Media.
	 */
	public static String[] newMediaNames(FileCategory type) {
		String dir = getDirectory(type);
		String fileName = newUniqueName(type);
		switch(type){
			case Im_Image:
				break;
			case Im_Video:
				fileName += "." + MediaType.Video.toString();
				break;
			case Im_Sound:
				fileName += "." + MediaType.Sound.toString();
				break;
			default:
				fileName += "." + MediaType.Media.toString();
				break;
		}
		return new String[]{fileName,dir + fileName};
	}

	
	private static boolean initImageDirs() {
		// Relies on tempRoot having been set by initPaths.
		imageRoot = tempRoot + "im/";
		AppUtils.ensureDirectory(imageRoot);
		AppUtils.ensureDirectory(imageRoot + MediaType.Image.toString() + "/");
		AppUtils.ensureDirectory(imageRoot + MediaType.Video.toString() + "/");
		AppUtils.ensureDirectory(imageRoot + MediaType.Sound.toString() + "/");
		signRoot = tempRoot + "sign/";
		AppUtils.ensureDirectory(signRoot);
		AppUtils.ensureDirectory(signRoot + MediaType.Image.toString() + "/");
		return true;
	}
	
}
