package com.wellarel.store;

import com.wellarel.list.model.ContactRow;
import com.wellarel.list.model.ThreadInfo;
import com.wellarel.util.AppContext;
import com.wellarel.util.FriendListManager;
import com.wellarel.util.LocalDatabase;

import java.util.ArrayList;
import java.util.List;

public final class FeedList extends FriendRecord {
	/**
	 * "可能认识的人"分组的id; 推荐记录的dateMillis也设为此值作标记
	 */
    public static long MAY_KNOW_GROUP_ID = -800L;

    //---------------------------------------静态方法-------------------------------------
    /**
     * 向本地智能推荐联系人列表中插入记录，并插入照片库
     * @param list 智能推荐联系人列表
     * @param threadId 联系人串id
     * @param type 联系人分组名称
     */
	public static void fillFeed(List<? extends FriendRecord> list, Long threadId, ContactGroup type) {
		if (FriendListManager.groups == null || list == null 
				|| list.size() <= 0)
			return;

		int index = -1;
		// 获取联系人串
        for (int i = 0; i < FriendListManager.groups.size(); i++) {
        	ThreadInfo thread = FriendListManager.groups.get(i);
            if (thread.id == threadId.longValue()) {
            	index = i;
            	break;
            }
        }
        if (index >= 0 && index < FriendListManager.groups.size()) {
        	ThreadInfo thread = FriendListManager.groups.get(index);
            if (thread.items == null) {
                thread.items = new ArrayList();
            }
            // 遍历集合，取对象
            for (FriendRecord feed : list) {
            	// 根据共同好友分组与联系人id判断，是否已存在
                if (!existsWithType(feed.friendId, type)) {
                	// 获取插入后返回的id判断是否插入成功
                    if (AppContext.getDatabase().insert(TABLE_NAME, FriendRecord.toContentValues(feed, Boolean.valueOf(true), 
                    		Boolean.valueOf(true), true)) > 0L){
                    	// 联系人串中的记录不足25条时，新增一条
                        if (thread.count < 25) {
                        	thread.items.add(FeedList.toItem(feed));
                            thread.count++;
                            thread.level++;
                        // 已达25条
                        } else if (type == ContactGroup.may_know) {
                        	thread.items.add(0, FeedList.toItem(feed));
                        	thread.items.remove(thread.items.size()-1);
                        }
                        // 取对应联系人下的照片集合
                        if (feed.files != null && feed.files.size() > 0){
                        	// 遍历联系人照片集合，插入源数据库照片库中
                            for (FileRecord file : (List<FileRecord>) feed.files)
                                if (AppContext.getDatabase().insert(FileRecord.tableName
                                        , FileRecord.toContentValues(file)) > 0L){
                                	// 通知后台服务
                                	FileRecord.downloader().enqueue("wellarel.Background.Services", new String[] { "uid", "type", "event_tag", "name" },
                        					new String[] { String.valueOf(feed.friendId), file.type.toString(), "906", file.fileName }, "url", "path", file.location);
                                }
                        }
                    }
                }
            }
            thread.count = thread.items.size();
            thread.level = thread.count;
            // 重新排序联系人串记录
            FriendListManager.sortByName(thread.items);
        }
        // 清空传入的联系人集合
        list.clear();
        return;
	}

	/**
	 * 生成短信记录
	 * @param feed
	 * @return
	 */
	private static ContactRow toItem(FriendRecord feed) {
		ContactRow item = new ContactRow();
		item.id = feed.friendId;
		item.name = feed.displayName;
		item.nickname = feed.nickname;
		item.enabled = true;
		item.isFriend = true;
		item.groupId = MAY_KNOW_GROUP_ID;
		item.type = ContactGroup.may_know;
		return item;
	}

	/**
	 * 按分组删除联系人
	 * @param group
	 */
	public static void deleteByType(ContactGroup group) {
		LocalDatabase db = AppContext.getDatabase();
        String deleteSql = new StringBuilder().append("delete from ")
        		.append(TABLE_NAME).append(" where dt=")
        		.append(group.getCode()).toString();
        db.execSql(deleteSql);
	}

	/**
	 * 获取联系人组合必须字段
	 */
	@Override
	protected final String getColumns() {
		return "_id,ui,fi,ie,ba,yi,ne,eu,dt sx,ci";
	}

    //---------------------------------------普通方法-------------------------------------
	/**
	 * 获取最近的25条记录
	 * @return
	 */
	public final List<FriendRecord> getLatest(ContactGroup group, Boolean withstate, Boolean forMap) {
		StringBuilder sql = new StringBuilder();
		sql.append("select ").append(super.getColumns())
			.append(" from ").append(TABLE_NAME)
			.append(" where ui=").append(FriendListManager.currentUserId)
			.append(" and dt=").append(group.getCodeText())
			.append(" order by _id desc limit 25");
        return listFromCursor(AppContext.getDatabase().rawQuery(sql.toString()), withstate, forMap);
	}

	/**
	 * 下来获取25条记录
	 * @param desc
	 * @return
	 */
	public final List<FriendRecord> getOlderThan(ContactGroup group, Boolean withState, Boolean forMap, 
			long id, boolean desc) {
		String arrow = ">";
		if(!desc){
			arrow = "<";
		}
		StringBuilder sql = new StringBuilder();
		sql.append("select ").append(super.getColumns())
			.append(" from ").append(TABLE_NAME)
			.append(" where ui=").append(FriendListManager.currentUserId)
			.append(" and dt=").append(group.getCodeText())
			.append(" and _id").append(arrow).append(id)
			.append(" order by _id desc limit 25");
		return listFromCursor(AppContext.getDatabase().rawQuery(sql.toString()), withState, forMap);
	}
}
