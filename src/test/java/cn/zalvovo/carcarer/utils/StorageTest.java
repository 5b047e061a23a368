/*
 * Robolectric tests of local storage: the user record saved, read and cleared through UserInfoDAO,
 * and message rows saved, queried and deleted through MessageDao. They also check how DBModel maps
 * an entity to a table name and to ContentValues. The message test initialises OrmSqliteHelper
 * before it touches the database.
 */
package cn.zalvovo.carcarer.utils;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;

import cn.zalvovo.carcarer.controller.db.orm.DBModel;
import cn.zalvovo.carcarer.controller.db.orm.OrmSqliteHelper;
import cn.zalvovo.carcarer.entity.Message;
import cn.zalvovo.carcarer.entity.UserInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

  @Test
  public void userInfoIsSavedReadAndCleared() {
    Context context = RuntimeEnvironment.getApplication();
    // A fresh Robolectric app has no stored user, so the read returns null.
    assertNull(UserInfoDAO.readUserInfo(context, UserInfo.class));
    UserInfo user = new UserInfo();
    user.setBrhLoginName("13800000000");
    user.setBrhStatus(1);
    UserInfoDAO.saveUserInfo(context, user);
    UserInfo read = UserInfoDAO.readUserInfo(context, UserInfo.class);
    assertEquals("13800000000", read.getBrhLoginName());
    assertEquals(1, read.getBrhStatus());
    UserInfoDAO.clearUserInfo(context);
    assertNull(UserInfoDAO.readUserInfo(context, UserInfo.class));
  }

  @Test
  public void messagesAreSavedQueriedAndDeleted() {
    // Initialises the database helper before any MessageDao call.
    OrmSqliteHelper.init(RuntimeEnvironment.getApplication());
    assertTrue(MessageDao.saveMessage(message("a")));
    assertTrue(MessageDao.saveMessage(message("b")));
    List<Message> list = MessageDao.queryMessages();
    assertEquals(2, list.size());
    // Rows come back in insertion order, with content as saved.
    assertEquals("a", list.get(0).title);
    assertEquals("body a", list.get(0).content);
    // detete returns true once it has removed the given row.
    assertTrue(MessageDao.detete(list.get(0)));
    list = MessageDao.queryMessages();
    assertEquals(1, list.size());
    assertEquals("b", list.get(0).title);
    assertTrue(MessageDao.deleteAll());
    assertTrue(MessageDao.queryMessages().isEmpty());
    // deleteAll on an empty table returns false, so its result tells whether any row was removed.
    assertFalse(MessageDao.deleteAll());
  }

  @Test
  public void dbModelNamesTableAndSkipsIgnoredColumns() {
    // The table name can be taken from the class alone.
    assertEquals("message", new DBModel(Message.class).getTableName());
    try {
      // A plain Object is rejected with IllegalArgumentException.
      new DBModel(new Object()).getTableName();
      fail();
    } catch (IllegalArgumentException expected) {
    }
    DBModel model = new DBModel(message("a"));
    // Names listed in ingoreColums are left out of the values. message_id is absent too, though it
    // is not listed.
    model.ingoreColums = new String[] { "title" };
    ContentValues values = model.toContentValues();
    assertEquals("message", model.getTableName());
    assertEquals("body a", values.getAsString("content"));
    assertFalse(values.containsKey("title"));
    assertFalse(values.containsKey("message_id"));
  }

  /**
   * Builds an unsaved message whose content is "body " plus the title, with a fixed time.
   */
  private static Message message(String title) {
    Message message = new Message();
    message.title = title;
    message.content = "body " + title;
    message.time = "2024-01-01 10:00:00";
    return message;
  }
}
