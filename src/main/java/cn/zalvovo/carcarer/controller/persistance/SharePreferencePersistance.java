/*
 * Stores each named object or list as one Gson JSON string under a single key, in a private
 * SharedPreferences file of that name, and restores it with Gson. Each save overwrites the
 * previous value. Each restore returns null when nothing has been saved. The trailing varargs
 * parameters are not used.
 */
package cn.zalvovo.carcarer.controller.persistance;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * 以 JSON 文本存入名为 persistanceName 的 SharedPreferences 文件
 */
public class SharePreferencePersistance extends BasePersistance {

	/**
	 * One key per file, so each file holds exactly one saved value.
	 */
	private static final String KEY = "json";

	private final Gson gson = new Gson();

	@Override
	public List<Map<String, Object>> restoreList(Context context, String persistanceName, Object... objects) {
		String json = read(context, persistanceName);
		// Untyped restore gives maps, and Gson reads their JSON numbers as Double, so 3 comes back
		// as 3.0.
		return json == null ? null : gson.<List<Map<String, Object>>>fromJson(json,
				new TypeToken<List<Map<String, Object>>>() {}.getType());
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> List<T> restoreList(Context context, String persistanceName, Class<T> cls, Object... objects) {
		String json = read(context, persistanceName);
		// Builds List<cls> at run time, so the elements come back as cls instances rather than
		// maps.
		return json == null ? null : (List<T>) gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
	}

	@Override
	public boolean saveList(Context context, String persistanceName, List<?> t, Object... objects) {
		return write(context, persistanceName, t);
	}

	@Override
	public boolean saveList(Context context, String persistanceName, List<Map<String, Object>> map) {
		return write(context, persistanceName, map);
	}

	@Override
	public boolean isFileExist(Context context, String persistanceName) {
		// True when a value was saved under the key, not merely when the preferences file exists.
		return read(context, persistanceName) != null;
	}

	@Override
	public boolean saveBean(Context context, String persistanceName, Object obj) {
		return write(context, persistanceName, obj);
	}

	@Override
	public <T> T restoreBean(Context context, String persistanceName, Class<T> cls) {
		String json = read(context, persistanceName);
		return json == null ? null : gson.fromJson(json, cls);
	}

	private SharedPreferences prefs(Context context, String persistanceName) {
		return context.getSharedPreferences(persistanceName, Context.MODE_PRIVATE);
	}

	private String read(Context context, String persistanceName) {
		return prefs(context, persistanceName).getString(KEY, null);
	}

	private boolean write(Context context, String persistanceName, Object obj) {
		// commit writes synchronously and returns whether the write succeeded.
		return prefs(context, persistanceName).edit().putString(KEY, gson.toJson(obj)).commit();
	}
}
