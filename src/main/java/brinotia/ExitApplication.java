/*
 * Keeps one shared list of open activities so exit can finish them all. addActivity drops
 * finishing entries before adding, so the list does not grow with closed screens, and exit clears
 * it afterwards.
 */
package brinotia;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的界面，退出程序时全部关闭
 */
public class ExitApplication {
	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static ExitApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	private ExitApplication() {
	}

	// 单例
	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	// 添加界面；Fragment每次创建都会传入所在的Activity，所以重复的不再添加
	public void addActivity(Activity activity) {
		// 已经关闭的界面不再保留
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i).isFinishing()) {
				activityList.remove(i);
			}
		}
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	// 关闭所有界面，退出程序
	public void exit() {
		// The list itself is not synchronized; only getInstance holds a lock.
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
