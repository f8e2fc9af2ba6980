/*
 * Stores, reads and removes string values in one private SharedPreferences file named "urlvo".
 * Each call opens the preferences again and writes with commit, so a saved or removed value is on
 * disk when the call returns.
 */
package brinotia;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存登录信息等数据，使用单独的SharedPreferences文件
 */
public class UrlVO {
	private static final String FILE_NAME = "urlvo";

	// 保存数据
	public static void saveShareData(String key, String value, Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit blocks the calling thread until written; its result is not checked.
		editor.commit();
	}

	// 获取数据，没有时返回null
	public static String getShareData(String key, Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, null);
	}

	// 清除数据
	public static void clearShareData(String key, Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		editor.commit();
	}
}
