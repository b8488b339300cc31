package com.wellarel.store;

import android.database.Cursor;

import com.wellarel.convert.AllOrNo;
import com.wellarel.convert.AppUtils;
import com.wellarel.convert.Visibility;
import com.wellarel.util.AppContext;
import com.wellarel.util.CryptoHelper;
import com.wellarel.util.FriendListManager;

import java.util.ArrayList;
import java.util.List;

public final class User {
    public static String tableName = "ur";
    public int cityId;
    public String company;
    public Boolean isHidden;
    public Boolean isNotify;
    public String intro;
    public String school;
    public Visibility privacy;
    public AllOrNo state;
    public String content;
    public String description;
    public boolean synced;
    public int sex;
    public String name;
    public String birthday;
    public String deviceId;
    public long userId;
    public String updateTime;
    public int position;
    public List items;

    public User() {
        this.userId = -1L;
        this.sex = -1;
        this.privacy = Visibility.all;
        this.synced = false;
        this.state = AllOrNo.no;
        this.cityId = -1;
        this.position = -1;
        this.isHidden = true;
        this.isNotify = true;
        this.items = new ArrayList();
    }

    /**
     * 获取用户等级
     * @return
     */
    public static int getRank() {
        int result = 0;
    	String sql = "select fr from " + tableName + " where _id=" + String.valueOf(FriendListManager.currentUserId);
    	Cursor cursor = AppContext.getDatabase().rawQuery(sql);
        if (cursor != null) {
            if (cursor.moveToFirst())
                result = cursor.getInt(0);
            cursor.close();
        }
    	return result;
    }
    
    /**
     * 通过用户ID，加载用户资料
     * @param userId
     * @return
     */
    public static User loadUser(Long userId, boolean isItems) {
        if (userId <= 0)
            return null;
        // 加载用户表
        String sql = "select _id,pe,sx,ba,ne,cd,pt,gt,icp,ci,did,cn,bh,sl,sn,se,iuh,iun from "
	        		+ tableName + " where _id=" + String.valueOf(userId) + " limit 1";
        List<User> list = parseCursor(AppContext.getDatabase().rawQuery(sql));
        if (list != null && list.size() > 0) {
        	// 加载照片库
            if (isItems) {
                FileRecord p = new FileRecord();
                list.get(0).items = FileRecord.queryByUser(String.valueOf(list.get(0).userId));
            }
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 解析游标获取集合
     * @param cursor
     * @return
     */
    private static List<User> parseCursor(Cursor cursor) {
        List<User> list = new ArrayList();
        if (cursor != null) {
            String[] columnNames = cursor.getColumnNames();
            if (cursor.moveToFirst()) {
                do {
                    User user = new User();
                    for (String column : columnNames) {
                        if (column == null)
                            continue;
                        if (column.equals("_id"))
                            user.userId = cursor.getLong(cursor.getColumnIndex(column));
                        else if (column.equals("pe"))
                            user.description = CryptoHelper.restoreKey(cursor.getString(cursor.getColumnIndex(column)), true);
                        else if (column.equals("sx"))
                            user.sex = cursor.getInt(cursor.getColumnIndex(column));
                        else if (column.equals("ba"))
                            user.birthday = cursor.getString(cursor.getColumnIndex(column));
                        else if (column.equals("ne"))
                            user.name = cursor.getString(cursor.getColumnIndex(column));
                        else if (column.equals("cd"))
                            user.content = CryptoHelper.restoreKey(cursor.getString(cursor.getColumnIndex(column)), true);
                        else if (column.equals("pt"))
                            user.privacy = Visibility.parse(cursor.getString(cursor.getColumnIndex(column)));
                        else if (column.equals("gt"))
                            user.updateTime = cursor.getString(cursor.getColumnIndex(column));
                        else if (column.equals("ci"))
                            user.cityId = cursor.getInt(cursor.getColumnIndex(column));
                        else if (column.equals("did"))
                            user.deviceId = cursor.getString(cursor.getColumnIndex(column));
                        else if (column.equals("sn"))
                            user.synced = AppUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex(column)));
                        else if (column.equals("cn"))
                            user.company = cursor.getString(cursor.getColumnIndex(column));
                        else if (column.equals("bh"))
                            user.intro = cursor.getString(cursor.getColumnIndex(column));
                        else if (column.equals("sl"))
                            user.school = cursor.getString(cursor.getColumnIndex(column));
                        else if (column.equals("se"))
                            user.state = AllOrNo.fromCode(cursor.getInt(cursor.getColumnIndex(column)));
                        else if (column.equals("iuh"))
                            user.isHidden = AppUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex(column)));
                        else if (column.equals("iun"))
                            user.isNotify = AppUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex(column)));
                    }
                    list.add(user);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 保存用户列表（不包括照片库）
     * @param list
     * @param isDelay
     */
    public static void saveAll(List<User> list, boolean isDelay) {
        PersonSaver saver = new PersonSaver();
        saver.items = list;
        saver.useGroup = false;
        if (isDelay)
            saver.startSave();
        else
            saver.saveItems();
    }
    /**
     * 变更自己免打扰的信息
     * @param privacy
     * @param status
     * @param synced
     * @return
     */
    public static boolean updateStatus(Visibility privacy, AllOrNo status,
                                       boolean synced) {
    	String sql = "update " + tableName + " set pt=" + privacy.getCode() + " ,se=" + status.getCode()
                + ", sn=" + AppUtils.booleanToString(synced)
                + " where _id=" + String.valueOf(FriendListManager.currentUserId);
        return AppContext.getDatabase().execSql(sql);
    }

    /**
     * 更新好友时，是否隐藏
     * @param isHidden
     * @return
     */
    public static boolean updateHidden(Boolean isHidden) {
    	String sql = "Update " + tableName + " set iuh=" + AppUtils.booleanToString(isHidden)
                + " where _id=" + String.valueOf(FriendListManager.currentUserId);
        return AppContext.getDatabase().execSql(sql);
    }

    /**
     * 更新等级
     * @param rankDesc
     * @return
     */
    public static boolean updateRank(String rankDesc) {
    	String sql = "update " + tableName + " set fr=" + rankDesc
	                 + " where _id=" + String.valueOf(FriendListManager.currentUserId);
		return AppContext.getDatabase().execSql(sql);
	}
    
    /**
     * 获取已存储个人数量
     * @return
     */
    public static int countUsers() {
        int result = 0;
    	String sql = "select count(_id) from " + tableName;
    	Cursor cursor = AppContext.getDatabase().rawQuery(sql);
        if (cursor != null) {
            if (cursor.moveToFirst())
                result = cursor.getInt(0);
            cursor.close();
        }
    	return result;
    }

    /**
     * 批量保存个人资料，包括隐藏和通知标志
     * @param list
     * @param isDelay
     */
    public static void uploadAllList(List<User> list, boolean isDelay) {
    	PersonSaver saver = new PersonSaver();
        saver.items = list;
        saver.useGroup = false;
        saver.withHiddenAndNotify = true;
        if (isDelay)
            saver.startSave();
        else
            saver.saveItems();
    }

    /**
     * 更新好友时是否提醒
     * @param isNotify
     * @return
     */
    public static boolean updateNotify(Boolean isNotify) {
    	String sql = "Update " + tableName + " set iun=" + AppUtils.booleanToString(isNotify)
                + " where _id=" + String.valueOf(FriendListManager.currentUserId);
        return AppContext.getDatabase().execSql(sql);
    }
    
    /**
     * 设置命名用户呢称
     * @param name
     * @return
     */
    public static boolean updateName(String name) {
    	String sql = "Update " + tableName + " set iun=1,ne='" + String.valueOf(name).replace("'", "''") + "' where _id="
    	         + String.valueOf(FriendListManager.currentUserId);
        return AppContext.getDatabase().execSql(sql);
    }
    
    /**
     * 把联系人信息都转换成xml格式
     * @return
     */
    public static String toXml() {
		// 加载用户
    	Cursor cursor = AppContext.getDatabase().query(User.tableName, new String[] {"_id",
                "pe","cd","did","ne","ci","bh","sl","pt","ba","cn","se","iuh","iun"}, null, null);
    	StringBuilder xml = new StringBuilder();
    	if (cursor != null) {
    		if (cursor.moveToFirst()) {
    			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?><user>");
    			do {
					xml.append("<item>");
					xml.append("<id>").append(cursor.getString(0)).append("</id>");
					xml.append("<pe><![CDATA[").append(AppUtils.nullToEmpty(cursor.getString(1))).append("]]></pe>");
					xml.append("<cd><![CDATA[").append(AppUtils.nullToEmpty(cursor.getString(2))).append("]]></cd>");
					xml.append("<did><![CDATA[").append(cursor.getString(3)).append("]]></did>");
					xml.append("<ne><![CDATA[").append(cursor.getString(4)).append("]]></ne>");
					xml.append("<ci>").append(cursor.getString(5)).append("</ci>");
					xml.append("<bh><![CDATA[").append(cursor.getString(6)).append("]]></bh>");
					xml.append("<sl><![CDATA[").append(cursor.getString(7)).append("]]></sl>");
					xml.append("<pt>").append(cursor.getString(8)).append("</pt>");
					xml.append("<ba><![CDATA[").append(cursor.getString(9)).append("]]></ba>");
					xml.append("<cn><![CDATA[").append(cursor.getString(10)).append("]]></cn>");
					xml.append("<se>").append(cursor.getString(11)).append("</se>");
					xml.append("<iuh>").append(cursor.getString(12)).append("</iuh>");
					xml.append("<iun>").append(cursor.getString(13)).append("</iun>");
					xml.append("</item>");
    			} while (cursor.moveToNext());
    			xml.append("</user>");
    		}
    		cursor.close();
    	}
    	return xml.toString();
    }

    /**
     * 更个性签名
     * @param desc
     * @return
     */
    public static boolean updateDescription(String desc) {
        desc = CryptoHelper.restoreKey(desc, false);
        if (desc != null && !"".equals(desc))
            return AppContext.getDatabase().execSql("update " + tableName + " set pe='" + desc.replace("'", "''") + "' where _id=" + String.valueOf(FriendListManager.currentUserId)).booleanValue();
        else
            return false;
    }
    
    /**
     * 取当前联系人，含自己的照片
     * @return
     */
    public static User getCurrent() {
        return loadUser(Long.valueOf(FriendListManager.currentUserId), true);
    }

    /**
     * 通过联系人取呢称
     * @param id
     * @return
     */
    public static String getNameById(String id) {
    	String sql = "select ne from " + tableName + " where _id=" + id;
        String result = "";
        Cursor cursor = AppContext.getDatabase().rawQuery(sql);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 通过设备ID匹配联系人
     * @param deviceId
     * @return
     */
    public static User findByDeviceId(String deviceId) {
        if (deviceId != null && !"".equals(deviceId)) {
            String sql = "select _id,pe,sx,ba,ne,cd,pt,gt,icp,ci,did,cn,bh,sl,sn,se,iuh,iun from "
                    + tableName + " where did='" + deviceId.replace("'", "''") + "' order by gt desc limit 1";
            List<User> list = parseCursor(AppContext.getDatabase().rawQuery(sql));
            if (list != null && list.size() > 0)
                return list.get(0);
            else
                return null;
        } else {
            return null;
        }
    }

    /**
     * 把当前时间写入当前用户的gt字段
     */
    public static void saveDeviceId() {
        updateTime(AppUtils.nowString());
    }

    /**
     * 通过设备ID获取联系人ID
     * @param deviceId
     * @return
     */
    public static Long findIdByDeviceId(String deviceId) {
        Long result = Long.valueOf(-1L);
        Cursor cursor = AppContext.getDatabase().rawQuery("select _id from " + tableName + " where did='" + String.valueOf(deviceId).replace("'", "''") + "' order by gt desc limit 1");
        if (cursor != null) {
            if (cursor.moveToFirst())
                result = Long.valueOf(cursor.getLong(0));
            cursor.close();
        }
        if (result.longValue() <= 0)
            return Long.valueOf(-1L);
        else
            return result;
    }

    /**
     * 更新联系人当前应用时间
     * @param time
     * @return
     */
	private static boolean updateTime(String time) {
		boolean result = false;
        try {
            result = AppContext.getDatabase().execSql("update " + tableName + " set gt='" + String.valueOf(time).replace("'", "''") + "' where _id=" + String.valueOf(FriendListManager.currentUserId));
        } catch (Exception ex) {
        }
        return result;
	}
}
