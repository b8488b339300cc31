/*
 * Resolves a call record to a PhoneInfo by searching one binary data file, opened fresh for each
 * lookup and closed afterwards. Mobile numbers are cut to a 7-digit prefix and binary-searched in
 * an 8-byte index section; the matched entry's record id is then searched in the 32-byte data
 * section. Landline numbers go through a 4-byte area-code section to the same data section.
 * Section sizes come from three 12-byte headers near the end of the file, and misses or read
 * errors return emptyResult's placeholder result.
 */
package com.wellarel.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import com.wellarel.convert.ContactUtils;
import com.wellarel.convert.FileCategory;
import com.wellarel.convert.StoragePaths;

/***
 * 手机号查询归属地
 * @类 说 明
 */
public final class PhoneDataLookup {

	/**
	 * Name of the data file; it is looked up in the system config directory, then in the backup
	 * system-data directory when backup is enabled.
	 */
	public static String dataFileName = "phone.dat";
	
	/**
	 * Marker compared against record ids; readIndexEntry stores it when a read fails.
	 */
	static short invalidValue = -1;
	
	/**
	 * Number of section headers read from the file tail, in the order index, data, area code.
	 */
	private static int indexCount = 3;
	
	/**
	 * Character removed from every text field read from the data section.
	 */
	private static String separator = "@";
	
	/**
	 * 根据话单记录查询归属地
	 * 
	 * @param numberRecord 手机话单记录
	 * @return 归属地信息
	 */
	public static PhoneInfo lookup(String numberRecord) {
		
		// A record with a mobile number goes to the prefix search with isTelephone false, since
		// the number is already extracted; otherwise the landline number goes to the area-code
		// search.
		String mobile = ContactUtils.extractMobile(numberRecord);
		
		if( mobile != null && !mobile.equals("") ) {
			return lookupNumber(mobile, false);
		}else {
			String telephone = ContactUtils.extractTelephone(numberRecord);
			return lookupByPrefix(telephone);
		}
	}
	
	/**
	 * 查询手机号码归属地
	 * 
	 * @param sPhoneNum 话单记录或号码
	 * @param isTelephone 是否时传入话单记录
	 * 
	 * @return 归属地信息
	 */
	private static PhoneInfo lookupNumber(String sPhoneNum, Boolean isTelephone)
	{
		// Null input throws NullPointerException here; lookup only passes non-empty numbers.
		sPhoneNum = sPhoneNum.trim();
		String mobile = null;
		if(isTelephone) {
			mobile = ContactUtils.extractMobile(sPhoneNum);
			// An extracted mobile of six digits or fewer is handled as a landline number.
			if(mobile == null || mobile.equals("") || mobile.length() <= 6) {
				return lookupByPrefix(ContactUtils.extractTelephone(sPhoneNum));
			}else {
				sPhoneNum = mobile;
			}
		}
		
		// Only the first seven digits are searched, so 13812345678 becomes 1381234; non-numeric
		// text fails the parse below and returns the empty result.
		if(sPhoneNum.length() > 7) sPhoneNum = sPhoneNum.substring(0, 7);
		
		int iTarget = 0;
		PhoneInfo pi = emptyResult();
		try {
			iTarget = Integer.valueOf(sPhoneNum);
		}catch(Exception ex) {
			return pi;
		}
		
		RandomAccessFile raf = null; 
		
		File phoneDataFile = getDataFile(); 
		if( phoneDataFile == null ) return pi;
		
		try {
			raf = new RandomAccessFile(phoneDataFile, "");
			FileInfo[] fileInfoArray = readHeaders(raf);
			// A null header array means the file is 40 bytes or shorter, or a header read failed.
			if(fileInfoArray == null) return pi;
			
			//索引数据开始指针
			int iIdxStartPos = fileInfoArray[0].index * 8;
			//档案数据开始指针
			int iDataStartPos = iIdxStartPos + fileInfoArray[1].index * 32;
			
			// The index section starts at byte 0 with 8-byte entries, and the data section follows
			// with 32-byte records. For example, 1000 index entries and 500 records put the data
			// at 8000 and the area-code section at 24000.
			BinaryRecord binaryRecord = searchIndex(raf, iIdxStartPos, iTarget);
			//不存在索引，返回初试数据
			if(binaryRecord == null || binaryRecord.id == invalidValue) {
				return pi;
			}
			
			// flagsA of the index entry is the id of the data record that holds the location text.
			UserInfo ui = searchDataEntry(raf, iIdxStartPos, iDataStartPos, binaryRecord.flagsA );
			if( ui == null || ui.id == invalidValue) {
				return pi;
			}
			pi.city = ui.city;
			pi.code = formatTwoDigits(ui.code);
			pi.region = ui.region;
			pi.province = ui.province;
			// A city equal to its province is blanked, so the same name is not repeated.
			if(stringEquals(pi.province, pi.city)) pi.city = "";
			// flagsB, taken from the first byte of the entry's last two, selects the category
			// label.
			pi.category = mapCode(binaryRecord.flagsB );
			// number holds the 7-digit prefix that was searched, not the full input.
			pi.number = String.valueOf(iTarget);
			
		} catch (IOException e) {
			e.printStackTrace();

		}finally {
			if(raf != null) try {
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return pi;
	}
	
	/**
	 * 读索引文件
	 * 
	 * @param raf 指定数据文件
	 * @param iStartPos 查找开始下标
	 * @param iTarget  查找目标
	 * 
	 * @return 查找结果
	 */
	private static BinaryRecord searchIndex(RandomAccessFile raf, int iStartPos, int iTarget) {
		
		// iRight is the index entry count; offsets count from byte 0 because the index section
		// starts the file.
		int iRight = (iStartPos - 0) / 8;
		int iLeft = 1;
		int m;
		try {
			while(iLeft <= iRight) {
				m = (iLeft + iRight) / 2;
				long offset = 0 + m * 8;
				raf.seek(offset);
				byte[] bufferId = new byte[4];
				raf.read(bufferId, 0, bufferId.length);
				int pId = ByteUtils.bytesToInt(bufferId);
				// Besides exact hits, the neighbor checks return the closest id below the target.
				// For example, with neighboring ids 1300000 and 1310000, a target of 1305000
				// returns the 1300000 entry.
				if(iTarget == pId){
					return readIndexEntry(raf, offset);
				}else if(iTarget > pId){
					// Stops with null instead of reading the next entry past the end of the index
					// section.
					if(offset + 8 > iStartPos) break;
					byte[] nextBuffer = new byte[4];
					long nextPos = offset + 8;
					raf.seek(nextPos);
					raf.read(nextBuffer, 0, nextBuffer.length);
					int pNext = ByteUtils.bytesToInt(nextBuffer);
					if(pNext < iTarget) {
						// Keeps narrowing only while at least two slots remain; otherwise the next
						// entry, still below the target, is returned.
						if(m + 2 <= iRight) iLeft = m + 1;
						else { return readIndexEntry(raf, nextPos); }
					}else {
						return pNext==iTarget?readIndexEntry(raf, nextPos):readIndexEntry(raf, nextPos-8);
					}
					
				}else{
					if(offset - 8 < 0) break;
					byte[] preBuffer = new byte[4];
					long preStartPos = offset - 8;
					raf.seek(preStartPos);
					raf.read(preBuffer, 0, preBuffer.length);
					int pPre = ByteUtils.bytesToInt(preBuffer);
					if(pPre > iTarget) {
						// Keeps narrowing only while at least two slots remain on the left;
						// otherwise the previous entry is returned.
						if(iLeft <= m - 2) iRight = m - 1;
						else { return readIndexEntry(raf, preStartPos); }
					}else {
						return readIndexEntry(raf, preStartPos);
					}
					
				}
			}
		}catch(Exception ex) {
		}
		// Read errors and searches that run out of range return null, which lookupNumber treats as
		// not found.
		return null;
	}
	
	/**
	 * 读手机获地区区号索引信息
	 * @param raf 指定数据文件
	 * @param offset 读取数据地址
	 * @return 索引数据结构
	 */
	private static BinaryRecord readIndexEntry(RandomAccessFile raf, long offset) {
		BinaryRecord br = null;
		try {
			br = new BinaryRecord();
			byte[] buffer = new byte[4];
			raf.seek(offset);
			raf.read(buffer, 0, buffer.length);
			// Entry layout: a 4-byte id, a 2-byte data record id, then 2 bytes of which only the
			// first is used, as the category.
			br.id = ByteUtils.bytesToInt(buffer);
			
			buffer = new byte[2];
			raf.read(buffer, 0, buffer.length);
			br.flagsA = ByteUtils.bytesToShort(buffer);
			
			buffer = new byte[2];
			raf.read(buffer, 0, buffer.length);
			br.flagsB = ByteUtils.firstByteAsShort(buffer);
		}catch(Exception ex) {
			// On a read error the record is still returned, but with id -1, which callers check.
			br.id = invalidValue;
		}
		return br;
	}
	
	/**
	 * 读手机获地区区号索引信息
	 * @param raf 指定数据文件
	 * @param startPos 开始查找位置
	 * @param endPos 结束查找位置
	 * @param iTarget 查找地区号号码
	 * @return 区号信息结构
	 */
	private static Header searchOffsetEntry(RandomAccessFile raf, int startPos, int endPos, int iTarget) {
		
		// Area-code entries are 4 bytes: a 2-byte code compared as a short and a 2-byte data
		// record id returned in count; only exact matches are returned.
		int iRight = (endPos - startPos) / 4;
		int iLeft = 1;
		int m;
		try {
			while(iLeft <= iRight) {
				m = (iLeft + iRight) / 2;
				raf.seek(m * 4 + startPos);
				byte[] bufferCode = new byte[2];
				raf.read(bufferCode, 0, bufferCode.length);
				short pCode = ByteUtils.bytesToShort(bufferCode);
				if(iTarget == pCode){
					Header header = new Header();
					header.mode = pCode;
					byte[] bufferOffset = new byte[2];
					raf.read(bufferOffset, 0, bufferOffset.length);
					header.count = ByteUtils.bytesToShort(bufferOffset);
					return header;
				}else if(iTarget > pCode)
					iLeft = m + 1;
				else
					iRight = m - 1;
			}
		}catch(Exception ex) {
		}
		return null;
	}
	
	/**
	 * 
	 * @param raf 指定数据文件
	 * @param startPos 查找开始位置
	 * @param endPos 找找结束位置
	 * @param target 查找地区号
	 * @return 用户信息
	 */
	private static UserInfo searchDataEntry(RandomAccessFile raf, int startPos, int endPos, short target) {
		// Records are 32 bytes: a 2-byte id, then 12, 6 and 10 bytes of region, province and city
		// text, then a 2-byte area code (2 + 12 + 6 + 10 + 2 = 32); the search matches the id
		// exactly.
		int iRight = (endPos - startPos) / 32;
		int iLeft = 1;
		int m;
		try {
			while(iLeft <= iRight) {
				m = (iLeft + iRight) / 2;
				// startPos is the end of the index section, so slot m lies at startPos + m * 32.
				raf.seek(m * 32 + startPos);
				byte[] bufferId = new byte[2];
				raf.read(bufferId, 0, bufferId.length);
				short pId = ByteUtils.bytesToShort(bufferId);
				if(target == pId){
					UserInfo ui = new UserInfo();
					ui.id = pId;
					byte[] regionBuffer = new byte[12];
					raf.read(regionBuffer, 0, regionBuffer.length);
					ui.region = stripSeparator(ByteUtils.bytesToString(regionBuffer));
					
					regionBuffer = new byte[6];
					raf.read(regionBuffer, 0, regionBuffer.length);
					ui.province = stripSeparator(ByteUtils.bytesToString(regionBuffer));
					
					regionBuffer = new byte[10];
					raf.read(regionBuffer, 0, regionBuffer.length);
					ui.city = stripSeparator(ByteUtils.bytesToString(regionBuffer));
					
					regionBuffer = new byte[2];
					raf.read(regionBuffer, 0, regionBuffer.length);
					ui.code = ByteUtils.bytesToShort(regionBuffer);
					
					return ui;
					
				}else if(target > pId)
					iLeft = m + 1;
				else
					iRight = m - 1;
			}
		}catch(Exception ex) {
		}
		return null;
		
	}
	
	/**
	 * 手机数据库中最后一条ID
	 * @return 最后一条ID
	 */
	public static String readLastRecordId() {
		
		File phoneDataFile = getDataFile();
		if( phoneDataFile == null ) return "-1";
		
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(phoneDataFile, "");
			// The last 4 bytes of the file hold an id; files of 4 bytes or less, non-positive ids
			// and I/O errors all give "-1".
			if(raf.length() > 4) {
				raf.seek(raf.length()-4);
				byte[] bufferId = new byte[4];
                raf.read(bufferId, 0, bufferId.length);
                int pId = ByteUtils.bytesToInt(bufferId);
				if(pId > 0) return String.valueOf(pId);
				else return "-1";
			}else {
				return "-1";
			}
		}catch(IOException ex) {
			return "-1";
		}finally {
			if(raf != null) {
				try {
					raf.close();
				}catch(IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 整型转换成前补0的区号字符串
	 * @param n 整型
	 * @return 区号字符串，0时返回"0"
	 */
	private static String formatTwoDigits(int n) {
		// Prepends a single zero, so 10 gives "010" and 755 gives "0755"; 0 stays "0".
		if(n == 0) return "0";
		else return "0"+String.valueOf(n);
	}
	
	/**
	 * 编码转换成字符串
	 * @param number
	 * @return 字符串
	 */
	private static String mapCode(short number) {
		switch(number) {
		case 0: return "";
		case 1: return "";
		case 2: return "";
		case 3: return "";
		default: return "";
		}
	}
	
	/**
	 * 比较两个字符串
	 * @param source
	 * @param target
	 * @return 相等返回true，否则返回false
	 */
	private static boolean stringEquals(String source, String target) {
		return source.equals(target);
	}
	
	/**
	 * 读取数据文件配置
	 * 
	 * @param raf 指定数据文件
	 * @return 文件头信息
	 */
	private static FileInfo[] readHeaders(RandomAccessFile raf){
		int fileCount = indexCount;
		FileInfo[] fiArr = null;
		long pos;
		try {
			// The tail holds three 12-byte headers plus a final 4-byte id, 3 * 12 + 4 = 40 bytes,
			// so the file must be longer than 40 bytes.
			if(raf == null || raf.length() <= fileCount * 12  + 4) return null;
			
			//Seek Pos
			pos = raf.length() - (fileCount * 12 + 4);
			raf.seek(pos);
			
			fiArr = new FileInfo[fileCount];
			byte[] tempBytes; 
			for(int i = 0; i < fileCount; i++) {
				fiArr[i] = new FileInfo();
				
				// File name
				tempBytes = new byte[8];
				raf.read(tempBytes, 0, 8);
				// Each header is an 8-byte name and a 4-byte entry count; the lookups use only the
				// counts.
				fiArr[i].fileName = ByteUtils.bytesToString(tempBytes);
				
				// Record count
				tempBytes = new byte[4];
				raf.read(tempBytes, 0, 4);
				fiArr[i].index = ByteUtils.bytesToInt(tempBytes);
            }
		}catch(Exception ex) {
			// A read error discards all headers.
			fiArr = null;
		}
		
		return fiArr;
	}
	
	
	/**
	 * 根据手机前缀查找归属地
	 * @param telephone
	 * @return 归属地
	 */
	private static PhoneInfo lookupByPrefix(String telephone) {
		PhoneInfo pi = emptyResult();
		
		int iTarget = parsePrefixCode(telephone);
		
		
		// A number that does not yield a positive area code returns the empty result without
		// opening the file.
		if(iTarget <= 0) return pi;
		
		RandomAccessFile raf = null; 
		
		File phoneDataFile = getDataFile(); 
		if(phoneDataFile == null) return pi;
		
		try {
			raf = new RandomAccessFile(phoneDataFile, "");

			FileInfo[] fileInfoArray = readHeaders(raf);
			if(fileInfoArray == null) return pi;
			
			//索引数据开始指针
			int iIdxStartPos = fileInfoArray[0].index * 8;
			//档案数据开始指针
			int iDataStartPos = iIdxStartPos + fileInfoArray[1].index * 32;
			//地区号索引开始位置
			int iCodeStartPos = iDataStartPos + fileInfoArray[2].index * 4;
			
			// The area-code section lies between the end of the data records and the header area;
			// its matching entry supplies a data record id in count.
			Header header = searchOffsetEntry(raf, iDataStartPos, iCodeStartPos, iTarget);
			if(header == null || header.count == invalidValue) return pi;
			
			//查找档案地址
			UserInfo ui = searchDataEntry(raf, iIdxStartPos, iDataStartPos, header.count);
			if( ui == null || ui.id == invalidValue) return pi;
			
			pi.city = ui.city;
			pi.code = formatTwoDigits(ui.code);
			pi.region = ui.region;
			pi.province = ui.province;
			if(stringEquals(pi.province, pi.city)) pi.city = "";
			// Landline results always use category code 0.
			pi.category = mapCode((short)0);
			// number keeps the landline text as passed in.
			pi.number = telephone;
			return pi;
			
		} catch (IOException e) {
			e.printStackTrace();

		}finally {
			if(raf != null) try {
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return pi;
	}
	
	/**
	 * 获取手机数据库文件
	 * @return 系统数据库文件
	 */
	private static File getDataFile() {
		String filePath = StoragePaths.getFilePath(FileCategory.System_Config, dataFileName);
		
		File file = new File(filePath);
		if(!file.exists() || !file.isFile()) {
			// Constructs a BackupManager before isEnabled is checked; the backup copy is used only
			// when backup is enabled and a regular file exists there.
			new BackupManager((byte) 0);
			if(BackupManager.isEnabled()) {
				String backupFile = BackupManager.getTypeDir(DataSource.SystemData) + dataFileName;
				file = new File(backupFile);
				if(!file.exists() || !file.isFile()) {
					file = null;
				}
			}else {
				file = null;
			}
		}
		// null means neither location holds a regular file.
		return file;
	}
	
	/**
	 * 分隔符过滤
	 * @param sParam 字符串参数
	 * @return 原字符串去掉分隔符
	 */
	private static String stripSeparator(String sParam) {
		return sParam.replace(separator, "");
	}
	
	/**
	 * 解析地区号
	 * @param telephone 地区号码
	 * @return 地区号码前三位/四位
	 */
	private static int parsePrefixCode(String telephone) {
		int iTarget = 0;
		try {
			// Length is checked before trimming, so leading spaces count toward the
			// three-character minimum.
			if(telephone == null || telephone.equals("") || telephone.length() < 3) return 0;
			
			telephone = telephone.trim();
			String pos3 = telephone.substring(0, 3);
			
			// Two-digit codes are detected from the first three characters. "010" parses to 10 and
			// stays 10, while "0755" parses to 75, falls to default, and takes four characters,
			// giving 755.
			switch( Integer.valueOf(pos3) ) {
			case 10: iTarget = 10; break;
			case 20: iTarget = 20; break;
			case 21: iTarget = 21; break;
			case 22: iTarget = 22; break;
			case 23: iTarget = 23; break;
			case 24: iTarget = 24; break;
			case 25: iTarget = 25; break;
			case 27: iTarget = 27; break;
			case 28: iTarget = 28; break;
			case 29: iTarget = 29; break;
			default:
				// A three-character number is parsed whole; non-numeric text throws and leaves 0.
				if(telephone.length() < 4) iTarget = Integer.valueOf(telephone);
				else iTarget = Integer.valueOf(telephone.substring(0, 4));
				break;
			}
		}catch(Exception ex) {
			}
		return iTarget;
	}
	
	/**
	 * 构造一条空的归属地数据
	 * @return 空的归属地数据
	 */
	private static PhoneInfo emptyResult()
	{
		PhoneInfo pi = new PhoneInfo();
		
		// number, region and code use "-1" as the not-found marker, while province, city and
		// category start empty.
		pi.number = "-1";
		pi.region = "-1";
		pi.code = "-1";
		pi.province = "";
		pi.city = "";
		pi.category = "";
		
		return pi;
	}

}
