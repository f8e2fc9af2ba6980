/*
 * Scales design sizes, given in pixels of a 750-wide design, to screen pixels by multiplying with
 * a factor the caller passes in. Also bundles small helpers for Fresco controllers and resource
 * Uris, the soft keyboard, cursor position and screen size.
 */
package brinotia;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 屏幕适配：设计图宽750px，index = 屏幕宽度/750
 */
public class Staticaadaptive {

	/**
	 * 按比例设置控件宽高，传0的一边保持布局里的值
	 */
	public static void adaptiveView(View view, int width, int height, float index) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A view not yet in a layout has no params; fresh wrap_content params let the set sizes
		// apply.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (width != 0) {
			params.width = translate(width, index);
		}
		if (height != 0) {
			params.height = translate(height, index);
		}
		view.setLayoutParams(params);
	}

	// 设计图尺寸换算成屏幕像素
	public static int translate(int px, float index) {
		// Example: on a 1080-wide screen index is 1.44, so 100 design px becomes 144.
		return Math.round(px * index);
	}

	// 复用旧的Controller加载图片
	public static DraweeController getDraweeController(SimpleDraweeView view, Uri uri) {
		// Passing the old controller lets Fresco reuse it instead of building a new one for each
		// image.
		return Fresco.newDraweeControllerBuilder()
				.setOldController(view.getController())
				.setUri(uri)
				.build();
	}

	// 本地资源图片的Uri，给Fresco用
	public static Uri getUri(Context context, int resId) {
		// Fresco's res scheme takes the package name and the numeric resource id.
		return Uri.parse("res://" + context.getPackageName() + "/" + resId);
	}

	// 隐藏软键盘
	public static void HideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	// 显示软键盘
	public static void ShowKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

	// 光标移到最后
	public static void setCusor(EditText editText) {
		editText.setSelection(editText.getText().length());
	}

	// 屏幕宽度（像素）
	public static int getScannerWidth(Context context) {
		// Read from the current display metrics, so width and height follow orientation.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	// 屏幕高度（像素）
	public static int getScannerHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
}
