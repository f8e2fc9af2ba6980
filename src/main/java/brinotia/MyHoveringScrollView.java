/*
 * Wraps its inflated children in an inner ScrollView and, as that scrolls, moves a chosen header
 * out of the content onto this frame's top edge, putting it back when the user scrolls up again.
 * setTopView must run after inflation to record the header, its parent and its params; onScroll
 * then swaps the header with an empty placeholder of equal height so the content below does not
 * jump. Every scroll offset is also passed to an optional listener.
 */
package brinotia;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 带悬停栏的ScrollView：布局里写在本控件下的内容放进内部的scrollView；
 * setTopView指定的控件滚出顶部后悬停在顶部，滚回来后放回原处
 */
public class MyHoveringScrollView extends FrameLayout {
	/**
	 * Created in the constructor but filled only in onFinishInflate.
	 */
	public ScrollView scrollView;
	private ScrollChangedListener scrollChangedListener;
	// 悬停的控件、它原来的父布局和布局参数
	private View topView;
	private ViewGroup topParent;
	private ViewGroup.LayoutParams topParams;
	// 悬停时留在原处的占位控件，保持内容高度不变
	private View placeholder;
	private boolean hovering = false;

	public MyHoveringScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Anonymous subclass so each scroll change reaches onScroll with the new vertical offset.
		scrollView = new ScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				onScroll(t);
			}
		};
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 把布局里的内容移到scrollView里，多个子控件时竖向排成一列
		View content;
		if (getChildCount() == 1) {
			content = getChildAt(0);
			removeViewAt(0);
		} else {
			LinearLayout layout = new LinearLayout(getContext());
			layout.setOrientation(LinearLayout.VERTICAL);
			while (getChildCount() > 0) {
				View child = getChildAt(0);
				removeViewAt(0);
				layout.addView(child);
			}
			content = layout;
		}
		scrollView.addView(content, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Added after the content is moved, so a hovering header added later draws above the
		// ScrollView.
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setScrollChangedListener(ScrollChangedListener scrollChangedListener) {
		this.scrollChangedListener = scrollChangedListener;
	}

	/**
	 * 设置要悬停的控件
	 */
	public void setTopView(int viewId, Activity activity) {
		// The header must already sit inside this view's content; topParent and topParams stay
		// fixed for all later swaps.
		topView = activity.findViewById(viewId);
		topParent = (ViewGroup) topView.getParent();
		topParams = topView.getLayoutParams();
		placeholder = new View(activity);
	}

	private void onScroll(int y) {
		if (topView != null) {
			// y > 0 keeps a header at offset 0 from hovering at rest. Example: a header at offset
			// 300 detaches once y reaches 300 and returns when y drops below the placeholder's
			// offset, also 300.
			if (!hovering && y > 0 && y >= getOffset(topView)) {
				// 滚过了悬停栏：用占位控件替换它，把它放到顶部
				int index = topParent.indexOfChild(topView);
				ViewGroup.MarginLayoutParams holderParams = topParams instanceof ViewGroup.MarginLayoutParams
						? new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) topParams)
						: new ViewGroup.MarginLayoutParams(topParams);
				// The placeholder takes the header's measured height so the content keeps its
				// height.
				holderParams.height = topView.getHeight();
				topParent.removeViewAt(index);
				topParent.addView(placeholder, index, holderParams);
				addView(topView, new LayoutParams(topParams.width, topParams.height, Gravity.TOP));
				hovering = true;
			} else if (hovering && y < getOffset(placeholder)) {
				// 滚回来了：放回原处
				removeView(topView);
				int index = topParent.indexOfChild(placeholder);
				topParent.removeViewAt(index);
				// Restored at the placeholder's index with its original params.
				topParent.addView(topView, index, topParams);
				hovering = false;
			}
		}
		if (scrollChangedListener != null) {
			scrollChangedListener.onScrollChanged(y);
		}
	}

	// 控件在滚动内容里的纵向位置
	private int getOffset(View view) {
		// Sums getTop up the parent chain until the inner ScrollView, giving the offset inside the
		// scrolled content.
		int top = 0;
		View v = view;
		while (v != null && v != scrollView) {
			top += v.getTop();
			ViewParent parent = v.getParent();
			v = parent instanceof View ? (View) parent : null;
		}
		return top;
	}

	/**
	 * 滚动回调，y为滚动的距离
	 */
	public interface ScrollChangedListener {
		void onScrollChanged(int y);
	}
}
