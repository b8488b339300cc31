package com.wellarel.config;

import android.content.Intent;

import com.wellarel.convert.AllOrNo;
import com.wellarel.convert.DownloadStage;
import com.wellarel.convert.FileCategory;
import com.wellarel.convert.FileKind;
import com.wellarel.convert.ImageSize;
import com.wellarel.convert.StoragePaths;
import com.wellarel.convert.Visibility;
import com.wellarel.convert.XmlUtil;
import com.wellarel.store.ContactGroup;
import com.wellarel.store.Contact;
import com.wellarel.store.FeedList;
import com.wellarel.store.FileRecord;
import com.wellarel.store.FriendGroup;
import com.wellarel.store.FriendRecord;
import com.wellarel.store.GroupSaver;
import com.wellarel.store.MessageBatch;
import com.wellarel.store.MessageRecord;
import com.wellarel.store.MessageType;
import com.wellarel.store.NoticeCategory;
import com.wellarel.store.NoticeRecord;
import com.wellarel.store.FeedType;
import com.wellarel.store.NoticeType;
import com.wellarel.store.PostRecord;
import com.wellarel.store.Region;
import com.wellarel.store.Tag;
import com.wellarel.store.TagWriter;
import com.wellarel.store.LocationRecord;
import com.wellarel.store.ValueHolder;
import com.wellarel.store.User;
import com.wellarel.store.ChatMessage;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppInfo;
import com.wellarel.util.AppUtils;
import com.wellarel.util.BackupManager;
import com.wellarel.util.CryptoHelper;
import com.wellarel.util.DataSource;
import com.wellarel.util.FriendListManager;
import com.wellarel.util.PathKind;
import com.wellarel.util.PhoneDataLookup;
import com.wellarel.util.StorageKind;
import com.wellarel.util.UpdateChecker;
import com.wellarel.util.ZipFileHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class ServerApi2 {

	private Boolean needReturn = false;
	private HttpResponse response = null;

	private OpResult service_return(Document document) {
		OpResult stateTag = new OpResult();
		try {
			if (document != null) {
				Node status_x = XmlUtil.findNode(document, "info/status");
				if (XmlUtil.getNodeText(status_x)
						.equals("succeed")) {
					stateTag.success = true;
					stateTag.message = "";
				} else {
					stateTag.success = false;
					stateTag.message = XmlUtil
							.getNodeText(XmlUtil.findNode(document,
									"info/error"));
				}
			}
		} catch (Exception ex) {
		}
		return stateTag;
	}

	private static List parse_may_know(Document document, List fileList) {
		if (document == null)
			return null;
		List userNodeList = XmlUtil.selectNodes(document, "info/item");
		if (userNodeList == null) {
		} else {
			for (int i = 0; i < userNodeList.size(); i++) {
				try {
					Node userNode = (Node) userNodeList.get(i);
					HashMap map = XmlUtil.getChildMap(userNode);
					/*
					 * 封装 用户信息，用户头像
					 */
					long uid = com.wellarel.convert.AppUtils
							.parseLong((String) map.get("uid"));
					if (!FriendRecord.existsForFi(String.valueOf(uid))) {
						FriendRecord friendFriendItem = new FriendRecord();
						friendFriendItem.friendId = uid;
						friendFriendItem.displayName = com.wellarel.convert.AppUtils
								.nullToEmpty((String) map.get("un"));
						friendFriendItem.sex = com.wellarel.convert.AppUtils
								.parseIntOrMinusOne((String) map.get("s"));
						friendFriendItem.groupId = FeedList.MAY_KNOW_GROUP_ID;
						friendFriendItem.birthday = com.wellarel.convert.AppUtils
								.nullToEmpty((String) map.get("ba"));
						friendFriendItem.cityId = com.wellarel.convert.AppUtils
								.parseIntOrDefault(
										(String) map.get("c_y"), -1);

						String filPts = StoragePaths.renameImagePath(
								(String) map.get("p_u"), ImageSize.Small, ImageSize.Big);
						if (!"".equals(filPts)) {
							friendFriendItem.files = new ArrayList(1);

							FileRecord fileItem = new FileRecord();
							fileItem.userId = friendFriendItem.friendId;
							fileItem.location = filPts;
							fileItem.fileName = AppUtils
									.substringAfterLast(filPts, "/");
							friendFriendItem.files.add(fileItem);
						}

						friendFriendItem.remark = com.wellarel.convert.AppUtils
								.nullToEmpty((String) map.get("r"));
						friendFriendItem.group = ContactGroup.may_know;

						fileList.add(friendFriendItem);
					}

				} catch (Exception ex) {
				}
			}
			return fileList;
		}
		return null;
	}

	private static List parse_friend(Document document, List fileList,
			long defaultGroup, long systemGroup) {
		if (document == null)
			return null;
		List userNodeList = XmlUtil.selectNodes(document,
				"info/c_item/item");
		if (userNodeList == null) {
		} else {
			List friendFriend = new ArrayList();

			for (int i = 0; i < userNodeList.size(); i++) {
				try {
					Node userNode = (Node) userNodeList.get(i);
					HashMap map = XmlUtil.getChildMap(userNode);
					/*
					 * 封装 用户信息，用户头像
					 */
					FriendRecord friendFriendItem = new FriendRecord();
					long uid = com.wellarel.convert.AppUtils
							.parseLong((String) map.get("uid"));
					friendFriendItem.friendId = uid;

					String mobile_u = com.wellarel.convert.AppUtils
							.nullToEmpty((String) map.get("p"));
					mobile_u = AppContext.getCrypto().decrypt(mobile_u);
					mobile_u = CryptoHelper.restoreKey(mobile_u, false);
					friendFriendItem.mobile = mobile_u;

					friendFriendItem.enabled = true;
					friendFriendItem.group = ContactGroup.friend;
					friendFriendItem.displayName = com.wellarel.convert.AppUtils.nullToEmpty((String) map.get("un"));
					friendFriendItem.groupId = com.wellarel.convert.AppUtils.parseLong((String) map.get("gid"));
					if (friendFriendItem.groupId != systemGroup) {
						friendFriendItem.groupId = defaultGroup;
					}
					friendFriendItem.pinned = com.wellarel.convert.AppUtils.intToBoolean(com.wellarel.convert.AppUtils.parseIntOrDefault(
									(String) map.get("sys"), 0));
					friendFriendItem.state = AllOrNo.fromCode(com.wellarel.convert.AppUtils.parseIntOrDefault((String) map.get("s_p"), 0));
					friendFriendItem.sharePolicy = AllOrNo.fromCode(com.wellarel.convert.AppUtils.parseIntOrDefault((String) map.get("us_p"), 0));
					friendFriend.add(friendFriendItem);

					String p_u = com.wellarel.convert.AppUtils.nullToEmpty((String) map.get("p_u"));
					FileRecord.addFilesForUser(friendFriendItem.friendId, p_u, fileList);
				} catch (Exception ex) {
				}
			}
			return friendFriend;
		}
		return null;
	}

	private static void parse_each_user_basic(Document document,
			List fileList, List userList) {
		List userNodeList = XmlUtil.selectNodes(document, "info/item");
		if (userNodeList == null) {
		} else {
			for (int i = 0; i < userNodeList.size(); i++) {
				try {
					Node userNode = (Node) userNodeList.get(i);
					HashMap map = XmlUtil.getChildMap(userNode);
					/*
					 * 封装 用户信息，用户头像
					 */
					FriendRecord friend = null;
					long uid = com.wellarel.convert.AppUtils
							.parseLong((String) map.get("id"));

					String logoUrl = com.wellarel.convert.AppUtils
							.nullToEmpty((String) map.get("p_u"));
					FileRecord.addFiles(uid, logoUrl,
							fileList, 0);

					friend = new FriendRecord();
					friend.displayName = com.wellarel.convert.AppUtils.nullToEmpty((String) map.get("u_n"));
					friend.nickname = com.wellarel.convert.AppUtils.nullToEmpty((String) map.get("n"));
					friend.friendId = uid;
					userList.add(friend);
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * 解析城市列表
	 */
	private static String parse_city(Document document, List cityList) {
		if (document == null)
			return "";
		StringBuilder idS = new StringBuilder();

		List userNodeList = XmlUtil.selectNodes(document, "info/item");
		if (userNodeList == null) {
		} else {
			for (int i = 0; i < userNodeList.size(); i++) {
				try {
					Node userNode = (Node) userNodeList.get(i);
					HashMap map = XmlUtil.getChildMap(userNode);
					/*
					 * 封装 城市信息
					 */
					Region item = new Region();
					item.rowId = com.wellarel.convert.AppUtils
							.parseLong((String) map.get("id"));
					item.parentId = com.wellarel.convert.AppUtils
							.parseLong((String) map.get("pid"));
					item.name = com.wellarel.convert.AppUtils
							.nullToEmpty((String) map.get("cn"));
					item.code = com.wellarel.convert.AppUtils
							.nullToEmpty((String) map.get("code"));
					item.latitude = (String) map.get("la");
					item.longitude = (String) map.get("lo");

					if (idS.length() > 0) idS.append(',');
					idS.append(item.rowId);
					cityList.add(item);
				} catch (Exception ex) {
				}
			}
		}
		return idS.toString();
	}

	static List parseBundles(Document document) {
		if (document == null)
			return null;
		if (!"succeed".equals(XmlUtil.getNodeText(XmlUtil.findNode(
				document, "info/status"))))
			return null;
		List bundleItems = XmlUtil.selectNodes(document, "info/item");
		if (bundleItems == null) {
			return null;
		} else {
			List bundleList = new ArrayList();

			for (int m = 0; m < bundleItems.size(); m++) {
				try {
					Node bundleItem = (Node) bundleItems.get(m);
					HashMap map = XmlUtil.getChildMap(bundleItem);

					MessageRecord bundle = new MessageRecord();

					/*
					 * 封装 用户光环信息
					 */
					bundle.rowId = com.wellarel.convert.AppUtils.parseLong((String) map.get("id"));
					bundle.body = com.wellarel.convert.AppUtils.nullToEmpty((String) map.get("c_n"));
					bundle.sendEnabled = com.wellarel.convert.AppUtils.isTrueString((String) map.get("s"));
					bundle.sendCount = com.wellarel.convert.AppUtils.parseIntOrDefault((String) map.get("c_c"), 1);
					bundle.objectName = com.wellarel.convert.AppUtils
							.nullToEmpty((String) map.get("cp_n"));

					String logoUrl = com.wellarel.convert.AppUtils
							.nullToEmpty((String) map.get("c_p"));
					bundle.userId = FriendListManager.currentUserId;
					if (!"".equals(logoUrl))
						bundle.description = AppContext.getCrypto()
								.decrypt(logoUrl);
					bundle.synced = com.wellarel.convert.AppUtils.isTrueString((String) map.get("syn"));
					bundle.fetchCount = com.wellarel.convert.AppUtils.parseIntOrMinusOne((String) map.get("ref"));
					bundle.createTime = com.wellarel.convert.AppUtils.nullToEmpty((String) map.get("c_t"));
					bundle.bindType = com.wellarel.convert.AppUtils.parseIntOrMinusOne((String) map.get("s_c"));
					bundleList.add(bundle);
				} catch (Exception ex) {
				}
			}
			return bundleList;
		}
	}

	private static List parseNotices(Document document) {
		if (document == null)
			return null;
		List noticeItems = XmlUtil.selectNodes(document, "info/item");
		if (noticeItems == null) {
		} else {
			List messageList = new ArrayList();

			for (int i = 0; i < noticeItems.size(); i++) {
				try {
					Node itemNode = (Node) noticeItems.get(i);
					HashMap map = XmlUtil.getChildMap(itemNode);

					NoticeRecord item = new NoticeRecord();
					item.userId = FriendListManager.currentUserId;

					item.rowId = com.wellarel.convert.AppUtils
							.parseLong((String) map.get("id"));
					// 通知类型提示名称
					item.text = com.wellarel.convert.AppUtils
							.nullToEmpty((String) map.get("t"));
					// 通知的内容
					item.body = com.wellarel.convert.AppUtils
							.nullToEmpty((String) map.get("b"));
					// 跳转的类型
					item.subType = com.wellarel.convert.AppUtils
							.parseIntOrMinusOne((String) map
									.get("c_cid"));
					item.parentCategoryId = com.wellarel.convert.AppUtils
							.parseLong((String) map.get("p_cid"));
					// 通知类型
					item.type = com.wellarel.convert.AppUtils
							.parseIntOrMinusOne((String) map
									.get("cid"));
					// 是否已经读过
					item.sent = com.wellarel.convert.AppUtils.isTrueString((String) map.get("r"));
					item.originId = com.wellarel.convert.AppUtils
							.parseLong((String) map.get("o_u"));
					// 客服uid
					item.refId = com.wellarel.convert.AppUtils
							.parseLong((String) map.get("r_u"));
					// 通知的日期
					item.content = com.wellarel.convert.AppUtils
							.nullToEmpty((String) map.get("c_t"));
					// 通知的原连接
					item.url = com.wellarel.convert.AppUtils
							.nullToEmpty((String) map.get("l_url"));
					// 通知是否需要跳转链接.true 是需要 false在本页面展开
					item.flagged = com.wellarel.convert.AppUtils
							.isTrueString((String) map.get("l"));

					messageList.add(item);
				} catch (Exception ex) {
				}
			}
			return messageList;
		}
		return null;
	}

	/**
	 * 解析返回的用户信息
	 */
	static List parse_user_info(Document document, List fileList) {
		if (document == null) {
			return null;
		}
		List pathItems = XmlUtil.selectNodes(document, "info/item");
		if (pathItems == null) {
			return null;
		} else {
			List userList = new ArrayList(pathItems.size());

			for (int i = 0; i < pathItems.size(); i++) {
				try {
					Node userItem = (Node) pathItems.get(i);
					HashMap map = XmlUtil.getChildMap(userItem);
					/*
					 * 封装 用户信息，用户头像
					 */
					FriendRecord user = new FriendRecord();
					user.friendId = com.wellarel.convert.AppUtils
							.parseLong((String) map.get("id"));

					{
						String user_mobile = com.wellarel.convert.AppUtils
								.nullToEmpty((String) map.get("p"));
						user_mobile = AppContext.getCrypto().decrypt(
								user_mobile);
						user.mobile = user_mobile;
					}

					user.nickname = com.wellarel.convert.AppUtils.nullToEmpty((String) map.get("n"));
					user.displayName = com.wellarel.convert.AppUtils.nullToEmpty((String) map.get("u_n"));
					user.birthday = com.wellarel.convert.AppUtils.nullToEmpty((String) map.get("ba"));
					user.cityId = com.wellarel.convert.AppUtils.parseIntOrDefault((String) map.get("c_y"), -1);
					user.sex = com.wellarel.convert.AppUtils.parseIntOrDefault( (String) map.get("s"),-1);
					user.remark = com.wellarel.convert.AppUtils.nullToEmpty((String) map.get("r"));
					user.company = com.wellarel.convert.AppUtils
							.nullToEmpty((String) map.get("c_n"));
					user.intro = com.wellarel.convert.AppUtils
							.nullToEmpty((String) map.get("s_h"));
					user.pinned = com.wellarel.convert.AppUtils.intToBoolean(com.wellarel.convert.AppUtils.parseIntOrDefault(
									(String) map.get("sys"), -1));
					user.group = ContactGroup.friend;
					user.state = AllOrNo.fromCode(com.wellarel.convert.AppUtils.parseIntOrDefault((String) map.get("s_p"),
											0));
					user.sharePolicy  = AllOrNo.fromCode(com.wellarel.convert.AppUtils.parseIntOrDefault( (String) map.get("us_p"), 0));
					int p_t = com.wellarel.convert.AppUtils.parseIntOrDefault(
							(String) map.get("p_t"), 0);
					if (p_t == 0) {
						user.visibility = Visibility.all;
					} else {
						user.visibility = Visibility.approve;
					}
					user.notifyEnabled = com.wellarel.convert.AppUtils.intToBoolean(com.wellarel.convert.AppUtils.parseIntOrMinusOne(com.wellarel.convert.AppUtils.nullToEmpty((String) map.get("s_m"))));
					userList.add(user);

					String logoUrl = com.wellarel.convert.AppUtils.nullToEmpty((String) map.get("p_u"));
					FileRecord.addFiles(user.friendId, logoUrl, fileList, 0);

					// 通知签名页面更新其他用户的名称
					if (user.friendId != FriendListManager.currentUserId) {
						Intent intent = new Intent(
								"wellarel.view_sign_my_sign.action");
						intent.putExtra("action_tag", "11");
						intent.putExtra("id", user.friendId);
						intent.putExtra("name", AppUtils.chooseString(
								user.displayName, user.nickname));
						AppContext.app.sendBroadcast(intent);
					}

				} catch (Exception ex) {
				}
			}
			return userList;
		}
	}

	private static List parseFriendNotices(Document document) {
		if (document == null)
			return null;
		List noticeItems = XmlUtil.selectNodes(document, "info/item");
		if (noticeItems == null) {
		} else {
			List messageList = new ArrayList();
			int categoryId = -1;
			if (noticeItems.size() > 0) {
				categoryId = Tag.findChildId(NoticeCategory.user_msg.toString(),
						NoticeCategory.user_have_track.toString());
			}
			List headFiles = null;

			for (int i = 0; i < noticeItems.size(); i++) {
				try {
					Node itemNode = (Node) noticeItems.get(i);
					HashMap map = XmlUtil.getChildMap(itemNode);

					NoticeRecord item = new NoticeRecord();
					item.userId = FriendListManager.currentUserId;
					item.originId = com.wellarel.convert.AppUtils
							.parseLong((String) map.get("uid"));
					item.text = com.wellarel.convert.AppUtils
							.nullToEmpty((String) map.get("t"));
					item.body = com.wellarel.convert.AppUtils
							.nullToEmpty((String) map.get("b"));
					item.subType = com.wellarel.convert.AppUtils
							.parseIntOrMinusOne((String) map.get("c"));
					// 头像类通知的 did 是头像文件地址，其他通知的 did 是目标 id
					if (item.subType == FeedType.head.getValue()) {
						if (headFiles == null) {
							headFiles = new ArrayList();
						}
						FileRecord.addFilesForUser(item.originId,
								com.wellarel.convert.AppUtils
										.nullToEmpty((String) map.get("did")),
								headFiles);
					} else {
						item.refId = com.wellarel.convert.AppUtils
								.parseLong((String) map.get("did"));
					}
					item.rowId = com.wellarel.convert.AppUtils
							.parseLong((String) map.get("id"));
					item.url = com.wellarel.convert.AppUtils
							.nullToEmpty((String) map.get("e_t"));
					item.type = categoryId;
					item.content = com.wellarel.convert.AppUtils
							.nullToEmpty((String) map.get("c_t"));
					messageList.add(item);
				} catch (Exception ex) {
				}
			}
			if (headFiles != null && headFiles.size() > 0) {
				FileRecord.reportServiceEvents(headFiles);
			}
			return messageList;
		}
		return null;
	}

	private static List parse_friend_location(Document document, List fileList) {
		if (document == null)
			return null;
		List userNodeList = XmlUtil.selectNodes(document, "info/item");
		if (userNodeList == null) {
		} else {
			List friendList = new ArrayList();

			for (int i = 0; i < userNodeList.size(); i++) {
				try {
					Node userNode = (Node) userNodeList.get(i);
					HashMap map = XmlUtil.getChildMap(userNode);
					/*
					 * 封装 用户信息，用户头像
					 */
					FriendRecord friendFriendItem = new FriendRecord();
					long uid = com.wellarel.convert.AppUtils
							.parseLong((String) map.get("uid"));
					friendFriendItem.friendId = uid;
					friendFriendItem.group = ContactGroup.friend;
					friendFriendItem.displayName = com.wellarel.convert.AppUtils.nullToEmpty((String) map.get("un"));
					friendFriendItem.nickname = com.wellarel.convert.AppUtils.nullToEmpty((String) map.get("kn"));
					friendFriendItem.groupId = com.wellarel.convert.AppUtils.parseLong((String) map.get("gid"));
					friendFriendItem.enabled = true;
					friendFriendItem.cityId = com.wellarel.convert.AppUtils.parseIntOrDefault(
							(String) map.get("c_y"), -1);
					String mobile_u = com.wellarel.convert.AppUtils.nullToEmpty((String) map.get("p"));
					mobile_u = AppContext.getCrypto().decrypt(mobile_u);
					friendFriendItem.mobile = mobile_u;
					friendFriendItem.state = (com.wellarel.convert.AppUtils
							.isTrueString((String) map.get("s_p")) ? AllOrNo.all : AllOrNo.no);
					friendFriendItem.sharePolicy = (com.wellarel.convert.AppUtils
							.isTrueString((String) map.get("us_p")) ? AllOrNo.all : AllOrNo.no);
					friendFriendItem.pinned = com.wellarel.convert.AppUtils
							.isTrueString((String) map.get("sys"));
					friendList.add(friendFriendItem);

					FileRecord.addFilesForUser(friendFriendItem.friendId,
							com.wellarel.convert.AppUtils
									.nullToEmpty((String) map.get("p_u")),
							fileList);

				} catch (Exception ex) {
				}
			}
			return friendList;
		}
		return null;
	}

	private static List parse_category(Document document) {
		if (document == null)
			return null;
		List kindsItems = XmlUtil.selectNodes(document,
				"info/sys_category/item");
		if (kindsItems == null) {
		} else {
			List kindsList = new ArrayList();

			for (int items = 0; items < kindsItems.size(); items++) {
				try {
					Node kindsNode = (Node) kindsItems.get(items);
					HashMap map = XmlUtil.getChildMap(kindsNode);

					Tag itemKinds = new Tag();

					/* 封装分类信息 */
					itemKinds.rowId = com.wellarel.convert.AppUtils
							.parseIntOrDefault((String) map.get("id"), -1);

					itemKinds.parentId = com.wellarel.convert.AppUtils
							.parseIntOrDefault((String) map.get("pid"), -1);
					itemKinds.name = com.wellarel.convert.AppUtils
							.nullToEmpty((String) map.get("n"));
					itemKinds.text = com.wellarel.convert.AppUtils
							.nullToEmpty((String) map.get("t"));
					itemKinds.keywords = com.wellarel.convert.AppUtils
							.nullToEmpty((String) map.get("tag"));
					itemKinds.description = com.wellarel.convert.AppUtils
							.nullToEmpty((String) map.get("d"));

					kindsList.add(itemKinds);
				} catch (Exception e) {
				}
			}
			return kindsList;
		}
		return null;
	}

	private static long[] parseGroups(Document document, List groupList) {
		long[] gMapping = new long[] { -1, -1 };

		if (document == null) {
		} else {
			List pathItems = XmlUtil.selectNodes(document,
					"info/g_item/item");
			if (pathItems != null) {
				for (int i = 0; i < pathItems.size(); i++) {
					try {
						Node pathItem = (Node) pathItems.get(i);
						HashMap map = XmlUtil.getChildMap(pathItem);
						boolean sys = com.wellarel.convert.AppUtils
								.isTrueString((String) map.get("sys"));

						FriendGroup group = new FriendGroup();

						group.rowId = com.wellarel.convert.AppUtils
								.parseLong((String) map.get("gid"));
						group.groupName = com.wellarel.convert.AppUtils
								.nullToEmpty((String) map.get("g_n"));
						group.activeCount = com.wellarel.convert.AppUtils
								.parseIntOrDefault((String) map.get("a_c"), 0);
						group.contactCount = group.activeCount;
						group.parentId = com.wellarel.convert.AppUtils
								.parseLong((String) map.get("pid"));
						group.systemGroup = sys;
						// [0] 记录非系统分组中最小的 id，其余分组 id 记入 [1]
						if (sys || (gMapping[0] >= 0 && gMapping[0] <= group.rowId)) {
							gMapping[1] = group.rowId;
						} else {
							gMapping[0] = group.rowId;
						}
						groupList.add(group);
					} catch (Exception ex) {
					}
				}
			}
		}
		return gMapping;
	}

	static List parseRecordCounts(Document document) {
		if (document == null)
			return null;
		List pathItems = XmlUtil.selectNodes(document,
				"info/item");
		if (pathItems == null) {
		} else {
			List statusList = new ArrayList();

			for (int i = 0; i < pathItems.size(); i++) {
				try {
					Node pathItem = (Node) pathItems.get(i);
					HashMap map = XmlUtil.getChildMap(pathItem);

					PostRecord item = new PostRecord();

					item.userId =com.wellarel.convert.AppUtils.parseLong( (String) map.get("uid"));
					item.id =com.wellarel.convert.AppUtils.parseLong((String) map.get("sid"));
					item.body =com.wellarel.convert.AppUtils.nullToEmpty((String) map.get("b"));
					item.kind = com.wellarel.convert.AppUtils.parseIntOrMinusOne( (String) map.get("sc"));
					item.bindId =com.wellarel.convert.AppUtils.parseLong((String) map.get("cid"));
					// 封装评论数
					item.commentCount = com.wellarel.convert.AppUtils.parseIntOrDefault(
							  (String) map.get("v_c"), 0);
					// 封装回复数
					item.replyCount =com.wellarel.convert.AppUtils.parseIntOrDefault((String) map.get("r_c"), 0);
					// 封装转发数
					item.transmitCount =com.wellarel.convert.AppUtils.parseIntOrDefault((String) map.get("c_c"), 0);
					// 封装原始id
					item.originId =com.wellarel.convert.AppUtils.parseLong((String) map.get("o_s"));
					// 封装父id
					item.picId =com.wellarel.convert.AppUtils.parseLong((String) map.get("p_s"));
					// 封装创建时间
					item.createTime =com.wellarel.convert.AppUtils.nullToEmpty((String) map.get("d_t"));
					// 服务器上的内容id
					item.signId =com.wellarel.convert.AppUtils.nullToEmpty((String) map.get("sv_id"));
					// 封装用户转发次数
					item.viewCount = com.wellarel.convert.AppUtils.parseIntOrDefault(
							(String) map.get("f_c"), 0);
					// 封装话题关注数
					item.spCount = com.wellarel.convert.AppUtils.parseIntOrDefault(
							(String) map.get("t_c"), 0);
					// 封装话题回复数
					item.peCount = com.wellarel.convert.AppUtils.parseIntOrDefault(
							(String) map.get("t_z"), 0);
					if (item.kind != 0
							&& item.kind != 6) {
						// 其他类型 取i_m
						item.remoteImage = com.wellarel.convert.AppUtils
								.nullToEmpty((String) map.get("i_m"));
					} else {
						// 0、6 取i_b
						item.remoteImage = com.wellarel.convert.AppUtils
								.nullToEmpty((String) map.get("i_b"));
					}

					if (item.remoteImage == null || "".equals(item.remoteImage))
						item.remoteImage = com.wellarel.convert.AppUtils
								.nullToEmpty((String) map.get("i_u"));

					statusList.add(item);
				} catch (Exception e) {

				}
			}

			return statusList;
		}
		return null;
	}
	
	private void cleanupTempFile(String filePath) {
		StateHolder stateHolder = new StateHolder();
		stateHolder.tag = filePath;
		FileCleanTask fileCleanTask = new FileCleanTask(stateHolder);
		fileCleanTask.start();
	}
	
	private static Object[] parse_uid_location(Document document) {
		if (document == null)
			return null;
		List pathItems = XmlUtil.selectNodes(document, "info/item");
		List locations = new ArrayList();
		StringBuilder filterBuilder = new StringBuilder();
		filterBuilder.append("-1");

		for (int i = 0; i < pathItems.size(); i++) {
			try {
				Node itemNode = (Node) pathItems.get(i);
				HashMap map = XmlUtil.getChildMap(itemNode);

				LocationRecord loc = new LocationRecord();
				loc.userId = com.wellarel.convert.AppUtils.parseLong((String) map
						.get("uid"));
				// 取得 维度
				loc.latitude = com.wellarel.convert.AppUtils.parseDouble((String) map
						.get("la"));
				// 取得经度
				loc.longitude = com.wellarel.convert.AppUtils.parseDouble((String) map
						.get("lo"));
				// 取得昵称
				loc.nickName = (String) map.get("nn");
				// 标签用来区分当前用户的性别
				loc.state = com.wellarel.convert.AppUtils
						.parseIntOrMinusOne((String) map.get("sex"));

				locations.add(loc);
				filterBuilder.append(",").append(String.valueOf(loc.userId));

			} catch (Exception ex) {
			}
		}
		if (filterBuilder.toString() == "-1")
			return null;
		else {
			return new Object[] { locations, filterBuilder.toString() };
		}
	}

	/**
	 * 获取好友分组和好友的简单信息
	 */
	public final Boolean syncFriends() {
		HttpRequester requester = new HttpRequester();
		ParamList paramList = new ParamList();
		paramList.add("uid", FriendListManager.currentUserId);
		paramList.add("pwd", FriendListManager.sessionKey);
		paramList.add("resume", "");
		String url = ServerConfig.userSimpleInfo;
		response = requester.execute(url, paramList);
		if (response.success
				&& response.fileType == FileKind.zip
				&& !"".equals(response.filePath)) {
			ZipFileHelper helper = new ZipFileHelper();
			String pkgFilePath = response.filePath;
			try {

				if (helper.extract(pkgFilePath,
						StorageKind.system_)) {
					String filePath = helper
							.getFilePath("get_all_friends_info.xml");
					Document document = XmlUtil
							.loadDocument(filePath);
					if (document == null) {
						return false; // 没有接到服务器发来的信息
					} else {

						// 好友列表 --------------------------------------------------------------
						List friendGroups = new ArrayList();
						long[] gMapping = parseGroups(document, friendGroups);
						// 先过滤掉无用的分组
						for (int i = 0; i < friendGroups.size(); i++) {
							if (((FriendGroup) friendGroups.get(i)).systemGroup) continue;
							if (((FriendGroup) friendGroups.get(i)).rowId
									!= gMapping[0]) {
								friendGroups.remove(i);
								i--;
							}
						}
						FriendGroup.dispatch(friendGroups, needReturn);
						ArrayList fileList = new ArrayList();
						List friendList = parse_friend(document, fileList,
								gMapping[0], gMapping[1]);
						FriendRecord.loadFriends(friendList, false, false, false, false, false,
								false);
						FileRecord.reportServiceEvents(fileList);
						new FileRecord();
						FileRecord.saveAll(fileList);
						for (int i = 0; i < friendList.size(); i++) {
							FriendRecord friendRecord = (FriendRecord) friendList
									.get(i);
							String[] findIdAndName = Contact
									.findIdAndName(friendRecord.mobile);
							// 删除关联联系人
							long userId = com.wellarel.convert.AppUtils
									.parseLong(findIdAndName[0]);
							if (userId > 0) {
								Contact.deleteByKeyword(friendRecord.mobile, false);
								// 更新好友列表中好友的备注名称（通讯录ID或备注名称）
								if (findIdAndName[1] != null
										&& !"".equals(findIdAndName[1])
										&& friendRecord.friendId != FriendRecord.SYSTEM_ID) {
									FriendRecord.updateInfo(friendRecord.friendId, findIdAndName[1]);
								}
							}
						}
						String currentUserMobile = FriendListManager.currentPhone;
						if (currentUserMobile != null && !"".equals(currentUserMobile)) {
							Contact.deleteByKeyword(currentUserMobile, true);
						}
						return true;
					}
				} else {
					return false;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				helper.pathMode = PathKind.ALL;
				helper.runInBackground(); // delete invalid temp files
			}
		} else {
			return false;
		}
	}

	public final Boolean checkNewVersion(UpdateChecker binding) {

        HttpRequester httpBox = new HttpRequester();
        ParamList list = new ParamList();
        list.add("app", AppInfo.appName);
        list.add("version", AppInfo.getProtocolCode());
        list.add("phonemodel", AppInfo.getDeviceInfo());
        list.add("action", "check_new");
        list.add("xilie", AppInfo.channel);
        list.add("resume", "");
        response = httpBox.execute(ServerConfig.checkDownload, list);
        if (response.success) {
            Document document = XmlUtil.parseXml(response.content);
            if (document == null) {
                return false;
            } else {
                String statusValue = XmlUtil.getNodeText(XmlUtil.findNode(document, "info/status"));
                if ("update".equals(statusValue)) {
                    binding.writeStatus(DownloadStage.load_process);
                    Boolean forceUpdate = com.wellarel.convert.AppUtils.isTrueString(XmlUtil.getNodeText(
                    		XmlUtil.findNode(document, "info/enforce")));
                    String releaseNotes = XmlUtil.getNodeText(XmlUtil.findNode(document, "info/body"));
                    String configPath = StoragePaths.getCheckedPath(FileCategory.System_Config, binding.packetFileName, true);
                    Document configDocument;
                    if (configPath != null && (configDocument = XmlUtil.loadDocument(configPath)) != null) {
                        binding.clearCache(false);
                        XmlUtil.writeFile(configPath, 
                        		UpdateChecker.buildPacket(com.wellarel.convert.AppUtils.nullToEmpty(XmlUtil.getNodeText(
                                		XmlUtil.findNode(configDocument, "packet/update/version"))), 
                                		com.wellarel.convert.AppUtils.nullToEmpty(XmlUtil.getNodeText(
                                		XmlUtil.findNode(configDocument, "packet/update/status"))), 
                                		com.wellarel.convert.AppUtils.booleanToString(forceUpdate), 
                                		releaseNotes, 
                                		com.wellarel.convert.AppUtils.nullToEmpty(XmlUtil.getNodeText(
                                		XmlUtil.findNode(configDocument, "packet/update/name")))));
                    }
                    return true;
                }
            }
        }
        return false;
    }

	/**
	 * 获取多个用户的用户的基本信息和头像。
	 */
	public final Boolean fetchUsersInfo(String uids) {
		if (uids == null || "".equals(uids)) {
			return false;
		}

		HttpRequester requester = new HttpRequester();
		ParamList paramList = new ParamList();
		paramList.add("uid", FriendListManager.currentUserId);
		paramList.add("pwd", FriendListManager.sessionKey);
		paramList.add("uidlist", uids);
		paramList.add("resume", "");
		String url = ServerConfig.userBaseInfo;
		response = requester.execute(url, paramList);
		if (response.success) {
			// 请求成功便相应的处理
			// 先判断是返回的是普通xml文件还是压缩包
			if (response.fileType == FileKind.zip
					&& !"".equals(response.filePath)) {
				ZipFileHelper helper = new ZipFileHelper();
				String pkgFilePath = response.filePath;
				try {

					if (helper.extract(pkgFilePath,
							StorageKind.system_)) {
						String filePath = helper
								.getFilePath("get_user_info.xml");
						Document document = XmlUtil
								.loadDocument(filePath);
						if (document == null) {
							return false; // 没有接到服务器发来的信息
						} else {
							ArrayList fileList = new ArrayList();
							List userList = parse_user_info(document, fileList);
							for (int i = userList.size() - 1; i >= 0; i--)
								if (!FriendRecord.refreshSelfProfile((FriendRecord) userList.get(i)))
									userList.remove(i); // 自己的资料存入本地, 不作为好友
							FriendRecord.loadFriends(userList, false, false, true, true, false, true);
							FileRecord.uploadPending(fileList);
							
							new FileRecord();
							FileRecord.saveAll(fileList);

							return true;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					helper.pathMode = PathKind.ALL;
					helper.runInBackground(); // delete invalid temp files
				}
			}
		}
		return false;
	}

	/**
	 * 保存用户经纬度、性别和用户名
	 */
	public final Boolean saveLocation(String latitude, String longitude,
			String sex, String userName) {
		HttpRequester http = new HttpRequester();
		ParamList params = new ParamList();
		params.add("uid", FriendListManager.currentUserId);
		params.add("pwd", FriendListManager.sessionKey);
		params.add("la", latitude);
		params.add("lo", longitude);
		params.add("sex", sex);
		params.add("user_name", userName);
		params.add("resume", "");
		String url = ServerConfig.saveLocation;
		response = http.execute(url, params);
		if (response.success) {
			// 请求成功便相应的处理
			OpResult stateTag = service_return(XmlUtil
					.parseXml(response.content));
			if (stateTag.success) {
				return true;
			} else {
				return false;
			}

		} else {
			return false;
		}
	}

	/**
	 * 下载消息中的图片
	 * 
	 * @param messageId
	 *            消息id
	 * @param fileId
	 *            文件id
	 * @param messageType
	 *            消息类型，语音消息使用语音下载地址
	 * @param imageSize
	 *            0: 小图 1: 大图
	 * @return 本地文件名，失败时为 null
	 */
	public final String downloadImage(long messageId, long fileId,
			MessageType messageType, int imageSize) {
		HttpRequester http = new HttpRequester();
		ParamList params = new ParamList();
		params.add("uid", FriendListManager.currentUserId);
		params.add("fid", fileId);
		params.add("pwd", FriendListManager.sessionKey);
		params.add("mid", messageId);
		params.add("type", imageSize);
		String url = ServerConfig.casualImages;
		if (messageType == MessageType.sound) {
			url = ServerConfig.soundDownload;
		}
		response = http.execute(url, params);
		if (response.success && !"".equals(response.filePath)
				&& response.fileType == FileKind.image) {
			
			String tempPath = response.filePath;
			String phoneFileName;
			if (imageSize == 0) {
				phoneFileName = StoragePaths.newUniqueName(FileCategory.Im_Image);
				if (com.wellarel.convert.AppUtils.renameFile(tempPath, StoragePaths.getImagePath(phoneFileName, ImageSize.Small,false))) {
					ChatMessage.updateNote(phoneFileName, messageId, fileId);
					return phoneFileName;
				}
			} else if (imageSize == 1) {
				ChatMessage message = new ChatMessage();
				message = ChatMessage.findLatestByUserAndType(fileId, messageType);
				if (message!=null) {
					phoneFileName = message.note;
					if(phoneFileName==null || "".equals(phoneFileName)){
						phoneFileName = StoragePaths
								.newUniqueName(FileCategory.Im_Image);
						ChatMessage.updateNote(phoneFileName, messageId,
								fileId);
					}
					
					if (!com.wellarel.convert.AppUtils.renameFile(tempPath,
							StoragePaths.getImagePath(phoneFileName,
									ImageSize.Big, false))) {
						phoneFileName = null;
					}
					return phoneFileName;
				}
				return null;
			}
		}
		// 请求失败
		XmlUtil.getNodeText(XmlUtil.findNode(
				XmlUtil.parseXml(response.content), "info/status"));
		return null;
	}

	/**
	 * 获取通知、提醒、朋友信息
	 * 
	 * @param latestId
	 *            最新的消息id
	 * @param tag
	 *            请求的类型
	 * @param messageList
	 *            解析出的消息
	 * @return 消息id列表，失败时为 "-1"
	 */
	public final String fetchNotices(Object latestId, NoticeType tag,
			List messageList) {

		HttpRequester requester = new HttpRequester();
		ParamList paramList = new ParamList();
		paramList.add("uid", FriendListManager.currentUserId);
		paramList.add("pwd", FriendListManager.sessionKey);
		if (tag == NoticeType.get_notice) {
			paramList.add("msg_read_id",
					com.wellarel.convert.AppUtils.toStringOrDefault(
							latestId, "-1"));
		} else if (tag == NoticeType.get_add_msg) {
			paramList.add(
					"id",
					com.wellarel.convert.AppUtils.toStringOrDefault(
							latestId, "-1"));
		}
		paramList.add("action", String.valueOf(tag));
		paramList.add("resume", "");
		String url = ServerConfig.locationMessage;
		response = requester.execute(url, paramList);
		if (response.success && response.fileType == FileKind.zip
				&& !"".equals(response.filePath)) {
			ZipFileHelper helper = new ZipFileHelper();
			String pkgFilePath = response.filePath;
			String keysS = "-1";
			try {
				if (helper.extract(pkgFilePath,
						StorageKind.system_)) {

					String filePath = helper.getFilePath(new StringBuilder(
							"notice.xml").toString());
					Document document = XmlUtil
							.loadDocument(filePath);

					if (tag == NoticeType.get_add_msg) {
						// 解析朋友
						filePath = helper.getFilePath("friend.xml");
						Document fDocument = XmlUtil
								.loadDocument(filePath);
						if (fDocument != null) {
							ArrayList fileList = new ArrayList();
							List friendList = parse_friend_location(fDocument, fileList);
							FileRecord.reportServiceEvents(fileList);

							new FileRecord();
							FileRecord.saveAll(fileList);

							// 去掉关联联系人中已经是朋友的联系人
							if (friendList != null) {
								for (FriendRecord fRecord : (List<FriendRecord>) friendList) {
									Long conId = Contact.findIdByKeyword(
											fRecord.mobile, true);
									if (conId > 0) {
										Contact.deleteByKeyword(fRecord.mobile, true);
										Intent i = new Intent(
												"wellarel.view_contact_contact_list.loadcontact");
										i.putExtra("action_tag", "6");
										i.putExtra("uid", conId);
										i.putExtra("type", 0);
										AppContext.app.sendBroadcast(i);
									}
								}

								FriendRecord.syncListToCache(friendList);

								Intent reload = new Intent(
										"wellarel.view_contact_contact_list.loadcontact");
								reload.putExtra("action_tag", "0");
								AppContext.app.sendBroadcast(reload);

								ValueHolder dispatcher = new ValueHolder();
								dispatcher.state = NoticeCategory.as_friend;
								MessageBatch batch = new MessageBatch();
								batch.succeeded = true;
								batch.items = friendList;
								batch.syncItems();
								dispatcher.key = batch.getIdList();
								messageList
										.add(dispatcher);
							}
						}

						// 解析通知
						filePath = helper.getFilePath("notice2.xml");
						Document nDocument = XmlUtil
								.loadDocument(filePath);
						if (nDocument != null) {
							List noticeList = parseFriendNotices(nDocument);
							if (noticeList.size() > 0) {
								new NoticeRecord();
								ValueHolder param = new ValueHolder();
								String idsFriend = NoticeRecord.saveAll(noticeList);
								param.key = idsFriend;
								if (idsFriend.length() > 0)
									idsFriend = new StringBuilder(
											String.valueOf(idsFriend))
											.append(",").toString();
								param.state = NoticeCategory.user_have_track;
								param.payload = noticeList;
								messageList
										.add(param);

								keysS = idsFriend;
							}
						}
					}

					List userInfoList = parseNotices(document);
					if (userInfoList != null && userInfoList.size() > 0) {
						// 注册成功的消息内容
						long t1 = Tag
								.findIdByName(NoticeCategory.succeed.toString());
						int t2 = Tag.findChildId(NoticeCategory.user_msg.toString(),
								NoticeCategory.update_phone.toString());
						int t3 = Tag.findChildId(NoticeCategory.user_msg.toString(),
								NoticeCategory.update_manual_phone.toString());
						
						for (int i = 0; i < userInfoList.size(); i++) {
							ValueHolder info = new ValueHolder();
							info.state = NoticeCategory.parse(Tag.nameById(((NoticeRecord) userInfoList.get(i)).type));
							info.key = ((NoticeRecord) userInfoList.get(i)).body;
							if (!NoticeCategory.as_friend.equals(info.state)) {
								messageList.add(info);
							}
							if (t1 == ((NoticeRecord) userInfoList.get(i)).subType
									&& (t2 == ((NoticeRecord) userInfoList
											.get(i)).type || t3 == ((NoticeRecord) userInfoList
											.get(i)).type)) {
								String phone2 = ((NoticeRecord) userInfoList
										.get(i)).body;
								if (User.updateDescription(phone2)) {
									if (t2 == ((NoticeRecord) userInfoList.get(i)).type) {
										((NoticeRecord) userInfoList.get(i)).body = "\u60a8\u6ce8\u518c\u7684\u624b\u673a\u53f7\u7801("
												+ phone2 + ")\u6ce8\u518c\u6210\u529f\uff01";
									} else if (t3 == ((NoticeRecord) userInfoList
											.get(i)).type) {
										((NoticeRecord) userInfoList.get(i)).body = "\u60a8\u4fee\u6539\u7684\u624b\u673a\u53f7\u7801("
												+ phone2 + ")\u4fee\u6539\u6210\u529f\uff01";
									}
									isMessageRead(String
											.valueOf(((NoticeRecord) userInfoList
													.get(i)).rowId));
								}
							}
						}
						if (userInfoList.size() > 0) {
							new NoticeRecord();
							return ("-1".equals(keysS) ? "" : keysS) + NoticeRecord.upsertAll(userInfoList, true);
						}
					}
					return keysS;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				helper.pathMode = PathKind.ALL;
				helper.runInBackground(); // delete invalid temp files
			}
		}
		return "-1";
	}

	public final boolean setTblogState(long tblogId, int type) {
		HttpRequester requester = new HttpRequester();
		ParamList paramList = new ParamList();
		paramList.add("uid", FriendListManager.currentUserId);
		paramList.add("pwd", FriendListManager.sessionKey);
		paramList.add("tblog_id", tblogId);
		paramList.add("type", type);
		String url = ServerConfig.updateSignRemark;
		response = requester.execute(url, paramList);
		OpResult stateReturn = service_return(XmlUtil
				.parseXml(response.content));
		return stateReturn.success;
	}

	public final boolean updateRecordState(String sids, String type) {
		HttpRequester requester = new HttpRequester();
		ParamList paramList = new ParamList();
		paramList.add("uid", FriendListManager.currentUserId);
		paramList.add("pwd", FriendListManager.sessionKey);
		paramList.add("sidlist", sids);
		paramList.add("action", type);
		paramList.add("resume", "");
		String url = ServerConfig.recordCount;
		response = requester.execute(url, paramList);
		if (response.success && response.fileType == FileKind.zip
				&& !"".equals(response.filePath)) {
			ZipFileHelper helper = new ZipFileHelper();
			String pkgFilePath = response.filePath;
			try {

				if (helper.extract(pkgFilePath,
						StorageKind.system_)) {

					String signInfoPath = helper
							.getFilePath("get_record_count.xml");
					Document document = XmlUtil
							.loadDocument(signInfoPath);
					if (document == null) {
						return false;
					}

					List categoryList = parseRecordCounts(document);
					PostRecord.updateReplyCounts(categoryList);
					return true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				helper.pathMode = PathKind.ALL;
				helper.runInBackground(); // delete invalid temp files
			}
		}
		return false;
	}

	/*
	 * 获取多个用户的用户的基本信息和头像。（用户名称或昵称+用户头像）
	 */
	public final boolean fetchUserBasicInfo(String uids, List userList) {
		HttpRequester requester = new HttpRequester();
		ParamList paramList = new ParamList();
		paramList.add("uid", FriendListManager.currentUserId);
		paramList.add("pwd", FriendListManager.sessionKey);
		paramList.add("uidlist", uids);
		paramList.add("resume", "");
		String url = ServerConfig.refurbishContact;
		response = requester.execute(url, paramList);
		if (!response.success
				|| response.fileType != FileKind.zip
				|| "".equals(response.filePath)) {
			/*
			 * 返回的信息是普通的xml文件 或者是无网络状态
			 */
			return false;
		} else {
			ZipFileHelper helper = new ZipFileHelper();
			String pkgFilePath = response.filePath;
			try {

				if (helper.extract(pkgFilePath,
						StorageKind.system_)) {

					String signInfoPath = helper
							.getFilePath("get_user_basic_info.xml");
					Document document = XmlUtil
							.loadDocument(signInfoPath);
					if (document == null) {
						return false; // 没有接到服务器发来的信息
					} else {
						String statusValue = XmlUtil.getNodeText(XmlUtil
								.findNode(document, "info/status"));
						if ("succeed".equals(statusValue)) {
							ArrayList fileList = new ArrayList();
							parse_each_user_basic(document, fileList, userList);
							FileRecord.reportServiceEvents(fileList);
							new FileRecord();
							FileRecord.saveAll(fileList);

							// 更新好友列表中好友的名称
							FriendRecord friendRecord;
							for (int i = 0; i < userList.size(); i++) {
								friendRecord = (FriendRecord) userList.get(i);
								FriendRecord.updateName(
										friendRecord.displayName,
										friendRecord.nickname,
										friendRecord.friendId);
								// 通知签名页面更新其他用户的名称
								if (friendRecord.friendId != FriendListManager.currentUserId) {
									Intent intent = new Intent(
											"wellarel.view_sign_my_sign.action");
									intent.putExtra("action_tag", "11");
									intent.putExtra("id", friendRecord.friendId);
									intent.putExtra(
											"name",
											AppUtils.chooseString(
													friendRecord.displayName,
													friendRecord.nickname));
									AppContext.app.sendBroadcast(intent);
								}
							}

							return true;
						} else {
							return false;
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				helper.pathMode = PathKind.ALL;
				helper.runInBackground(); // delete invalid temp files
			}
		}
		return false;
	}

	/**
	 * 查询指定联系人的位置信息
	 * 
	 * @param fids
	 *            用,把用户id分开的字符串
	 */
	public final Boolean fetchUserLocations(String fids) {
		HttpRequester requester = new HttpRequester();
		ParamList paramList = new ParamList();
		paramList.add("uid", FriendListManager.currentUserId);
		paramList.add("pwd", FriendListManager.sessionKey);
		paramList.add("uidlist", fids);// uidlist，用,把用户id分开的字符串
		paramList.add("resume", "");
		String url = ServerConfig.userLocation;
		response = requester.execute(url, paramList);
		if (!response.success
				|| response.fileType != FileKind.zip
				|| "".equals(response.filePath)) {
			/*
			 * 返回的信息是普通的xml文件 或者是无网络状态
			 */
			return false;
		} else {
			ZipFileHelper helper = new ZipFileHelper();
			String pkgFilePath = response.filePath;
			try {

				if (helper.extract(pkgFilePath,
						StorageKind.system_)) {

					String signInfoPath = helper
							.getFilePath("user_location.xml");
					Document document = XmlUtil
							.loadDocument(signInfoPath);
					if (document == null) {
						return false; // 没有接到服务器发来的信息
					} else {
						Object[] result = parse_uid_location(document);
						if (result == null)
							return false;
						List userLocationList = (List) result[0];
						// 服务器返回的用户id字符串
						String loc = (String) result[1];
						LocationRecord.buildIdFilter(userLocationList, loc);
						return true;
					}
				} else {
					return false;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				helper.pathMode = PathKind.ALL;
				helper.runInBackground(); // delete invalid temp files
			}
		}
		return false;
	}

	/**
	 * 下载新的客户端安装包，并记录到更新配置中
	 */
	public final Boolean downloadClient() {
		HttpRequester requester = new HttpRequester();
		ParamList paramList = new ParamList();
		paramList.add("app", AppInfo.appName);
		paramList.add("version", AppInfo.getProtocolCode());
		paramList.add("phonemodel", AppInfo.getDeviceInfo());
		paramList.add("system", AppInfo.channel);
		paramList.add("action", "download");
		paramList.add("update_type", "client");
		paramList.add("resume", "");
		String url = ServerConfig.checkDownload;
		response = requester.execute(url, paramList);
		if (response.success && response.fileType == FileKind.zip
				&& !"".equals(response.filePath)) {
			try {
				String apkName = String.valueOf(com.wellarel.convert.AppUtils.currentTimeMillis());
				new BackupManager((byte) 0);
				if (BackupManager.isEnabled() && BackupManager.backupToType(DataSource.DownLoad, response.filePath,
						new StringBuilder(String.valueOf(apkName)).append(".apk").toString())) {
					UpdateChecker checker = new UpdateChecker();
					String apkFileName = new StringBuilder(String.valueOf(apkName)).append(".apk").toString();
					String configPath = StoragePaths.getCheckedPath(FileCategory.System_Config, checker.packetFileName, true);
					if (configPath != null) {
						Document configDocument = XmlUtil.loadDocument(configPath);
						if (configDocument != null) {
							checker.clearCache(false);
							XmlUtil.writeFile(configPath,
									UpdateChecker.buildPacket(com.wellarel.convert.AppUtils.nullToEmpty(XmlUtil.getNodeText(
											XmlUtil.findNode(configDocument, "packet/update/version"))),
											com.wellarel.convert.AppUtils.nullToEmpty(XmlUtil.getNodeText(
											XmlUtil.findNode(configDocument, "packet/update/status"))),
											com.wellarel.convert.AppUtils.nullToEmpty(XmlUtil.getNodeText(
											XmlUtil.findNode(configDocument, "packet/update/enforce"))),
											com.wellarel.convert.AppUtils.nullToEmpty(XmlUtil.getNodeText(
											XmlUtil.findNode(configDocument, "packet/update/content"))),
											apkFileName));
						}
					}
					return true;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * 获取配置文件
	 */
	public final Boolean fetchConfigFile() {
		HttpRequester requester = new HttpRequester();
		ParamList paramList = new ParamList();
		
		paramList.add("config_id", ServerConfig.defaultHost);
		paramList.add("system", AppInfo.channel);

		paramList.add("resume", "");
		String url = ServerConfig.updateConfig;
		response = requester.execute(url, paramList);
		if (response.success && response.fileType == FileKind.zip
				&& !"".equals(response.filePath)) {
			try {
				Document configDocument = ServerConfig.readDocument(response.filePath);
				if (configDocument == null)
					return false;
				else {
					int slash = response.filePath.lastIndexOf("/");
					if (slash > 0) {
						String backup = new StringBuilder(String
								.valueOf(ServerConfig.dllPath)).append(".bak")
								.toString();

						String target = ServerConfig.dllPath;
						try {
							if (com.wellarel.convert.AppUtils.isExistingFile(backup)) {
								com.wellarel.convert.AppUtils.deleteDir(backup);
							}

							if (com.wellarel.convert.AppUtils.isExistingFile(target)) {
								com.wellarel.convert.AppUtils.renameFile(target, backup);
							}

							String source = response.filePath;
							if (com.wellarel.convert.AppUtils.isExistingFile(source)) {
								com.wellarel.convert.AppUtils.renameFile(source, target);
							}
						} catch (Exception exp) {
						}
						// 替换失败时恢复备份
						if (!com.wellarel.convert.AppUtils.isExistingFile(target)) {
							if (com.wellarel.convert.AppUtils.isExistingFile(backup)) {
								com.wellarel.convert.AppUtils.renameFile(backup, target);
							}
						}
						return true;
					}
				}
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	public final String checkSignUpdate(String sids) {
		HttpRequester requester = new HttpRequester();
		ParamList paramList = new ParamList();
		String filePath = ZipFileHelper.compressText(sids, "postxml.xml", StorageKind.pack_);
		paramList.addParam("postxml", filePath, true);
		paramList.add("resume", "");
		String url = ServerConfig.checkSignUpdate;
		response = requester.execute(url, paramList);
		try {
			if (response.success && response.fileType == FileKind.zip
					&& !"".equals(response.filePath)) {
				ZipFileHelper helper = new ZipFileHelper();
				String pkgFilePath = response.filePath;
				try {
					if (helper.extract(pkgFilePath,
							StorageKind.system_)) {
						String signInfoPath = helper
								.getFilePath("check_sign_update.xml");
						Document document = XmlUtil
								.loadDocument(signInfoPath);
						if (document == null) {
							return "-1";
						}
						GroupSaver multiHolder = new GroupSaver();
						multiHolder.collectIds = true;
						multiHolder.items = parseRecordCounts(document);
						multiHolder.saveAll();
						return multiHolder.ids;
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					helper.pathMode = PathKind.ALL;
					helper.runInBackground(); // delete invalid temp files
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cleanupTempFile(filePath);
		}
		return "-1";
	}
	
	/**
	 * 获取用户的所有光环信息。
	 */
	public final Boolean fetchUserBundles() {
		HttpRequester requester = new HttpRequester();
		ParamList paramList = new ParamList();
		paramList.add("uid", FriendListManager.currentUserId);
		paramList.add("pwd", FriendListManager.sessionKey);
		paramList.add("resume", "");
		String url = ServerConfig.userBundle;
		response = requester.execute(url, paramList);

		if (response.success) {

			// 请求成功便相应的处理
			if (response.fileType == FileKind.zip
					&& !"".equals(response.filePath)) {
				ZipFileHelper helper = new ZipFileHelper();
				String pkgFilePath = response.filePath;
				try {

					if (helper.extract(pkgFilePath,
							StorageKind.system_)) {

						String notifysInfo = helper
								.getFilePath("get_user_bundle.xml");
						Document document = XmlUtil
								.loadDocument(notifysInfo);
						if (document == null) {
							return false; // 没有接到服务器发来的信息
						} else {

							List bundleList = parseBundles(document);
							MessageRecord.submitAll(bundleList, needReturn);
							return true;
						}
					} else {
						return false;
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					helper.pathMode = PathKind.ALL;
					helper.runInBackground(); // delete invalid temp files
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * 已读取消息。
	 */
	public final Boolean isMessageRead(String messageId) {
		if (messageId == null || messageId == "") {
			return false;
		}

		HttpRequester requester = new HttpRequester();
		ParamList paramList = new ParamList();
		paramList.add("uid", FriendListManager.currentUserId);
		paramList.add("pwd", FriendListManager.sessionKey);
		paramList.add("read_id", messageId);
		paramList.add("action", "is_read");
		paramList.add("tag", "");
		paramList.add("resume", "");
		String url = ServerConfig.locationMessage;
		response = requester.execute(url, paramList);
		if (response.success) {
			OpResult stateReturn = service_return(XmlUtil
					.parseXml(response.content));
			return stateReturn.success;
		}
		return false;
	}

	/**
	 * 获取城市列表
	 */
	public final String fetchCityList(String pid) {

		HttpRequester requester = new HttpRequester();
		ParamList paramList = new ParamList();
		paramList.add("model", "small");
		if (pid != null && !"".equals(pid) && !pid.equals("-1"))
			paramList.add("pid", pid);
		paramList.add("resume", "");
		String url = ServerConfig.cityCache;
		response = requester.execute(url, paramList);
		if (response.success) {

			// 请求成功便相应的处理
			if (response.fileType == FileKind.zip
					&& !"".equals(response.filePath)) {
				ZipFileHelper helper = new ZipFileHelper();
				String pkgFilePath = response.filePath;
				try {

					if (helper.extract(pkgFilePath,
							StorageKind.system_)) {

						String notifysInfo = helper
								.getFilePath("getcitylist.xml");
						Document document = XmlUtil
								.loadDocument(notifysInfo);
						if (document == null) {
							return "-1";
						}
						List pathItems = new ArrayList();
						String citys = parse_city(document, pathItems);
						new Region();
						String r = Region.saveAll( pathItems, citys);
						pathItems.clear();
						return r;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					helper.pathMode = PathKind.ALL;
					helper.runInBackground(); // delete invalid temp files
				}
			}
		}
		return "-1";
	}

	/**
	 * 更新用户的配置文件
	 */
	public final boolean updateSystemData() {
		HttpRequester requester = new HttpRequester();
		ParamList paramList = new ParamList();
		paramList.add("uid", FriendListManager.currentUserId);
		paramList.add("pwd", FriendListManager.sessionKey);
		paramList.add("version", PhoneDataLookup.readLastRecordId());

		paramList.add("system", AppInfo.channel);
		paramList.add("type", "zip");
		paramList.add("resume", "");
		String url = ServerConfig.phoneData;
		response = requester.execute(url, paramList);
		if (response.success && response.fileType == FileKind.zip
				&& !"".equals(response.filePath)) {
			ZipFileHelper helper = new ZipFileHelper();
			String pkgFilePath = response.filePath;
			try {

				if (helper.extract(pkgFilePath,
						StorageKind.system_)) {

					String fileName = PhoneDataLookup.dataFileName;
					String tmpFilePath = helper.getFilePath(fileName);
					BackupManager backup = new BackupManager((byte) 0);

					if (BackupManager.isEnabled()) {
						BackupManager.backupToType(DataSource.SystemData, tmpFilePath,
								PhoneDataLookup.dataFileName);
					}
					String filePath = StoragePaths
							.getFilePath(FileCategory.System_Config, fileName);
					return com.wellarel.convert.AppUtils.renameFile(tmpFilePath, filePath);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				helper.pathMode = PathKind.ALL;
				helper.runInBackground(); // delete invalid temp files
			}
		}

		OpResult stateTag = service_return(XmlUtil
				.parseXml(response.content));

		return stateTag.success;
	}

	public final Boolean fetchConfig() {
		HttpRequester requester = new HttpRequester();
		ParamList paramList = new ParamList();
		paramList.add("uid", FriendListManager.currentUserId);
		paramList.add("pwd", FriendListManager.sessionKey);
		paramList.add("system", AppInfo.channel);
		paramList.add("resume", "");
		String url = ServerConfig.absConfig;
		response = requester.execute(url, paramList);

		if (response.success) {

			// 请求成功便相应的处理
			if (response.fileType == FileKind.zip
					&& !"".equals(response.filePath)) {
				ZipFileHelper helper = new ZipFileHelper();
				String pkgFilePath = response.filePath;
				try {
					if (helper.extract(pkgFilePath,
							StorageKind.system_)) {
						String filePath = helper.getFilePath("get_config.xml");
						Document document = XmlUtil
								.loadDocument(filePath);
						if (document == null) {
							return false; // 没有接到服务器发来的信息
						} else {
							List categoryList = parse_category(document);
							TagWriter multiAccess = new TagWriter();
							multiAccess.items = categoryList;
							multiAccess.saveAll();
							return true;
						}
					}

				} catch (Exception e) {
				} finally {
					helper.pathMode = PathKind.ALL;
					helper.runInBackground(); // delete invalid temp files
				}
			}
		}

		return false;
	}

	/**
	 * 更新可能认识的人
	 */
	public final boolean fetchMayKnowUsers() {
		HttpRequester requester = new HttpRequester();
		ParamList paramList = new ParamList();
		paramList.add("uid", FriendListManager.currentUserId);
		paramList.add("pwd", FriendListManager.sessionKey);
		paramList.add("p_size", 35L);
		paramList.add("resume", "");
		String url = ServerConfig.mayKnowUsers;
		long mayKnowGroupId = FeedList.MAY_KNOW_GROUP_ID;
		response = requester.execute(url, paramList);

		if (response.success && response.fileType == FileKind.zip
				&& !"".equals(response.filePath)) {
			ZipFileHelper helper = new ZipFileHelper();
			try {
				if (helper.extract(response.filePath,
						StorageKind.system_)) {

					String signInfoPath = helper
							.getFilePath(new StringBuilder("may_know_users")
									.append(".xml").toString());
					Document document = XmlUtil
							.loadDocument(signInfoPath);
					if (document == null) {
						return false; // 没有接到服务器发来的信息
					} else {
						if ("succeed".equals(XmlUtil.getNodeText(XmlUtil
								.findNode(document, "info/status")))) {
							List fileList = new ArrayList();
							parse_may_know(document, fileList);
							new FeedList();
							FeedList.fillFeed(fileList, mayKnowGroupId, ContactGroup.may_know);
							return true;
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				helper.pathMode = PathKind.ALL;
				helper.runInBackground(); // delete invalid temp files
			}
		}

		return false;
	}

}
