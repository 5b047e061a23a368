/*
 * Database entity for a received push message, mapped to the message table through its field
 * annotations.
 */
package cn.zalvovo.carcarer.entity;

import cn.zalvovo.carcarer.controller.db.DbClassInfo;
import cn.zalvovo.carcarer.controller.db.DbFieldInfo;

/**
 * 推送消息; id 由数据库生成(message_id)
 */
@DbClassInfo(tableName = "message")
public class Message {

	/**
	 * Integer rather than int, so it can be null before the row exists.
	 */
	@DbFieldInfo(columnName = "message_id", isPrimaryKey = true)
	public Integer id;

	@DbFieldInfo(columnName = "title")
	public String title;

	@DbFieldInfo(columnName = "content")
	public String content;

	/** yyyy-MM-dd HH:mm:ss */
	@DbFieldInfo(columnName = "time")
	public String time;
}
