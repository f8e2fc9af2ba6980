// 替身（stand-in）：代替极光推送 SDK 的 cn.jpush.android.api.JPushInterface（此处没有可用的推送服务和 SDK 包）。
// 推送的停止/恢复状态和别名存在 app 自己的 SharedPreferences 文件 "jpush" 里，app 重启后仍在；
// onResume/onPause 是统计用的，这里什么也不做。
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public final class JPushInterface {

	/** 存推送状态的 SharedPreferences 文件名 */
	private static final String PREFS = "jpush";
	private static final String KEY_STOPPED = "push_stopped";
	private static final String KEY_ALIAS = "alias";

	private JPushInterface() {
	}

	/** 页面统计：不做什么 */
	public static void onResume(Context context) {
	}

	/** 页面统计：不做什么 */
	public static void onPause(Context context) {
	}

	/** 停止推送 */
	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean(KEY_STOPPED, true).commit();
	}

	/** 恢复推送 */
	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean(KEY_STOPPED, false).commit();
	}

	/** 推送是否已停止（默认未停止） */
	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean(KEY_STOPPED, false);
	}

	/**
	 * 设置别名：存下别名，回调报告成功（0）和别名
	 */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		prefs(context).edit().putString(KEY_ALIAS, alias).commit();
		// The callback runs at once on the caller's thread with code 0, whereas the JPush SDK
		// reports the alias result later and asynchronously.
		callback.gotResult(0, alias, null);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
