/*
 * Stand-in for the app's server (not part of the app): the HTTP part. Each path is one request of
 * config.ServerApi / ServerApi2; parameters come as a form (or multipart with files), replies are
 * XML (info/status = succeed, info/error, items) or a zip of named XML files, read from and
 * written to State. Also the bind page the app's web view opens, standing in for the weibo
 * platforms' sign-in (it binds at once).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

final class HttpPart implements HttpHandler {

	private final State st;

	HttpPart(State state) {
		this.st = state;
	}

	/** one request: its form fields, uploaded files, the signed-in user and the reply */
	private final class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		String host;
		State.User me;
		String type = "text/xml; charset=utf-8";
		byte[] body;

		String s(String k) {
			return p.getOrDefault(k, "");
		}

		long l(String k, long d) {
			try {
				return Long.parseLong(s(k).trim());
			} catch (NumberFormatException e) {
				return d;
			}
		}

		void xml(String x) {
			body = x.getBytes(StandardCharsets.UTF_8);
		}

		void ok(String items) {
			xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><info><status>succeed</status>" + items + "</info>");
		}

		void fail(String error) {
			fail("failed", error);
		}

		void fail(String status, String error) {
			xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><info><status>" + status + "</status><error>" + esc(error)
					+ "</error></info>");
		}

		/** a zip of one XML file holding the succeed reply with these items */
		void zip(String name, String items) throws IOException {
			zip(Map.of(name, "<?xml version=\"1.0\" encoding=\"utf-8\"?><info><status>succeed</status>" + items + "</info>"));
		}

		void zip(Map<String, String> entries) throws IOException {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(bo)) {
				for (Map.Entry<String, String> e : entries.entrySet()) {
					z.putNextEntry(new ZipEntry(e.getKey()));
					z.write(e.getValue().getBytes(StandardCharsets.UTF_8));
					z.closeEntry();
				}
			}
			type = "application/zip";
			body = bo.toByteArray();
		}

		String url(String file) {
			return file == null || file.isEmpty() ? "" : "http://" + host + "/file/" + file;
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.host = ex.getRequestHeaders().getFirst("Host");
		String path = ex.getRequestURI().getPath().substring(1);
		if ("api/bind".equals(path)) {
			// the bind the app opens goes on to the platform's sign-in, which returns to the bind page
			ex.getResponseHeaders().set("Location", "/tblog_oauth_bundle.php?" + ex.getRequestURI().getRawQuery());
			ex.sendResponseHeaders(302, -1);
			ex.close();
			return;
		}
		try {
			if (path.startsWith("file/")) {
				byte[] f = st.files.get(path.substring(5));
				if (f == null)
					r.fail("文件不存在");
				else {
					r.type = "image/png";
					r.body = f;
				}
			} else {
				readParams(ex, r);
				synchronized (st) {
					route(path, r);
				}
			}
		} catch (Exception e) {
			r.fail("服务器错误: " + e);
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(200, r.body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(r.body);
		}
	}

	private void route(String path, Req r) throws IOException {
		// requests that need no account
		switch (path) {
		case "check_download":
			checkDownload(r);
			return;
		case "update_config":
			r.zip(Map.of("config.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><config><id>" + esc(r.s("config_id"))
					+ "</id><version>" + st.clientVersion + "</version></config>"));
			return;
		case "get_city_list": {
			StringBuilder b = new StringBuilder();
			for (String[] c : st.cities)
				if (r.s("pid").isEmpty() || c[1].equals(r.s("pid")))
					b.append(item("id", c[0], "pid", c[1], "cn", c[2], "code", c[3], "la", c[4], "lo", c[5]));
			r.zip("getcitylist.xml", b.toString());
			return;
		}
		case "check_sign_update":
			checkSignUpdate(r);
			return;
		case "tblog_oauth_bundle.php": {
			// the bind page the platform's sign-in (binding at once) returns to; its status element holds the result, 1 bound
			State.User u = st.users.get(r.l("uid", -1));
			r.me = u;
			r.p.put("account", r.s("name"));
			r.p.put("platform", r.s("cate"));
			if (u == null) {
				html(r, "用户不存在", "0");
				return;
			}
			bundle(r);
			boolean bound = new String(r.body, StandardCharsets.UTF_8).contains("succeed");
			html(r, bound ? "绑定成功：" + r.s("name") : "绑定失败", bound ? "1" : "0");
			return;
		}
		}
		if (path.startsWith("page/")) {
			State.User u = st.users.get(r.l("uid", -1));
			html(r, (u == null ? "" : u.nick + "，") + "欢迎" + ("page/".equals(path) ? "加入" : "了解合作：" + path.substring(5)), null);
			return;
		}
		r.me = st.login(r.s("uid"), r.s("pwd"));
		if (r.me == null) {
			r.fail("用户名或密码错误，请重新登录");
			return;
		}
		State.User me = r.me;
		switch (path) {
		case "get_all_friends_info": {
			StringBuilder g = new StringBuilder(), c = new StringBuilder();
			Map<Long, State.Link> fs = st.friendsOf(me.id);
			for (State.Group gr : st.groups.getOrDefault(me.id, List.of())) {
				int n = 0;
				for (State.Link l : fs.values())
					if (l.gid == gr.id)
						n++;
				g.append(item("gid", "" + gr.id, "g_n", gr.name, "a_c", "" + n, "pid", "0", "sys", gr.sys ? "1" : "0"));
			}
			for (Map.Entry<Long, State.Link> e : fs.entrySet()) {
				State.User f = st.users.get(e.getKey());
				c.append(item("uid", "" + f.id, "p", f.phone, "un", f.name, "gid", "" + e.getValue().gid, "sys",
						f.id == 1008 ? "1" : "0", "s_p", "" + f.signShow, "us_p", "" + f.friendCheck, "p_u", r.url(f.head)));
			}
			r.zip("get_all_friends_info.xml", "<g_item>" + g + "</g_item><c_item>" + c + "</c_item>");
			break;
		}
		case "get_user_info": {
			StringBuilder b = new StringBuilder();
			for (State.User u : users(r.s("uidlist")))
				b.append(userItem(r, u));
			r.zip("get_user_info.xml", b.toString());
			break;
		}
		case "get_user_basic_info": {
			StringBuilder b = new StringBuilder();
			for (State.User u : users(r.s("uidlist")))
				b.append(item("id", "" + u.id, "p_u", r.url(u.head), "u_n", u.name, "n", u.nick));
			r.zip("get_user_basic_info.xml", b.toString());
			break;
		}
		case "user_location": {
			StringBuilder b = new StringBuilder();
			for (State.User u : users(r.s("uidlist")))
				if ((u == me || st.isFriend(me.id, u.id)) && u.showLocation && !u.la.isEmpty())
					b.append(item("uid", "" + u.id, "la", u.la, "lo", u.lo, "nn", u.nick, "sex", "" + u.sex));
			r.zip("user_location.xml", b.toString());
			break;
		}
		case "save_location":
			if (!r.s("la").isEmpty()) {
				me.la = r.s("la");
				me.lo = r.s("lo");
			}
			if (!r.s("sex").isEmpty())
				me.sex = (int) r.l("sex", me.sex);
			if (!r.s("user_name").isEmpty())
				me.name = r.s("user_name");
			r.ok("");
			break;
		case "casual_upload": {
			// a chat picture, kept under a new file id (the message carries it to the friend)
			byte[] f = r.files.get("image");
			if (f == null) {
				r.fail("没有收到图片");
				break;
			}
			String id = "" + st.newId();
			st.files.put(id, f);
			r.ok(item("fid", id));
			break;
		}
		case "casual_image":
		case "sound_download": {
			// mid: the message's file id (fid: the friend who sent it)
			byte[] f = st.files.get(r.s("mid"));
			if (f == null)
				r.fail("文件不存在");
			else {
				r.type = "image/png";
				r.body = f;
			}
			break;
		}
		case "message":
			messages(r);
			break;
		case "update_sign_remark": {
			State.Sign g = st.sign(r.l("tblog_id", -1));
			if (g == null) {
				r.fail("内容不存在");
				break;
			}
			// the app's store.ActionType codes: 1 praise, 0 stamp
			if (r.l("type", 0) == 1)
				g.praise++;
			else
				g.stamp++;
			r.ok("");
			break;
		}
		case "get_record_count": {
			StringBuilder b = new StringBuilder();
			for (String id : r.s("sidlist").split(",")) {
				State.Sign g = st.sign(parse(id));
				if (g != null)
					b.append(signItem(r, g));
			}
			r.zip("get_record_count.xml", b.toString());
			break;
		}
		case "get_user_bundle": {
			StringBuilder b = new StringBuilder();
			for (State.Bundle d : st.bundles)
				if (d.uid == me.id)
					b.append(bundleItem(d));
			r.zip("get_user_bundle.xml", b.toString());
			break;
		}
		case "get_config": {
			StringBuilder b = new StringBuilder();
			for (String[] c : st.categories)
				b.append(item("id", c[0], "pid", c[1], "n", c[2], "t", c[3], "tag", c[2], "d", c[3]));
			r.zip("get_config.xml", "<sys_category>" + b + "</sys_category>");
			break;
		}
		case "phone_data":
			r.fail("没有新的号码数据");
			break;
		case "may_know_users": {
			StringBuilder b = new StringBuilder();
			int max = (int) r.l("p_size", 35);
			Map<Long, Integer> common = new LinkedHashMap<>();
			for (Long f : st.friendsOf(me.id).keySet())
				for (Long ff : st.friendsOf(f).keySet())
					if (ff != me.id && !st.isFriend(me.id, ff))
						common.merge(ff, 1, Integer::sum);
			for (Map.Entry<Long, Integer> e : common.entrySet()) {
				if (max-- <= 0)
					break;
				State.User u = st.users.get(e.getKey());
				b.append(item("uid", "" + u.id, "un", u.name, "s", "" + u.sex, "ba", "", "c_y", "" + u.city, "p_u",
						r.url(u.head), "r", e.getValue() + "个共同好友"));
			}
			r.zip("may_know_users.xml", b.toString());
			break;
		}
		default:
			friendsAndSigns(path, r);
		}
	}

	/** the requests of config.ServerApi: friends, search, settings, accounts, signs and replies */
	private void friendsAndSigns(String path, Req r) {
		State.User me = r.me;
		switch (path) {
		case "add_friend": {
			State.User f = st.users.get(r.l("fid", -1));
			if (f == null || f == me)
				r.fail("用户不存在");
			else if (st.isFriend(me.id, f.id))
				r.fail("对方已经是您的好友");
			else if (f.friendCheck == 1) {
				st.notify(f.id, me.id, "add_validate", me.nick + "请求添加您为好友");
				r.fail("approve", "已发送好友请求，等待对方验证");
			} else {
				st.befriend(me.id, f.id);
				st.notify(f.id, me.id, "as_friend", me.nick + "已添加您为好友");
				r.ok(userItem(r, f));
			}
			break;
		}
		case "delete_friend":
			if (!st.isFriend(me.id, r.l("fid", -1)))
				r.fail("对方不是您的好友");
			else {
				st.unfriend(me.id, r.l("fid", -1));
				r.ok("");
			}
			break;
		case "set_remark": {
			State.Link l = st.friendsOf(me.id).get(r.l("fid", -1));
			if (l == null)
				r.fail("对方不是您的好友");
			else {
				l.remark = r.s("remark");
				r.ok("");
			}
			break;
		}
		case "search_user": {
			// key matches a phone number exactly or a name in part; the other fields narrow it
			List<State.User> found = new ArrayList<>();
			String key = r.s("key");
			for (State.User u : st.users.values()) {
				if (u == me || ("1".equals(r.s("no_friend")) && st.isFriend(me.id, u.id)))
					continue;
				if (!key.isEmpty() && !u.phone.equals(key) && !u.name.contains(key) && !u.nick.contains(key))
					continue;
				if ((!r.s("city").isEmpty() && !r.s("city").equals("" + u.city)) || (r.l("sex", -1) >= 0 && r.l("sex", -1) != u.sex))
					continue;
				// province: the parent of the user's city
				if (!r.s("province").isEmpty() && st.cities.stream().noneMatch(c -> c[0].equals("" + u.city) && c[1].equals(r.s("province"))))
					continue;
				// new: newest accounts first, after (refresh) or before the last one the app holds
				long seq = r.l("seq", -1);
				if ("new".equals(r.s("order")) && seq > 0 && ("1".equals(r.s("refresh")) ? u.id <= seq : u.id >= seq))
					continue;
				found.add(u);
			}
			if ("new".equals(r.s("order")))
				found.sort((a, b) -> Long.compare(b.id, a.id));
			else if ("common".equals(r.s("order")))
				found.sort((a, b) -> common(me.id, b.id) - common(me.id, a.id));
			int size = (int) r.l("p_size", 20), from = r.l("seq", -1) > 0 ? 0 : (int) Math.max(0, (r.l("page", 1) - 1) * size);
			StringBuilder b = new StringBuilder();
			for (int i = from; i < Math.min(found.size(), from + size); i++)
				b.append(userItem(r, found.get(i)));
			r.ok(b.toString());
			break;
		}
		case "confirm_friend": {
			State.Notice n = null;
			// id: the user who asked (the app answers with the notice's o_u)
			for (State.Notice x : st.notices)
				if (x.from == r.l("id", -1) && x.to == me.id && "add_validate".equals(x.cat) && !x.done)
					n = x;
			if (n == null) {
				r.fail("该请求已处理或不存在");
				break;
			}
			n.done = n.read = true;
			if ("OK".equals(r.s("result"))) {
				st.befriend(me.id, n.from);
				st.notify(n.from, me.id, "as_friend", me.nick + "同意了您的好友请求");
				r.ok(userItem(r, st.users.get(n.from)));
			} else {
				st.notify(n.from, me.id, "refuse", me.nick + "拒绝了您的好友请求" + (r.s("reason").isEmpty() ? "" : "：" + r.s("reason")));
				r.ok("");
			}
			break;
		}
		case "invite":
			if (r.s("to").isEmpty())
				r.fail("请填写邀请的地址");
			else {
				st.invites.add(new String[] { r.s("type"), "" + me.id, r.s("to"), r.s("pwd2") });
				r.ok("");
			}
			break;
		case "update_profile":
			// only the fields sent change
			me.name = r.p.getOrDefault("name", me.name);
			me.sex = (int) r.l("sex", me.sex);
			me.city = (int) r.l("city", me.city);
			me.school = r.p.getOrDefault("school", me.school);
			me.company = r.p.getOrDefault("company", me.company);
			me.info = r.p.getOrDefault("info", me.info);
			me.birthday = r.p.getOrDefault("birthday", me.birthday);
			r.ok(userItem(r, me));
			break;
		case "privacy":
			me.friendCheck = (int) r.l("f_v", me.friendCheck);
			me.phoneShow = (int) r.l("p_v", me.phoneShow);
			me.showLocation = "1".equals(r.s("s_l"));
			r.ok("");
			break;
		case "upload_head": {
			byte[] f = r.files.get("head");
			if (f == null) {
				r.fail("没有收到头像");
				break;
			}
			// the app reads name_s.png as the small head and name_b.png as the big one
			String name = "head" + st.newId();
			me.head = name + "_s.png";
			st.files.put(me.head, f);
			st.files.put(name + "_b.png", f);
			track(me, 5, me.nick + "更换了头像", me.head);
			r.ok(userItem(r, me));
			break;
		}
		case "contact_backup": {
			// the phone's contacts ("name<TAB>number" lines) join the user's backup; the whole backup is answered
			Map<String, String> backup = st.contactBackups.computeIfAbsent(me.id, k -> new LinkedHashMap<>());
			for (String line : r.s("contacts").split("\n"))
				if (line.indexOf('\t') > 0)
					backup.put(line.substring(line.indexOf('\t') + 1), line.substring(0, line.indexOf('\t')));
			StringBuilder b = new StringBuilder();
			for (Map.Entry<String, String> e : backup.entrySet())
				b.append(item("n", e.getValue(), "p", e.getKey()));
			r.ok(b.toString());
			break;
		}
		case "feedback":
			if (r.s("text").isBlank())
				r.fail("请填写反馈内容");
			else {
				st.feedback.add(new String[] { "" + me.id, r.s("text"), State.now() });
				r.ok("");
			}
			break;
		case "bundle":
			bundle(r);
			break;
		case "add_sign": {
			State.Sign g = new State.Sign();
			g.id = st.newId();
			g.uid = me.id;
			g.body = r.s("text");
			g.time = State.now();
			byte[] pic = r.files.get("image");
			if (pic != null) {
				g.image = "sign" + g.id + ".jpg";
				st.files.put(g.image, pic);
			} else if (st.files.containsKey(r.s("image_url").replaceFirst(".*/file/", ""))) {
				g.image = r.s("image_url").replaceFirst(".*/file/", "");
			}
			if (g.body.isBlank() && pic == null) {
				r.fail("内容不能为空");
				break;
			}
			st.signs.add(g);
			track(me, 10, g.body, "" + g.id);
			r.ok(signItem(r, g));
			break;
		}
		case "delete_sign": {
			State.Sign g = st.sign(r.l("sid", -1));
			if (g == null) {
				r.fail("内容不存在");
			} else if ("reply".equals(r.s("type"))) {
				if (!g.replies.removeIf(x -> x.id == r.l("rid", -1) && (x.uid == me.id || g.uid == me.id)))
					r.fail("不能删除这条回复");
				else
					r.ok("");
			} else if (g.uid != me.id) {
				r.fail("只能删除自己的签名");
			} else {
				st.signs.remove(g);
				r.ok("");
			}
			break;
		}
		case "get_sign": {
			State.Sign g = st.sign(r.l("sid", -1));
			if (g == null)
				r.fail("内容不存在或已被删除");
			else
				r.ok(signItem(r, g));
			break;
		}
		case "add_reply": {
			State.Sign g = st.sign(r.l("sid", -1));
			if (g == null) {
				r.fail("内容不存在或已被删除");
				break;
			}
			if (r.s("text").isBlank()) {
				r.fail("回复不能为空");
				break;
			}
			State.Reply x = new State.Reply();
			x.id = st.newId();
			x.sid = g.id;
			x.uid = me.id;
			x.pid = r.l("pid", -1);
			x.body = r.s("text");
			x.time = State.now();
			g.replies.add(x);
			if ("1".equals(r.s("sign"))) {
				State.Sign s = new State.Sign();
				s.id = st.newId();
				s.uid = me.id;
				s.body = x.body;
				s.time = x.time;
				st.signs.add(s);
			}
			// o_u: who is told of the reply, the author of the replied reply or of the sign
			long to = g.uid;
			for (State.Reply p : g.replies)
				if (p.id == x.pid)
					to = p.uid;
			r.ok(replyItem(x, "o_u", "" + to));
			break;
		}
		case "get_reply": {
			State.Sign g = st.sign(r.l("sid", -1));
			if (g == null) {
				r.fail("内容不存在或已被删除");
				break;
			}
			StringBuilder b = new StringBuilder(signItem(r, g).replace("<item>", "<sign>").replace("</item>", "</sign>"));
			for (State.Reply x : g.replies)
				if (x.id > r.l("since", -1))
					b.append(replyItem(x, "n", st.users.get(x.uid).nick));
			r.ok(b.toString());
			break;
		}
		case "user_signs": {
			State.User f = st.users.get(r.l("fid", -1));
			if (f == null || (f != me && !st.isFriend(me.id, f.id) && f.signShow != 0)) {
				r.fail("无权查看对方的签名");
				break;
			}
			long edge = r.l("edge", -1);
			boolean newer = "1".equals(r.s("refresh"));
			List<State.Sign> list = new ArrayList<>();
			for (State.Sign g : st.signs)
				if (g.uid == f.id && (edge <= 0 || (newer ? g.id > edge : g.id < edge)))
					list.add(g);
			list.sort((a, b) -> Long.compare(b.id, a.id));
			StringBuilder b = new StringBuilder();
			// the newest page; newer signs (a refresh) oldest first, as the app puts each on top of its list
			for (int i = 0; i < Math.min(list.size(), r.l("p_size", 20)); i++)
				b.insert(newer ? 0 : b.length(), signItem(r, list.get(i)));
			r.ok(b.toString());
			break;
		}
		default:
			r.fail("未知的请求: " + path);
		}
	}

	/** notices: get_notice (system and request notices), get_add_msg (also new friends), is_read */
	private void messages(Req r) throws IOException {
		State.User me = r.me;
		String action = r.s("action");
		if ("is_read".equals(action)) {
			for (State.Notice n : st.notices)
				if (n.to == me.id && ("," + r.s("read_id") + ",").contains("," + n.id + ","))
					n.read = true;
			r.ok("");
			return;
		}
		long since = r.l("get_notice".equals(action) ? "msg_read_id" : "id", -1);
		StringBuilder notice = new StringBuilder(), friend = new StringBuilder(), track = new StringBuilder();
		for (State.Notice n : st.notices) {
			if (n.to != me.id || n.id <= since)
				continue;
			String cid = st.categoryId(n.cat), pid = "-1";
			for (String[] c : st.categories)
				if (c[0].equals(cid))
					pid = c[1];
			if ("user_have_track".equals(n.cat))
				track.append(item("uid", "" + n.from, "t", n.title, "b", n.body, "c", "" + n.kind, "did",
						n.kind == 5 ? r.url(n.target) : n.target, "id", "" + n.id, "e_t", "", "c_t", n.time));
			else
				notice.append(item("id", "" + n.id, "t", n.title, "b", n.body, "c_cid", "-1", "p_cid", pid, "cid", cid, "r",
						n.read ? "1" : "0", "o_u", "" + n.from, "r_u", "" + n.to, "c_t", n.time, "l_url", "", "l", "0"));
			if ("as_friend".equals(n.cat) && st.isFriend(me.id, n.from)) {
				State.User f = st.users.get(n.from);
				friend.append(item("uid", "" + f.id, "un", f.name, "kn", f.nick, "gid", "" + st.friendsOf(me.id).get(f.id).gid,
						"c_y", "" + f.city, "p", f.phone, "s_p", "" + f.signShow, "us_p", "" + f.friendCheck, "sys", "0", "p_u",
						r.url(f.head)));
			}
		}
		Map<String, String> z = new LinkedHashMap<>();
		z.put("notice.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><info><status>succeed</status>" + notice + "</info>");
		// new friends and friend tracks only when there are some (the app reads a present file as non-empty)
		if ("get_add_msg".equals(action) && friend.length() > 0)
			z.put("friend.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><info><status>succeed</status>" + friend + "</info>");
		if ("get_add_msg".equals(action) && track.length() > 0)
			z.put("notice2.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><info><status>succeed</status>" + track + "</info>");
		r.zip(z);
	}

	/** bound accounts of other sign platforms: bind, update, delete */
	private void bundle(Req r) {
		String action = r.s("action");
		if ("delete".equals(action)) {
			if (st.bundles.removeIf(d -> d.id == r.l("id", -1) && d.uid == r.me.id))
				r.ok("");
			else
				r.fail("该账号未绑定");
			return;
		}
		if (r.s("account").isBlank()) {
			r.fail("请填写账号");
			return;
		}
		State.Bundle d = null;
		for (State.Bundle x : st.bundles)
			if (x.uid == r.me.id && ("update".equals(action) ? x.id == r.l("id", -1) : x.platform == r.l("platform", -1)))
				d = x;
		if (d == null) {
			if ("update".equals(action)) {
				r.fail("该账号未绑定");
				return;
			}
			d = new State.Bundle();
			d.id = st.newId();
			d.uid = r.me.id;
			d.platform = (int) r.l("platform", -1);
			st.bundles.add(d);
		}
		d.account = r.s("account");
		d.freq = (int) r.l("freq", r.l("frc", 0));
		d.time = State.now();
		r.ok(bundleItem(d));
	}

	private static void html(Req r, String text, String status) {
		r.type = "text/html; charset=utf-8";
		r.body = ("<html><body><p>" + esc(text) + "</p>" + (status == null ? "" : "<input type=\"hidden\" id=\"status\" value=\""
				+ status + "\"/>") + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	private void checkDownload(Req r) throws IOException {
		if ("download".equals(r.s("action")))
			r.zip(Map.of("version.txt", "" + st.clientVersion));
		else if (r.l("version", 0) < st.clientVersion)
			r.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><info><status>update</status><enforce>false</enforce><body>"
					+ esc(st.clientNotes) + "</body></info>");
		else
			r.ok("");
	}

	/** the sign list request: a zipped postxml.xml with the user, a count, a type and (uid, edge sid) items */
	private void checkSignUpdate(Req r) throws IOException {
		String x = "";
		try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(r.files.getOrDefault("postxml", new byte[0])))) {
			if (z.getNextEntry() != null)
				x = new String(z.readAllBytes(), StandardCharsets.UTF_8);
		}
		r.me = st.login(tag(x, "uid"), tag(x, "pwd"));
		if (r.me == null) {
			r.fail("用户名或密码错误，请重新登录");
			return;
		}
		int count = (int) parse(tag(x, "count"));
		// type 0: the page older than the known sid (loading more), else the signs newer than it (all when none is known)
		boolean older = "0".equals(tag(x, "type"));
		StringBuilder b = new StringBuilder();
		Matcher m = Pattern.compile("<item><uid>(\\d+)</uid><sid>(-?\\d*)</sid></item>").matcher(x);
		while (m.find()) {
			long uid = Long.parseLong(m.group(1)), sid = parse(m.group(2));
			int n = 0;
			for (int i = st.signs.size() - 1; i >= 0 && n < Math.max(count, 1); i--) {
				State.Sign g = st.signs.get(i);
				if (g.uid == uid && (older && sid > 0 ? g.id < sid : g.id > sid) && (uid == r.me.id || st.isFriend(r.me.id, uid))) {
					b.append(signItem(r, g));
					n++;
				}
			}
		}
		r.zip("check_sign_update.xml", b.toString());
	}

	private String userItem(Req r, State.User u) {
		State.Link l = st.friendsOf(r.me.id).get(u.id);
		boolean known = u == r.me || l != null || u.phoneShow == 0;
		// under the keys the app reads: s_h the info, r my own school (a friend's: my remark), s_p the phone shown (0), p_t the friend check
		return item("id", "" + u.id, "p", known ? u.phone : "", "n", u.nick, "u_n", u.name, "ba", u.birthday, "c_y", "" + u.city, "s",
				"" + u.sex, "r", u == r.me ? u.school : l == null ? "" : l.remark, "c_n", u.company, "s_h", u.info, "sys",
				u.id == 1008 ? "1" : "0", "s_p", "" + u.phoneShow, "us_p", "" + u.friendCheck, "p_t", "" + u.friendCheck, "s_m", "1",
				"p_u", r.url(u.head), "la", u.la, "lo", u.lo, "f", l == null ? "0" : "1");
	}

	private String signItem(Req r, State.Sign g) {
		// counts as the app reads them (config.ServerApi2.parseRecordCounts): t_z praise, t_c stamp, r_c replies
		return item("uid", "" + g.uid, "sid", "" + g.id, "b", g.body, "sc", "0", "cid", "0", "v_c", "0", "r_c",
				"" + g.replies.size(), "c_c", "0", "o_s", "0", "p_s", "0", "d_t", g.time, "sv_id", "" + g.id, "f_c", "0",
				"t_c", "" + g.stamp, "t_z", "" + g.praise, "i_b", r.url(g.image));
	}

	private static String replyItem(State.Reply x, String k, String v) {
		return item("id", "" + x.id, "sid", "" + x.sid, "uid", "" + x.uid, "pid", "" + x.pid, "b", x.body, "c_t", x.time, k, v);
	}

	private static String bundleItem(State.Bundle d) {
		// ref: the sync interval in seconds, s_c: the platform
		return item("id", "" + d.id, "c_n", d.account, "s", "1", "c_c", "1", "cp_n", d.account, "c_p", "", "syn", "1", "ref",
				"" + d.freq, "c_t", d.time, "s_c", "" + d.platform);
	}

	/** a friend track to each friend (kind: the app's FeedType value, 5 head, 10 sign; target: head file or sign id) */
	private void track(State.User me, int kind, String body, String target) {
		for (Long f : st.friendsOf(me.id).keySet()) {
			State.Notice n = st.notify(f, me.id, "user_have_track", body);
			n.kind = kind;
			n.target = target;
		}
	}

	/** how many friends two users have in common */
	private int common(long a, long b) {
		int n = 0;
		for (Long f : st.friendsOf(a).keySet())
			if (st.isFriend(f, b))
				n++;
		return n;
	}

	private List<State.User> users(String ids) {
		List<State.User> list = new ArrayList<>();
		for (String id : ids.split(","))
			if (st.users.containsKey(parse(id)))
				list.add(st.users.get(parse(id)));
		return list;
	}

	private static long parse(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : "";
	}

	static String item(String... kv) {
		StringBuilder b = new StringBuilder("<item>");
		for (int i = 0; i < kv.length; i += 2)
			b.append('<').append(kv[i]).append('>').append(esc(kv[i + 1])).append("</").append(kv[i]).append('>');
		return b.append("</item>").toString();
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** form fields from the query and the body (url-encoded or multipart, whose file parts go to files) */
	private static void readParams(HttpExchange ex, Req r) throws IOException {
		form(ex.getRequestURI().getRawQuery(), r.p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/form-data")) {
			byte[] sep = ("--" + ct.substring(ct.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(body, sep, 0);
			while (at >= 0) {
				int start = at + sep.length + 2, next = indexOf(body, sep, start);
				if (next < 0)
					break;
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
				Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
				if (m.find()) {
					if (head.contains("filename="))
						r.files.put(m.group(1), value);
					else
						r.p.put(m.group(1), new String(value, StandardCharsets.UTF_8));
				}
				at = next;
			}
		} else {
			form(new String(body, StandardCharsets.UTF_8), r.p);
		}
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
