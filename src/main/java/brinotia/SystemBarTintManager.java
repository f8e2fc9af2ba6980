/*
 * Adds no behavior; it forwards the activity to the systembartint library's manager constructor.
 */
package brinotia;

import android.app.Activity;

/**
 * 状态栏着色，直接使用 systembartint 库
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

	public SystemBarTintManager(Activity activity) {
		super(activity);
	}
}
