/*
 * Stand-in for the app's server (not part of the app): the in-memory state the HTTP and IM parts
 * share. Built from a seed file (stubs/server/seed.txt); everything the app posts is kept here.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class State {

	public static final class User {
		public long id;
		public String phone, pwd, name, nick, head = "", la = "", lo = "", school = "", company = "", info = "", birthday = "";
		public int sex = -1, city = -1;
		/** 0: anyone may add, 1: a request must be approved */
		public int friendCheck, phoneShow, signShow;
		public boolean showLocation = true;
	}

	public static final class Group {
		public long id;
		public String name;
		public boolean sys;
	}

	/** one side of a friendship: the owner's group for the friend and the owner's remark */
	public static final class Link {
		public long gid;
		public String remark = "";
	}

	public static final class Sign {
		public long id, uid;
		public String body, image = "", time;
		public int praise, stamp;
		public final List<Reply> replies = new ArrayList<>();
	}

	public static final class Reply {
		public long id, sid, uid, pid;
		public String body, time;
	}

	/** a notice to a user; friend requests are notices of category add_validate (id = request id) */
	public static final class Notice {
		public long id, to, from;
		public String cat, title, body, time, target = "";
		public int kind = -1;
		public boolean read, done;
	}

	public static final class Bundle {
		public long id, uid;
		public int platform, freq;
		public String account, time;
	}

	public final Map<Long, User> users = new LinkedHashMap<>();
	public final Map<Long, List<Group>> groups = new LinkedHashMap<>();
	public final Map<Long, Map<Long, Link>> friends = new LinkedHashMap<>();
	public final List<Sign> signs = new ArrayList<>();
	public final List<Notice> notices = new ArrayList<>();
	public final List<Bundle> bundles = new ArrayList<>();
	/** [kind, from user, addresses, text] */
	public final List<String[]> invites = new ArrayList<>();
	/** [user, text, time] */
	public final List<String[]> feedback = new ArrayList<>();
	/** each user's address book backup: number -> name */
	public final Map<Long, Map<String, String>> contactBackups = new LinkedHashMap<>();
	/** uploaded files by name (head photos, sign pictures) */
	public final Map<String, byte[]> files = new LinkedHashMap<>();
	/** city rows: id, pid, name, code, la, lo */
	public final List<String[]> cities = new ArrayList<>();
	/** notice categories: id, pid, name, title */
	public final List<String[]> categories = new ArrayList<>();
	public int clientVersion;
	public String clientNotes = "";
	private long nextId = 10000;

	public static State load(Path seed) throws IOException {
		State s = new State();
		for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "user": {
				User u = new User();
				u.id = Long.parseLong(f[1]);
				u.phone = f[2];
				u.pwd = f[3];
				u.name = f[4];
				u.nick = f[5];
				u.sex = Integer.parseInt(f[6]);
				u.city = Integer.parseInt(f[7]);
				u.friendCheck = Integer.parseInt(f[8]);
				s.users.put(u.id, u);
				break;
			}
			case "group": {
				Group g = new Group();
				g.id = Long.parseLong(f[2]);
				g.name = f[3];
				g.sys = "1".equals(f[4]);
				s.groups.computeIfAbsent(Long.parseLong(f[1]), k -> new ArrayList<>()).add(g);
				break;
			}
			case "friend":
				s.befriend(Long.parseLong(f[1]), Long.parseLong(f[2]));
				break;
			case "sign": {
				Sign g = new Sign();
				g.id = Long.parseLong(f[1]);
				g.uid = Long.parseLong(f[2]);
				g.time = f[3];
				g.body = f[4];
				s.signs.add(g);
				break;
			}
			case "city":
				s.cities.add(new String[] { f[1], f[2], f[3], f[4], f[5], f[6] });
				break;
			case "category":
				s.categories.add(new String[] { f[1], f[2], f[3], f[4] });
				break;
			case "client":
				s.clientVersion = Integer.parseInt(f[1]);
				s.clientNotes = f[2];
				break;
			}
		}
		return s;
	}

	public synchronized long newId() {
		return ++nextId;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public synchronized boolean hasUser(long userId) {
		return users.containsKey(userId);
	}

	/** the user whose id and password (session key) match, else null */
	public synchronized User login(String uid, String pwd) {
		try {
			User u = users.get(Long.parseLong(uid));
			return u != null && u.pwd.equals(pwd) ? u : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public synchronized Map<Long, Link> friendsOf(long uid) {
		return friends.computeIfAbsent(uid, k -> new LinkedHashMap<>());
	}

	public synchronized boolean isFriend(long a, long b) {
		return friendsOf(a).containsKey(b);
	}

	/** the user's group a new friend goes into: the system group for the 客服 user, else the first other */
	public synchronized long groupFor(long owner, long friend) {
		boolean sys = friend == 1008;
		for (Group g : groups.getOrDefault(owner, List.of()))
			if (g.sys == sys)
				return g.id;
		return 0;
	}

	public synchronized void befriend(long a, long b) {
		Link la = new Link(), lb = new Link();
		la.gid = groupFor(a, b);
		lb.gid = groupFor(b, a);
		friendsOf(a).put(b, la);
		friendsOf(b).put(a, lb);
	}

	public synchronized void unfriend(long a, long b) {
		friendsOf(a).remove(b);
		friendsOf(b).remove(a);
	}

	public synchronized Sign sign(long id) {
		for (Sign g : signs)
			if (g.id == id)
				return g;
		return null;
	}

	public synchronized String categoryId(String name) {
		for (String[] c : categories)
			if (c[2].equals(name))
				return c[0];
		return "-1";
	}

	public synchronized Notice notify(long to, long from, String cat, String body) {
		Notice n = new Notice();
		n.id = newId();
		n.to = to;
		n.from = from;
		n.cat = cat;
		n.body = body;
		n.time = now();
		for (String[] c : categories)
			if (c[2].equals(cat))
				n.title = c[3];
		notices.add(n);
		return n;
	}
}
