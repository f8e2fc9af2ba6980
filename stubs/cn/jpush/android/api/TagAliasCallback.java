// 替身（stand-in）：代替极光推送 SDK 的 cn.jpush.android.api.TagAliasCallback（设置别名/标签的结果回调）。
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	/**
	 * @param responseCode 0 为成功
	 * @param alias        设置的别名
	 * @param tags         设置的标签（只设别名时为 null）
	 */
	void gotResult(int responseCode, String alias, Set<String> tags);
}
