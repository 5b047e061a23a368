/*
 * Contract for create, read, update and delete operations, each taking a DBModel that carries the
 * table name, the query and where clauses, and the values to write; the query methods map rows to
 * a caller-given class.
 */
package cn.zalvovo.carcarer.controller.db.orm;

import java.util.List;

/**
 * @declaration orm框架的数据库 curd抽象
 */
public interface IOrmCURD {
  public <T> List<T> queryList(DBModel model, Class<T> cls);

  public <T> T query(DBModel model, Class<T> cls);

  public long insert(DBModel ormModel);

  public long replace(DBModel ormModel);

  public int bulkInsert(List<? extends DBModel> ormModels);

  public int bulkReplace(List<? extends DBModel> ormModels);

  public int bulkUpdate(List<? extends DBModel> ormModels);

  public int delete(DBModel ormModel);

  public int update(DBModel ormModel);
}
