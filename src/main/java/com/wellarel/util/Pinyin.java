/*
 * Maps characters to pinyin syllables. Each character is encoded in GB2312, its two bytes become a
 * signed 16-bit code, and that code is looked up in a table of range starts. initTable fills the
 * shared static table and must run before any in-range lookup. Until it runs, those lookups throw,
 * and the callers catch this and return 0 or null. firstLetter gives the first letter for a
 * string's first character. toPinyinList converts a whole string and keeps each run of single-byte
 * characters together as one entry. Characters that the platform default charset encodes in one
 * byte are passed through, not looked up.
 */
package com.wellarel.util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public final class Pinyin {
	/**
	 * Keys are Integer range starts from -20319 up to -10247. Each key's syllable covers every
	 * code from that key up to the next key. The field is null until initTable runs.
	 */
	private static Hashtable pinyinTable;

	/**
	 * Returns a char code as an int. The result is 0 for null or empty input, for an unmapped
	 * character, or when anything throws.
	 */
	public static int firstLetter(String str) {
		try {
			if ((str == null) || (str.length() <= 0)) {
				return 0;
			}
			// Only the first char is examined; the rest of the string is ignored.
			String substring = str.substring(0, 1);
			// A char whose default-charset encoding has as many bytes as chars is treated as
			// single-byte and returned lowercased. For example, 'B' gives 98; digits and
			// punctuation pass through the same way.
			if (substring.getBytes().length == substring.length()) {
				return substring.toLowerCase().charAt(0);
			}
			// gb2312Code returns a primitive short, which is boxed here. 0 means the encoding
			// failed, and control falls through to the final return 0.
			Short code = gb2312Code(substring);
			if (code.shortValue() != 0) {
				// The short widens to int, so lookupPinyin boxes it as an Integer that can match
				// the table's Integer keys.
				String pinyin = lookupPinyin(code.shortValue());
				// An empty syllable means the code was outside the table's range, so there is no
				// letter to give.
				if (!pinyin.equals("")) {
					return pinyin.charAt(0);
				}
				return 0;
			}
		} catch (Exception e) {
		}
		// Also reached when the code is 0, or when an exception such as a null table was caught.
		return 0;
	}

	// Walks down to the nearest table key at or below the given GB2312 code
	private static String lookupPinyin(int key) {
		// Codes outside the lowest and highest keys return an empty string before the table is
		// read, so this check works even before initTable.
		if ((key < -20319) || (key > -10247)) {
			return "";
		}
		// key is an int, so containsKey boxes it to Integer. The range check keeps key at or above
		// -20319, which is itself a key, so the walk stops there at the latest. For example,
		// -20300 steps down to -20304 and returns "an".
		while (!pinyinTable.containsKey(key)) {
			key--;
		}
		return (String) pinyinTable.get(key);
	}

	/**
	 * Returns one entry for each multi-byte character and one for each run of adjacent single-byte
	 * characters. It returns null if anything throws, including for a null str, a null toLower or
	 * an uninitialised table.
	 */
	public static List toPinyinList(String str, Boolean toLower) {
		try {
			List result = new ArrayList();
			// Index of the last single-byte character seen, or -1 before any has been seen.
			// Multi-byte characters never update it, which is what ends a run.
			int insertIndex = -1;
			for (int i = 0; i < str.length(); i++) {
				String substring = str.substring(i, i + 1);
				// Same single-byte test as firstLetter, judged by the platform default charset.
				if (substring.getBytes().length == substring.length()) {
					// The first character has no earlier entry to merge with, so it always starts
					// a new one.
					if (i == 0) {
						result.add(substring);
						insertIndex = i;
						continue;
					}
					// Consecutive single-byte characters are merged into one entry
					if (++insertIndex == i) {
						// get returns Object, and concatenating it with a String calls toString,
						// so the merged value stays a String.
						result.set(result.size() - 1, result.get(result.size() - 1) + substring);
					} else {
						result.add(substring);
					}
					// Reset to i because the pre-increment may have left it at a value that is not
					// a real index.
					insertIndex = i;
				} else {
					// Each multi-byte character becomes its own entry and never merges with its
					// neighbours.
					short code = gb2312Code(substring);
					// Code 0 adds an empty entry. Out-of-range codes also add an empty string, via
					// lookupPinyin. Either way each multi-byte character keeps its own slot, so
					// entries stay aligned with the input.
					if (code != 0) {
						result.add(lookupPinyin(code));
					} else {
						result.add("");
					}
				}
			}
			// Unboxing a null toLower throws here and leads to the null return. Lowercasing
			// changes only pass-through text, because the table's syllables are already lowercase.
			if (toLower) {
				for (int j = 0; j < result.size(); j++) {
					result.set(j, ((String) result.get(j)).toLowerCase());
				}
				return result;
			}
			return result;
		} catch (Exception e) {
			// Every failure comes back as null, whatever its cause.
			return null;
		}
	}

	public static void initTable() {
		// A fresh Hashtable replaces any earlier one, so calling this again rebuilds the table
		// instead of adding to it.
		pinyinTable = new Hashtable();
		// -20319 must remain the lowest key, because lookupPinyin's range check admits it and its
		// downward walk needs it to stop. Each key claims the codes up to the next key; for
		// example, -20317 through -20305 all map to "ai".
		pinyinTable.put(-20319, "a");
		pinyinTable.put(-20317, "ai");
		pinyinTable.put(-20304, "an");
		pinyinTable.put(-20295, "ang");
		pinyinTable.put(-20292, "ao");
		pinyinTable.put(-20283, "ba");
		pinyinTable.put(-20265, "bai");
		pinyinTable.put(-20257, "ban");
		pinyinTable.put(-20242, "bang");
		pinyinTable.put(-20230, "bao");
		pinyinTable.put(-20051, "bei");
		pinyinTable.put(-20036, "ben");
		pinyinTable.put(-20032, "beng");
		pinyinTable.put(-20026, "bi");
		pinyinTable.put(-20002, "bian");
		pinyinTable.put(-19990, "biao");
		pinyinTable.put(-19986, "bie");
		pinyinTable.put(-19982, "bin");
		pinyinTable.put(-19976, "bing");
		pinyinTable.put(-19805, "bo");
		pinyinTable.put(-19784, "bu");
		pinyinTable.put(-19775, "ca");
		pinyinTable.put(-19774, "cai");
		pinyinTable.put(-19763, "can");
		pinyinTable.put(-19756, "cang");
		pinyinTable.put(-19751, "cao");
		pinyinTable.put(-19746, "ce");
		pinyinTable.put(-19741, "ceng");
		pinyinTable.put(-19739, "cha");
		pinyinTable.put(-19728, "chai");
		pinyinTable.put(-19725, "chan");
		pinyinTable.put(-19715, "chang");
		pinyinTable.put(-19540, "chao");
		pinyinTable.put(-19531, "che");
		pinyinTable.put(-19525, "chen");
		pinyinTable.put(-19515, "cheng");
		pinyinTable.put(-19500, "chi");
		pinyinTable.put(-19484, "chong");
		pinyinTable.put(-19479, "chou");
		pinyinTable.put(-19467, "chu");
		pinyinTable.put(-19289, "chuai");
		pinyinTable.put(-19288, "chuan");
		pinyinTable.put(-19281, "chuang");
		pinyinTable.put(-19275, "chui");
		pinyinTable.put(-19270, "chun");
		pinyinTable.put(-19263, "chuo");
		pinyinTable.put(-19261, "ci");
		pinyinTable.put(-19249, "cong");
		pinyinTable.put(-19243, "cou");
		pinyinTable.put(-19242, "cu");
		pinyinTable.put(-19238, "cuan");
		pinyinTable.put(-19235, "cui");
		pinyinTable.put(-19227, "cun");
		pinyinTable.put(-19224, "cuo");
		pinyinTable.put(-19218, "da");
		pinyinTable.put(-19212, "dai");
		pinyinTable.put(-19038, "dan");
		pinyinTable.put(-19023, "dang");
		pinyinTable.put(-19018, "dao");
		pinyinTable.put(-19006, "de");
		pinyinTable.put(-19003, "deng");
		pinyinTable.put(-18996, "di");
		pinyinTable.put(-18977, "dian");
		pinyinTable.put(-18961, "diao");
		pinyinTable.put(-18952, "die");
		pinyinTable.put(-18783, "ding");
		pinyinTable.put(-18774, "diu");
		pinyinTable.put(-18773, "dong");
		pinyinTable.put(-18763, "dou");
		pinyinTable.put(-18756, "du");
		pinyinTable.put(-18741, "duan");
		pinyinTable.put(-18735, "dui");
		pinyinTable.put(-18731, "dun");
		pinyinTable.put(-18722, "duo");
		pinyinTable.put(-18710, "e");
		pinyinTable.put(-18697, "en");
		pinyinTable.put(-18696, "er");
		pinyinTable.put(-18526, "fa");
		pinyinTable.put(-18518, "fan");
		pinyinTable.put(-18501, "fang");
		pinyinTable.put(-18490, "fei");
		pinyinTable.put(-18478, "fen");
		pinyinTable.put(-18463, "feng");
		pinyinTable.put(-18448, "fo");
		pinyinTable.put(-18447, "fou");
		pinyinTable.put(-18446, "fu");
		pinyinTable.put(-18239, "ga");
		pinyinTable.put(-18237, "gai");
		pinyinTable.put(-18231, "gan");
		pinyinTable.put(-18220, "gang");
		pinyinTable.put(-18211, "gao");
		pinyinTable.put(-18201, "ge");
		pinyinTable.put(-18184, "gei");
		pinyinTable.put(-18183, "gen");
		pinyinTable.put(-18181, "geng");
		pinyinTable.put(-18012, "gong");
		pinyinTable.put(-17997, "gou");
		pinyinTable.put(-17988, "gu");
		pinyinTable.put(-17970, "gua");
		pinyinTable.put(-17964, "guai");
		pinyinTable.put(-17961, "guan");
		pinyinTable.put(-17950, "guang");
		pinyinTable.put(-17947, "gui");
		pinyinTable.put(-17931, "gun");
		pinyinTable.put(-17928, "guo");
		pinyinTable.put(-17922, "ha");
		pinyinTable.put(-17759, "hai");
		pinyinTable.put(-17752, "han");
		pinyinTable.put(-17733, "hang");
		pinyinTable.put(-17730, "hao");
		pinyinTable.put(-17721, "he");
		pinyinTable.put(-17703, "hei");
		pinyinTable.put(-17701, "hen");
		pinyinTable.put(-17697, "heng");
		pinyinTable.put(-17692, "hong");
		pinyinTable.put(-17683, "hou");
		pinyinTable.put(-17676, "hu");
		pinyinTable.put(-17496, "hua");
		pinyinTable.put(-17487, "huai");
		pinyinTable.put(-17482, "huan");
		pinyinTable.put(-17468, "huang");
		pinyinTable.put(-17454, "hui");
		pinyinTable.put(-17433, "hun");
		pinyinTable.put(-17427, "huo");
		pinyinTable.put(-17417, "ji");
		pinyinTable.put(-17202, "jia");
		pinyinTable.put(-17185, "jian");
		pinyinTable.put(-16983, "jiang");
		pinyinTable.put(-16970, "jiao");
		pinyinTable.put(-16942, "jie");
		pinyinTable.put(-16915, "jin");
		pinyinTable.put(-16733, "jing");
		pinyinTable.put(-16708, "jiong");
		pinyinTable.put(-16706, "jiu");
		pinyinTable.put(-16689, "ju");
		pinyinTable.put(-16664, "juan");
		pinyinTable.put(-16657, "jue");
		pinyinTable.put(-16647, "jun");
		pinyinTable.put(-16474, "ka");
		pinyinTable.put(-16470, "kai");
		pinyinTable.put(-16465, "kan");
		pinyinTable.put(-16459, "kang");
		pinyinTable.put(-16452, "kao");
		pinyinTable.put(-16448, "ke");
		pinyinTable.put(-16433, "ken");
		pinyinTable.put(-16429, "keng");
		pinyinTable.put(-16427, "kong");
		pinyinTable.put(-16423, "kou");
		pinyinTable.put(-16419, "ku");
		pinyinTable.put(-16412, "kua");
		pinyinTable.put(-16407, "kuai");
		pinyinTable.put(-16403, "kuan");
		pinyinTable.put(-16401, "kuang");
		pinyinTable.put(-16393, "kui");
		pinyinTable.put(-16220, "kun");
		pinyinTable.put(-16216, "kuo");
		pinyinTable.put(-16212, "la");
		pinyinTable.put(-16205, "lai");
		pinyinTable.put(-16202, "lan");
		pinyinTable.put(-16187, "lang");
		pinyinTable.put(-16180, "lao");
		pinyinTable.put(-16171, "le");
		pinyinTable.put(-16169, "lei");
		pinyinTable.put(-16158, "leng");
		pinyinTable.put(-16155, "li");
		pinyinTable.put(-15959, "lia");
		pinyinTable.put(-15958, "lian");
		pinyinTable.put(-15944, "liang");
		pinyinTable.put(-15933, "liao");
		pinyinTable.put(-15920, "lie");
		pinyinTable.put(-15915, "lin");
		pinyinTable.put(-15903, "ling");
		pinyinTable.put(-15889, "liu");
		pinyinTable.put(-15878, "long");
		pinyinTable.put(-15707, "lou");
		pinyinTable.put(-15701, "lu");
		pinyinTable.put(-15681, "lv");
		pinyinTable.put(-15667, "luan");
		pinyinTable.put(-15661, "lue");
		pinyinTable.put(-15659, "lun");
		pinyinTable.put(-15652, "luo");
		pinyinTable.put(-15640, "ma");
		pinyinTable.put(-15631, "mai");
		pinyinTable.put(-15625, "man");
		pinyinTable.put(-15454, "mang");
		pinyinTable.put(-15448, "mao");
		pinyinTable.put(-15436, "me");
		pinyinTable.put(-15435, "mei");
		pinyinTable.put(-15419, "men");
		pinyinTable.put(-15416, "meng");
		pinyinTable.put(-15408, "mi");
		pinyinTable.put(-15394, "mian");
		pinyinTable.put(-15385, "miao");
		pinyinTable.put(-15377, "mie");
		pinyinTable.put(-15375, "min");
		pinyinTable.put(-15369, "ming");
		pinyinTable.put(-15363, "miu");
		pinyinTable.put(-15362, "mo");
		pinyinTable.put(-15183, "mou");
		pinyinTable.put(-15180, "mu");
		pinyinTable.put(-15165, "na");
		pinyinTable.put(-15158, "nai");
		pinyinTable.put(-15153, "nan");
		pinyinTable.put(-15150, "nang");
		pinyinTable.put(-15149, "nao");
		pinyinTable.put(-15144, "ne");
		pinyinTable.put(-15143, "nei");
		pinyinTable.put(-15141, "nen");
		pinyinTable.put(-15140, "neng");
		pinyinTable.put(-15139, "ni");
		pinyinTable.put(-15128, "nian");
		pinyinTable.put(-15121, "niang");
		pinyinTable.put(-15119, "niao");
		pinyinTable.put(-15117, "nie");
		pinyinTable.put(-15110, "nin");
		pinyinTable.put(-15109, "ning");
		pinyinTable.put(-14941, "niu");
		pinyinTable.put(-14937, "nong");
		pinyinTable.put(-14933, "nu");
		pinyinTable.put(-14930, "nv");
		pinyinTable.put(-14929, "nuan");
		pinyinTable.put(-14928, "nue");
		pinyinTable.put(-14926, "nuo");
		pinyinTable.put(-14922, "o");
		pinyinTable.put(-14921, "ou");
		pinyinTable.put(-14914, "pa");
		pinyinTable.put(-14908, "pai");
		pinyinTable.put(-14902, "pan");
		pinyinTable.put(-14894, "pang");
		pinyinTable.put(-14889, "pao");
		pinyinTable.put(-14882, "pei");
		pinyinTable.put(-14873, "pen");
		pinyinTable.put(-14871, "peng");
		pinyinTable.put(-14857, "pi");
		pinyinTable.put(-14678, "pian");
		pinyinTable.put(-14674, "piao");
		pinyinTable.put(-14670, "pie");
		pinyinTable.put(-14668, "pin");
		pinyinTable.put(-14663, "ping");
		pinyinTable.put(-14654, "po");
		pinyinTable.put(-14645, "pu");
		pinyinTable.put(-14630, "qi");
		pinyinTable.put(-14594, "qia");
		pinyinTable.put(-14429, "qian");
		pinyinTable.put(-14407, "qiang");
		pinyinTable.put(-14399, "qiao");
		pinyinTable.put(-14384, "qie");
		pinyinTable.put(-14379, "qin");
		pinyinTable.put(-14368, "qing");
		pinyinTable.put(-14355, "qiong");
		pinyinTable.put(-14353, "qiu");
		pinyinTable.put(-14345, "qu");
		pinyinTable.put(-14170, "quan");
		pinyinTable.put(-14159, "que");
		pinyinTable.put(-14151, "qun");
		pinyinTable.put(-14149, "ran");
		pinyinTable.put(-14145, "rang");
		pinyinTable.put(-14140, "rao");
		pinyinTable.put(-14137, "re");
		pinyinTable.put(-14135, "ren");
		pinyinTable.put(-14125, "reng");
		pinyinTable.put(-14123, "ri");
		pinyinTable.put(-14122, "rong");
		pinyinTable.put(-14112, "rou");
		pinyinTable.put(-14109, "ru");
		pinyinTable.put(-14099, "ruan");
		pinyinTable.put(-14097, "rui");
		pinyinTable.put(-14094, "run");
		pinyinTable.put(-14092, "ruo");
		pinyinTable.put(-14090, "sa");
		pinyinTable.put(-14087, "sai");
		pinyinTable.put(-14083, "san");
		pinyinTable.put(-13917, "sang");
		pinyinTable.put(-13914, "sao");
		pinyinTable.put(-13910, "se");
		pinyinTable.put(-13907, "sen");
		pinyinTable.put(-13906, "seng");
		pinyinTable.put(-13905, "sha");
		pinyinTable.put(-13896, "shai");
		pinyinTable.put(-13894, "shan");
		pinyinTable.put(-13878, "shang");
		pinyinTable.put(-13870, "shao");
		pinyinTable.put(-13859, "she");
		pinyinTable.put(-13847, "shen");
		pinyinTable.put(-13831, "sheng");
		pinyinTable.put(-13658, "shi");
		pinyinTable.put(-13611, "shou");
		pinyinTable.put(-13601, "shu");
		pinyinTable.put(-13406, "shua");
		pinyinTable.put(-13404, "shuai");
		pinyinTable.put(-13400, "shuan");
		pinyinTable.put(-13398, "shuang");
		pinyinTable.put(-13395, "shui");
		pinyinTable.put(-13391, "shun");
		pinyinTable.put(-13387, "shuo");
		pinyinTable.put(-13383, "si");
		pinyinTable.put(-13367, "song");
		pinyinTable.put(-13359, "sou");
		pinyinTable.put(-13356, "su");
		pinyinTable.put(-13343, "suan");
		pinyinTable.put(-13340, "sui");
		pinyinTable.put(-13329, "sun");
		pinyinTable.put(-13326, "suo");
		pinyinTable.put(-13318, "ta");
		pinyinTable.put(-13147, "tai");
		pinyinTable.put(-13138, "tan");
		pinyinTable.put(-13120, "tang");
		pinyinTable.put(-13107, "tao");
		pinyinTable.put(-13096, "te");
		pinyinTable.put(-13095, "teng");
		pinyinTable.put(-13091, "ti");
		pinyinTable.put(-13076, "tian");
		pinyinTable.put(-13068, "tiao");
		pinyinTable.put(-13063, "tie");
		pinyinTable.put(-13060, "ting");
		pinyinTable.put(-12888, "tong");
		pinyinTable.put(-12875, "tou");
		pinyinTable.put(-12871, "tu");
		pinyinTable.put(-12860, "tuan");
		pinyinTable.put(-12858, "tui");
		pinyinTable.put(-12852, "tun");
		pinyinTable.put(-12849, "tuo");
		pinyinTable.put(-12838, "wa");
		pinyinTable.put(-12831, "wai");
		pinyinTable.put(-12829, "wan");
		pinyinTable.put(-12812, "wang");
		pinyinTable.put(-12802, "wei");
		pinyinTable.put(-12607, "wen");
		pinyinTable.put(-12597, "weng");
		pinyinTable.put(-12594, "wo");
		pinyinTable.put(-12585, "wu");
		pinyinTable.put(-12556, "xi");
		pinyinTable.put(-12359, "xia");
		pinyinTable.put(-12346, "xian");
		pinyinTable.put(-12320, "xiang");
		pinyinTable.put(-12300, "xiao");
		pinyinTable.put(-12120, "xie");
		pinyinTable.put(-12099, "xin");
		pinyinTable.put(-12089, "xing");
		pinyinTable.put(-12074, "xiong");
		pinyinTable.put(-12067, "xiu");
		pinyinTable.put(-12058, "xu");
		pinyinTable.put(-12039, "xuan");
		pinyinTable.put(-11867, "xue");
		pinyinTable.put(-11861, "xun");
		pinyinTable.put(-11847, "ya");
		pinyinTable.put(-11831, "yan");
		pinyinTable.put(-11798, "yang");
		pinyinTable.put(-11781, "yao");
		pinyinTable.put(-11604, "ye");
		pinyinTable.put(-11589, "yi");
		pinyinTable.put(-11536, "yin");
		pinyinTable.put(-11358, "ying");
		pinyinTable.put(-11340, "yo");
		pinyinTable.put(-11339, "yong");
		pinyinTable.put(-11324, "you");
		pinyinTable.put(-11303, "yu");
		pinyinTable.put(-11097, "yuan");
		pinyinTable.put(-11077, "yue");
		pinyinTable.put(-11067, "yun");
		pinyinTable.put(-11055, "za");
		pinyinTable.put(-11052, "zai");
		pinyinTable.put(-11045, "zan");
		pinyinTable.put(-11041, "zang");
		pinyinTable.put(-11038, "zao");
		pinyinTable.put(-11024, "ze");
		pinyinTable.put(-11020, "zei");
		pinyinTable.put(-11019, "zen");
		pinyinTable.put(-11018, "zeng");
		pinyinTable.put(-11014, "zha");
		pinyinTable.put(-10838, "zhai");
		pinyinTable.put(-10832, "zhan");
		pinyinTable.put(-10815, "zhang");
		pinyinTable.put(-10800, "zhao");
		pinyinTable.put(-10790, "zhe");
		pinyinTable.put(-10780, "zhen");
		pinyinTable.put(-10764, "zheng");
		pinyinTable.put(-10587, "zhi");
		pinyinTable.put(-10544, "zhong");
		pinyinTable.put(-10533, "zhou");
		pinyinTable.put(-10519, "zhu");
		pinyinTable.put(-10331, "zhua");
		pinyinTable.put(-10329, "zhuai");
		pinyinTable.put(-10328, "zhuan");
		pinyinTable.put(-10322, "zhuang");
		pinyinTable.put(-10315, "zhui");
		pinyinTable.put(-10309, "zhun");
		pinyinTable.put(-10307, "zhuo");
		pinyinTable.put(-10296, "zi");
		pinyinTable.put(-10281, "zong");
		pinyinTable.put(-10274, "zou");
		pinyinTable.put(-10270, "zu");
		pinyinTable.put(-10262, "zuan");
		pinyinTable.put(-10260, "zui");
		pinyinTable.put(-10256, "zun");
		pinyinTable.put(-10254, "zuo");
		// The highest key matches lookupPinyin's upper bound. Only -10247 itself gets "zz", while
		// -10253 through -10248 still walk down to "zuo".
		pinyinTable.put(-10247, "zz");
	}

	// Two-byte GB2312 code of the character as a signed short, 0 on failure
	private static short gb2312Code(String str) {
		// Stays 0 if encoding throws or reading the second byte fails.
		short result = 0;
		try {
			// If the character encodes to fewer than two bytes, reading b[1] below throws and 0 is
			// returned.
			byte[] b = str.getBytes("GB2312");
			// Puts the first byte in the high half and the second in the low half. Masking each
			// byte stops Java's signed-byte sign extension from leaking in. For example, bytes
			// 0xB0 0xA1 give 0xB0A1, which as a short is -20319.
			result = (short) (((short) ((b[0] << 8) & 0xFF00)) | (b[1] & 0xFF));
		} catch (Exception e) {
		}
		return result;
	}
}
