/*
 * Static helpers that store Message entities through OrmSqliteHelper, each wrapping the entity or
 * its class in a DBModel. They insert one message, read all, delete one by id, or delete all rows.
 * Insert counts as successful when it does not return -1; a delete counts only when at least one
 * row is removed.
 */
package cn.zalvovo.carcarer.utils;

import cn.zalvovo.carcarer.controller.db.orm.DBModel;
import cn.zalvovo.carcarer.controller.db.orm.OrmSqliteHelper;
import cn.zalvovo.carcarer.entity.Message;

import java.util.List;

/**
 *   消息数据操作Dao
 */
public class MessageDao {


    /**
     * 保存消息
     *
     * @param message 消息对象
     * @return 返回是否成功
     */
    public static boolean saveMessage(Message message){
        DBModel model = new DBModel(message);
        return OrmSqliteHelper.getInstance().insert(model) != -1;
    }

    /**
     * 查询所有的消息
     *
     * @return 消息集合
     */
    public static List<Message> queryMessages(){
        DBModel model = new DBModel(Message.class);
        return OrmSqliteHelper.getInstance().queryList(model,Message.class);
    }

    public static boolean detete(Message message){
        DBModel model = new DBModel(Message.class);
        // Matches the message_id column against message.id, passed as a bound argument. An id with
        // no matching row returns false.
        model.whereClause = "message_id = ?";
        model.whereArgs = new String[] { String.valueOf(message.id) };
        int result = OrmSqliteHelper.getInstance().delete(model);
        return  result > 0 ;
    }

    public static boolean deleteAll(){
        DBModel model = new DBModel(Message.class);
        // Sets no where clause, unlike detete. An already empty table yields false.
        int result = OrmSqliteHelper.getInstance().delete(model);
        return  result > 0 ;
    }

}
