/*
 * Builds a row of five clickable star images in code, and tapping star k calls setStar(k, true).
 * setStar clamps the count to 0–5, redraws each star on or off, animates only stars newly switched
 * on, then records the count that getStarCount returns.
 */
package brinotia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 评价用的星级控件，5颗星，点击第k颗星选中k颗
 */
public class RatingBarView extends LinearLayout {
	private static final int STAR_MAX = 5;
	private ImageView[] stars = new ImageView[STAR_MAX];
	private int starCount = 0;

	public RatingBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		for (int i = 0; i < STAR_MAX; i++) {
			final int count = i + 1;
			ImageView star = new ImageView(context);
			// Padding is in raw pixels, not scaled for screen density.
			star.setPadding(4, 4, 4, 4);
			star.setImageResource(android.R.drawable.star_big_off);
			star.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setStar(count, true);
				}
			});
			stars[i] = star;
			addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * 设置选中的星数（0-5），animate为true时新点亮的星有缩放动画
	 */
	public void setStar(int count, boolean animate) {
		count = Math.max(0, Math.min(STAR_MAX, count));
		for (int i = 0; i < STAR_MAX; i++) {
			boolean on = i < count;
			stars[i].setImageResource(on ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
			// Example: going from 2 to 4 stars animates indices 2 and 3 only; lowering the count
			// animates none.
			if (animate && on && i >= starCount) {
				ScaleAnimation anim = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(200);
				stars[i].startAnimation(anim);
			}
		}
		starCount = count;
	}

	// 选中的星数
	public int getStarCount() {
		return starCount;
	}
}
