package com.wellarel.config;

import com.wellarel.convert.AllOrNo;
import com.wellarel.convert.FileCategory;
import com.wellarel.convert.FileKind;
import com.wellarel.convert.InviteType;
import com.wellarel.convert.OperationState;
import com.wellarel.convert.StoragePaths;
import com.wellarel.convert.Visibility;
import com.wellarel.convert.XmlUtil;
import com.wellarel.loader.AsyncLoader;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.ContactGroup;
import com.wellarel.store.FeedList;
import com.wellarel.store.FileRecord;
import com.wellarel.store.FriendRecord;
import com.wellarel.store.GroupSaver;
import com.wellarel.store.ImageSize;
import com.wellarel.store.MessageRecord;
import com.wellarel.store.Note;
import com.wellarel.store.PostRecord;
import com.wellarel.store.Region;
import com.wellarel.store.ResultCode;
import com.wellarel.store.User;
import com.wellarel.util.FriendListManager;
import com.wellarel.views.search.SearchParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * 界面调用的服务器接口：好友、查找、邀请、设置、账号绑定、签名和回复。
 * 参数交给 HttpRequester，返回的 XML 用 XmlUtil 读取，结果存入本地，
 * 处理状态（ConfigEntry）通过 bindTaskQueue 绑定的监听交回界面。
 */
public final class ServerApi {

	private ResultListener listener = null;
	private AsyncLoader loader = null;
	private final OpResult lastResult = new OpResult();
	private String lastStatus = "";

	/**
	 * 绑定处理结果的监听和任务，用来把结果交回界面
	 */
	public final void bindTaskQueue(ResultListener listener, AsyncLoader loader) {
		this.listener = listener;
		this.loader = loader;
	}

	/**
	 * 本地是否已登录（有当前用户和密码）；未登录时不发请求
	 */
	public final boolean checkLoginState() {
		return FriendListManager.currentUserId > 0 && FriendListManager.sessionKey != null
				&& !"".equals(FriendListManager.sessionKey);
	}

	/** 最近一次请求的结果 */
	public final OpResult getLastResult() {
		return lastResult;
	}

	private static ParamList params() {
		ParamList list = new ParamList();
		list.add("uid", FriendListManager.currentUserId);
		list.add("pwd", FriendListManager.sessionKey);
		return list;
	}

	/**
	 * 发送请求并读取返回的 XML（压缩包时读取其中的 XML），结果记入 lastResult
	 */
	private Document request(String url, ParamList params) {
		HttpResponse response = new HttpRequester().execute(url, params);
		Document document = null;
		if (response.success) {
			document = response.fileType == FileKind.zip ? ServerConfig.readDocument(response.filePath)
					: XmlUtil.parseXml(response.content);
			if (response.fileType != null) {
				StateHolder holder = new StateHolder();
				holder.tag = response.filePath;
				new FileCleanTask(holder).start();
			}
		}
		lastStatus = document == null ? "" : XmlUtil.getNodeText(XmlUtil.findNode(document, "info/status"));
		lastResult.success = "succeed".equals(lastStatus);
		if (document == null)
			lastResult.message = "网络连接失败，请稍后重试";
		else
			lastResult.message = lastResult.success ? ""
					: com.wellarel.convert.AppUtils.nullToEmpty(XmlUtil.getNodeText(XmlUtil.findNode(document, "info/error")));
		return lastResult.success ? document : null;
	}

	/**
	 * 把处理状态交给绑定的监听
	 */
	private void post(OperationState kind, String text, Object value) {
		if (listener != null && loader != null) {
			// the payload the task was started with (a refresh flag...) stays with its result
			LoadResult started = loader.selectResult(true);
			loader.setListener(listener);
			loader.setResult(new LoadResult(started == null ? null : started.getPayload(), new ConfigEntry(kind, text, value)));
			loader.sendResult();
		}
	}

	/**
	 * 成功时交回成功提示和数据，否则交回服务器的错误信息
	 */
	private boolean report(String okText, Object value) {
		if (lastResult.success)
			post(OperationState.success, okText, value);
		else
			post(OperationState.error, lastResult.message, null);
		return lastResult.success;
	}

	/**
	 * 读取返回的用户，各自带上头像文件，存入本地
	 */
	private static List readUsers(Document document, ContactGroup group) {
		List files = new ArrayList();
		List users = ServerApi2.parse_user_info(document, files);
		if (users == null)
			return new ArrayList();
		HashMap maps = new HashMap();
		for (Object item : XmlUtil.selectNodes(document, "info/item")) {
			HashMap map = XmlUtil.getChildMap((Node) item);
			maps.put(map.get("id"), map);
		}
		for (Object each : users) {
			FriendRecord user = (FriendRecord) each;
			HashMap map = (HashMap) maps.get(String.valueOf(user.friendId));
			// a user the server says is no friend (f 0) is not stored as one
			user.group = "1".equals(map.get("f")) || group != ContactGroup.friend ? group : ContactGroup.None;
			user.enabled = "1".equals(map.get("f"));
			user.region = new Region();
			user.region.rowId = user.cityId;
			user.region.latitude = (String) map.get("la");
			user.region.longitude = (String) map.get("lo");
			user.files = new ArrayList();
			for (Object file : files)
				if (((FileRecord) file).userId == user.friendId)
					user.files.add(file);
		}
		FileRecord.saveAll(files);
		return users;
	}

	/*
	 * 好友 ------------------------------------------------------------------
	 */

	/**
	 * 添加好友。对方需要验证时交回 approve；成功时交回新好友的列表
	 */
	public final void addFriend(String friendId) {
		ParamList params = params();
		params.add("fid", friendId);
		Document document = request(ServerConfig.addFriend, params);
		if ("approve".equals(lastStatus)) {
			post(OperationState.approve, lastResult.message, null);
			return;
		}
		ArrayList friends = null;
		if (document != null) {
			friends = new ArrayList(readUsers(document, ContactGroup.friend));
			// the savers empty the lists they are given
			FriendRecord.loadFriendsSimple(new ArrayList(friends), false);
		}
		report("添加好友成功", friends);
	}

	public final boolean deleteFriend(long friendId) {
		ParamList params = params();
		params.add("fid", friendId);
		if (request(ServerConfig.deleteFriend, params) != null)
			FriendRecord.deleteByFi(String.valueOf(friendId));
		return report("已删除好友", null);
	}

	/**
	 * 修改好友的备注名
	 * @param forceUpdate 服务器没有保存时也改本地
	 * @param silent 不交回处理状态
	 */
	public final void updateFriendNickname(long friendId, String nickname, boolean forceUpdate, boolean silent) {
		ParamList params = params();
		params.add("fid", friendId);
		params.add("remark", nickname);
		request(ServerConfig.friendRemark, params);
		if (lastResult.success || forceUpdate)
			FriendRecord.updateInfo(friendId, nickname);
		if (!silent)
			report("备注已保存", null);
	}

	/**
	 * 读取一个用户的资料，存入本地并填入 record
	 */
	public final boolean fetchUserInfoAndSave(String userId, FriendRecord record) {
		ParamList params = params();
		params.add("uidlist", userId);
		Document document = request(ServerConfig.userBaseInfo, params);
		if (document == null)
			return false;
		List users = readUsers(document, ContactGroup.friend);
		if (users.size() <= 0)
			return false;
		FriendRecord.loadFriends(new ArrayList(users), false, false, true, true, false, true);
		FriendRecord user = (FriendRecord) users.get(0);
		if (record != null) {
			record.friendId = user.friendId;
			record.mobile = user.mobile;
			record.nickname = user.nickname;
			record.displayName = user.displayName;
			record.sex = user.sex;
			record.cityId = user.cityId;
			record.remark = user.remark;
			record.school = user.school;
			record.pinned = user.pinned;
			record.state = user.state;
			record.sharePolicy = user.sharePolicy;
			record.visibility = user.visibility;
			record.files = user.files;
		}
		return true;
	}

	/**
	 * 按手机号、姓名或昵称查找用户
	 */
	public final boolean searchFriends(String text, List list, int pageIndex, int pageSize) {
		ParamList params = params();
		params.add("key", text);
		params.add("page", pageIndex);
		params.add("p_size", pageSize);
		return search(params, ContactGroup.search_users, list);
	}

	/**
	 * 按城市和条件找朋友（感兴趣的人、同城、条件查找），只找还不是好友的
	 */
	public final boolean searchUsers(String page, int pageSize, String cityId, ContactGroup type, List list,
			SearchParams search) {
		ParamList params = params();
		params.add("page", page);
		params.add("p_size", pageSize);
		params.add("no_friend", 1);
		if (cityId != null)
			params.add("city", cityId);
		if (search != null) {
			params.add("key", search.keyword);
			params.add("sex", search.sexId);
			params.add("province", search.provinceId);
			// -1: the city left at 全部
			if (!"".equals(search.cityId) && !"-1".equals(search.cityId))
				params.add("city", search.cityId);
		}
		return search(params, type, list);
	}

	/**
	 * 系统推荐的用户：新注册的（按注册先后，seqId 之后或之前）和推荐认识的
	 */
	public final boolean fetchSystemCommendUsers(ContactGroup type, List list, int page, int pageSize, long seqId,
			boolean newer) {
		ParamList params = params();
		params.add("page", page);
		params.add("p_size", pageSize);
		params.add("no_friend", 1);
		params.add("order", type == ContactGroup.new_regist ? "new" : "common");
		params.add("seq", seqId);
		params.add("refresh", newer ? 1 : 0);
		return search(params, type, list);
	}

	private boolean search(ParamList params, ContactGroup type, List list) {
		Document document = request(ServerConfig.searchUser, params);
		if (document == null) {
			report(null, null);
			return false;
		}
		List users = readUsers(document, type);
		if (type != ContactGroup.search_users)
			FeedList.fillFeed(new ArrayList(users), FeedList.MAY_KNOW_GROUP_ID, type);
		list.addAll(users);
		return true;
	}

	/**
	 * 同意或拒绝好友请求；同意时新好友加入 list
	 */
	public final void confirmFriendRequest(long requestId, ResultCode result, String reason, List list) {
		ParamList params = params();
		params.add("id", requestId);
		params.add("result", result);
		params.add("reason", reason);
		Document document = request(ServerConfig.confirmFriend, params);
		if (document != null && result == ResultCode.OK) {
			List friends = readUsers(document, ContactGroup.friend);
			FriendRecord.loadFriendsSimple(new ArrayList(friends), false);
			list.addAll(friends);
		}
		report(result == ResultCode.OK ? "已添加为好友" : "已拒绝对方的请求", list);
	}

	/**
	 * 邀请好友（电子邮件或 MSN 联系人）
	 */
	public final void inviteFriends(String addresses, String password, InviteType type) {
		ParamList params = params();
		params.add("type", type);
		params.add("to", addresses);
		params.add("pwd2", password);
		request(ServerConfig.invite, params);
		report("邀请已发送", null);
	}

	/*
	 * 设置 ------------------------------------------------------------------
	 */

	/**
	 * 保存个人资料：只发送设置了的项（字符串不为 null，性别、城市不为 -1）
	 * @param saveLocal 成功后同时改本地资料（其余项保持不变）
	 */
	public final Boolean updateProfile(User user, boolean saveLocal) {
		ParamList params = params();
		if (user.name != null)
			params.add("name", user.name);
		if (user.sex >= 0)
			params.add("sex", user.sex);
		if (user.cityId >= 0)
			params.add("city", user.cityId);
		if (user.school != null)
			params.add("school", user.school);
		if (user.company != null)
			params.add("company", user.company);
		if (user.intro != null)
			params.add("info", user.intro);
		if (user.birthday != null)
			params.add("birthday", user.birthday);
		if (request(ServerConfig.updateProfile, params) != null && saveLocal) {
			User stored = User.loadUser(FriendListManager.currentUserId, false);
			if (stored != null) {
				if (user.name != null)
					stored.name = user.name;
				if (user.sex >= 0)
					stored.sex = user.sex;
				if (user.cityId >= 0)
					stored.cityId = user.cityId;
				if (user.school != null)
					stored.school = user.school;
				if (user.company != null)
					stored.company = user.company;
				if (user.intro != null)
					stored.intro = user.intro;
				if (user.birthday != null)
					stored.birthday = user.birthday;
				List list = new ArrayList();
				list.add(stored);
				User.saveAll(list, false);
			}
		}
		return lastResult.success;
	}

	/**
	 * 上传新头像（裁剪好的图片文件）。成功后记下头像文件并复制到头像目录，
	 * 交回大头像的文件名
	 */
	public final void uploadHead(String filePath) {
		ParamList params = params();
		params.addParam("head", filePath, true);
		Document document = request(ServerConfig.uploadHead, params);
		String bigName = null;
		if (document != null) {
			List users = readUsers(document, ContactGroup.friend);
			if (users.size() > 0 && ((FriendRecord) users.get(0)).files != null) {
				for (Object each : ((FriendRecord) users.get(0)).files) {
					FileRecord file = (FileRecord) each;
					com.wellarel.convert.AppUtils.copyFile(filePath,
							StoragePaths.getFilePath(FileCategory.UserHead, file.fileName));
					if (file.type == ImageSize.big)
						bigName = file.fileName;
				}
			}
		}
		report("头像已更新", bigName);
	}

	/**
	 * 保存隐私设置：加好友是否需要验证、手机号是否公开、是否显示位置
	 */
	public final void updatePrivacySettings(Visibility friendVisibility, AllOrNo phoneVisibility, boolean showLocation) {
		ParamList params = params();
		params.add("f_v", friendVisibility == Visibility.approve ? 1 : 0);
		// 公开我的手机号 ticked is no on the screen; the server's 0 shows the number
		params.add("p_v", phoneVisibility == AllOrNo.no ? 0 : 1);
		params.add("s_l", showLocation ? 1 : 0);
		if (request(ServerConfig.privacy, params) != null && FriendListManager.currentUser != null) {
			FriendListManager.currentUser.privacy = friendVisibility;
			FriendListManager.currentUser.state = phoneVisibility;
			FriendListManager.currentUser.synced = showLocation;
			User.updateStatus(friendVisibility, phoneVisibility, showLocation);
		}
		report("设置已保存", null);
	}

	/**
	 * 通讯录备份：手机里的联系人（号码 -> 名字）交给服务器，交回服务器备份中的全部联系人
	 * @return 号码 -> 名字；请求失败时为 null
	 */
	public final HashMap backupContacts(HashMap contacts) {
		StringBuilder lines = new StringBuilder();
		for (Object number : contacts.keySet())
			lines.append(contacts.get(number)).append('\t').append(number).append('\n');
		ParamList params = params();
		params.add("contacts", lines.toString());
		Document document = request(ServerConfig.contactBackup, params);
		if (document == null)
			return null;
		HashMap backup = new HashMap();
		for (Object item : XmlUtil.selectNodes(document, "info/item")) {
			HashMap map = XmlUtil.getChildMap((Node) item);
			backup.put(map.get("p"), map.get("n"));
		}
		return backup;
	}

	public final void sendFeedback(String text) {
		ParamList params = params();
		params.add("text", text);
		request(ServerConfig.feedback, params);
		report("感谢您的反馈", null);
	}

	/*
	 * 绑定的其他平台账号 --------------------------------------------------------
	 */

	/**
	 * 解除绑定
	 * @param localOnly 只删除本地记录
	 */
	public final void deleteUserBundle(String bundleId, boolean localOnly) {
		if (!localOnly) {
			ParamList params = params();
			params.add("action", "delete");
			params.add("id", bundleId);
			if (request(ServerConfig.bundle, params) == null) {
				report(null, null);
				return;
			}
		}
		MessageRecord.deleteById(com.wellarel.convert.AppUtils.parseLong(bundleId));
		post(OperationState.success, "已解除绑定", null);
	}

	/**
	 * 绑定（bundleId 为 0 时）或修改签名平台账号，结果填入 account
	 */
	public final void fetchSignBundle(String platformId, String name, MessageRecord account, long bundleId) {
		bindBlogAccount(com.wellarel.convert.AppUtils.parseIntOrMinusOne(platformId), name, "", 0,
				bundleId > 0 ? "update" : "bind", String.valueOf(bundleId), account);
	}

	/**
	 * 绑定或修改微博账号
	 * @param frequency 同步间隔（秒）
	 * @param action bind / update
	 */
	public final void bindBlogAccount(int platform, String name, String password, int frequency, String action,
			String bundleId) {
		bindBlogAccount(platform, name, password, frequency, action, bundleId, null);
	}

	private void bindBlogAccount(int platform, String name, String password, int frequency, String action,
			String bundleId, MessageRecord account) {
		ParamList params = params();
		params.add("action", action);
		params.add("id", bundleId);
		params.add("platform", platform);
		params.add("account", name);
		params.add("pwd2", password);
		params.add("freq", frequency);
		Document document = request(ServerConfig.bundle, params);
		if (document != null) {
			List bundles = ServerApi2.parseBundles(document);
			if (bundles != null)
				MessageRecord.submitAll(new ArrayList(bundles), false);
			if (account != null && bundles != null && bundles.size() > 0) {
				MessageRecord got = (MessageRecord) bundles.get(0);
				account.rowId = got.rowId;
				account.objectName = got.body;
			}
		}
		report("账号已绑定", account);
	}

	/**
	 * 读取已绑定的账号，交回该平台的绑定情况
	 */
	public final void fetchWebBundle(int platform) {
		ParamList params = params();
		Document document = request(ServerConfig.userBundle, params);
		if (document == null) {
			report(null, null);
			return;
		}
		List bundles = ServerApi2.parseBundles(document);
		if (bundles == null)
			bundles = new ArrayList();
		MessageRecord.submitAll(new ArrayList(bundles), false);
		for (Object item : bundles)
			if (((MessageRecord) item).bindType == platform) {
				post(OperationState.success, "已绑定账号：" + ((MessageRecord) item).body, item);
				return;
			}
		post(OperationState.error, "尚未绑定该平台的账号", null);
	}

	/*
	 * 签名和回复 -------------------------------------------------------------
	 */

	private static List saveSigns(Document document) {
		List signs = ServerApi2.parseRecordCounts(document);
		if (signs == null)
			return new ArrayList();
		GroupSaver saver = new GroupSaver();
		saver.items = new ArrayList(signs);
		saver.saveAll();
		return signs;
	}

	/**
	 * 上传消息中的图片，交回服务器存下的文件 id，失败时为 -1
	 */
	public final long uploadImage(String filePath) {
		ParamList params = params();
		params.addParam("image", filePath, true);
		Document document = request(ServerConfig.casualUpload, params);
		return document == null ? -1
				: com.wellarel.convert.AppUtils.parseLong(XmlUtil.getNodeText(XmlUtil.findNode(document, "info/item/fid")));
	}

	/**
	 * 发布签名，可带一张图片（本地文件或已上传的地址）
	 */
	public final void addSign(String content, OpResult result, String imagePath, String imageUrl) {
		ParamList params = params();
		params.add("text", content);
		if (imagePath != null && !"".equals(imagePath))
			params.addParam("image", imagePath, true);
		params.add("image_url", imageUrl);
		Document document = request(ServerConfig.addSign, params);
		if (document != null)
			saveSigns(document);
		result.success = lastResult.success;
		result.message = lastResult.message;
		report("发布成功", null);
	}

	/**
	 * 删除签名（type 为 tblog）或签名的一条回复（type 为 reply）
	 */
	public final void deleteSign(long signId, long replyId, String type) {
		ParamList params = params();
		params.add("sid", signId);
		params.add("rid", replyId);
		params.add("type", type);
		if (request(ServerConfig.deleteSign, params) != null) {
			if ("reply".equals(type))
				Note.deleteOne(signId, replyId);
			else
				PostRecord.deleteByIds(String.valueOf(signId));
		}
		report("删除成功", null);
	}

	/**
	 * 读取一条签名并存入本地；失败时为 null，错误信息见 getLastResult
	 */
	public final PostRecord fetchOneSign(String signId) {
		ParamList params = params();
		params.add("sid", signId);
		Document document = request(ServerConfig.getSign, params);
		if (document == null)
			return null;
		List signs = saveSigns(document);
		return signs.size() > 0 ? (PostRecord) signs.get(0) : null;
	}

	/**
	 * 回复签名（pid 为被回复的回复），可同时发表为自己的签名。成功时交回这条回复，
	 * 其 userId 是要通知的人
	 */
	public final void addSignReply(long signId, String text, long parentId, boolean alsoSign) {
		ParamList params = params();
		params.add("sid", signId);
		params.add("pid", parentId);
		params.add("text", text);
		params.add("sign", alsoSign ? 1 : 0);
		Document document = request(ServerConfig.addReply, params);
		Note note = null;
		if (document != null) {
			HashMap map = XmlUtil.getPathChildMap(document, "info/item");
			note = new Note();
			note.rowId = com.wellarel.convert.AppUtils.parseLong((String) map.get("id"));
			note.sourceId = signId;
			note.parentId = parentId;
			note.userId = FriendListManager.currentUserId;
			note.body = text;
			note.content = (String) map.get("c_t");
			// 作为我的回复存入本地(回复列表从本地读取它), 交回时 userId 是要通知的人
			List saved = new ArrayList();
			saved.add(note);
			Note.save(saved, false);
			note.userId = com.wellarel.convert.AppUtils.parseLong((String) map.get("o_u"));
			PostRecord.incrementReplyCount(String.valueOf(signId));
		}
		report("回复成功", note);
	}

	/**
	 * 读取签名 since 之后的回复存入本地；签名本身填入 sign（回复数总是更新）
	 * @param async 在后台线程保存
	 * @param isNew sign 是新建的，需要填入全部内容
	 */
	public final void fetchSignReply(String signId, String since, boolean async, boolean isNew, PostRecord sign) {
		ParamList params = params();
		params.add("sid", signId);
		params.add("since", since);
		Document document = request(ServerConfig.getReply, params);
		if (document == null)
			return;
		HashMap map = XmlUtil.getPathChildMap(document, "info/sign");
		if (map != null) {
			if (isNew) {
				sign.id = com.wellarel.convert.AppUtils.parseLong((String) map.get("sid"));
				sign.userId = com.wellarel.convert.AppUtils.parseLong((String) map.get("uid"));
				sign.body = (String) map.get("b");
				sign.createTime = (String) map.get("d_t");
				sign.remoteImage = (String) map.get("i_b");
			}
			sign.replyCount = com.wellarel.convert.AppUtils.parseIntOrDefault((String) map.get("r_c"), 0);
		}
		List notes = new ArrayList();
		List items = XmlUtil.selectNodes(document, "info/item");
		if (items != null) {
			for (Object item : items) {
				HashMap reply = XmlUtil.getChildMap((Node) item);
				Note note = new Note();
				note.rowId = com.wellarel.convert.AppUtils.parseLong((String) reply.get("id"));
				note.sourceId = com.wellarel.convert.AppUtils.parseLong((String) reply.get("sid"));
				note.userId = com.wellarel.convert.AppUtils.parseLong((String) reply.get("uid"));
				note.parentId = com.wellarel.convert.AppUtils.parseLong((String) reply.get("pid"));
				note.body = (String) reply.get("b");
				note.sender = (String) reply.get("n");
				note.content = (String) reply.get("c_t");
				notes.add(note);
			}
		}
		Note.save(notes, async);
	}

	/**
	 * 读取一个用户的签名（refresh 时取 edgeId 之后的，否则取之前的），存入本地并加入 list
	 */
	public final void refreshSigns(int pageSize, boolean refresh, String edgeId, String userId, List list) {
		ParamList params = params();
		params.add("fid", userId);
		params.add("p_size", pageSize);
		params.add("edge", edgeId);
		params.add("refresh", refresh ? 1 : 0);
		Document document = request(ServerConfig.userSigns, params);
		if (document != null) {
			List signs = saveSigns(document);
			if (list != null)
				list.addAll(signs);
		}
		report("", null);
	}
}
