/*
 * Abstract contract for storing and restoring data under a name, given an Android Context. Lists
 * are handled either as maps or as typed objects, single beans on their own, and there is an
 * existence check; the save methods report success as a boolean.
 */
package cn.zalvovo.carcarer.controller.persistance;

import android.content.Context;

import java.util.List;
import java.util.Map;

public abstract class BasePersistance {

	public abstract List<Map<String, Object>> restoreList(Context context,
			String persistanceName, Object... objects);

	public abstract <T> List<T> restoreList(Context context,
			String persistanceName, Class<T> cls, Object... objects);

	public abstract boolean saveList(Context context, String persistanceName,
			List<?> t, Object... objects);

	/**
	 * A call passing only a List of maps, with no extra arguments, resolves to this overload,
	 * because Java tries methods without varargs first.
	 */
	public abstract boolean saveList(Context context, String persistanceName,
			List<Map<String, Object>> map);

	// 是否可用
	public abstract boolean isFileExist(Context context, String persistanceName);

	// 保存bean
	public abstract boolean saveBean(Context context, String persistanceName,
			Object obj);

	// 读取bean
	public abstract <T> T restoreBean(Context context, String persistanceName,
			Class<T> cls);

}
