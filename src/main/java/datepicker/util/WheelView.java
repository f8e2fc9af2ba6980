/*
 * Vertical wheel picker that rebuilds its children around currentItem each time the selection
 * changes. It shows visibleItems rows centred on the current one, and rows past either end are
 * filled with empty items unless the wheel is cyclic. Touches go to a GestureDetector: drags and
 * flings feed pixel deltas into doScroll, which collects them in scrollingOffset and moves the
 * selection one item per item height, while a tap selects the row under the finger. Every path
 * ends in setCurrentItem, which clamps or wraps the index, rebuilds the rows, and notifies
 * listeners only when the index really changed.
 */
package datepicker.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import datepicker.adapter.WheelViewAdapter;
import datepicker.click.OnWheelChangedListener;

/**
 * 滚轮选择控件：竖向显示visibleItems个条目，中间一项为当前项；
 * 手指拖动、快速滑动或点击某一项来改变当前项
 */
public class WheelView extends LinearLayout {
    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean isCyclic = false;
    // 已拖动但还不够一项高度的距离
    private int scrollingOffset = 0;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private int lastScrollY;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    /**
     * When the adapter's data changes, the current index is passed through setCurrentItem again,
     * so it is re-clamped to the new count and the rows are rebuilt.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setCurrentItem(currentItem);
        }

        @Override
        public void onInvalidated() {
            setCurrentItem(currentItem);
        }
    };

    // 惯性滚动
    private Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            // Each frame takes the scroller's new position and feeds doScroll only the distance
            // moved since the previous frame.
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                doScroll(y - lastScrollY);
                lastScrollY = y;
            }
            if (scroller.isFinished()) {
                // Once the fling ends, any leftover part-item offset is dropped. doScroll can also
                // end the fling early at a non-cyclic end.
                scrollingOffset = 0;
            } else {
                // 按帧刷新（约16毫秒一帧）
                postDelayed(this, 16);
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling still running, so the finger takes over at once.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector reports distanceY as positive when the finger moves up; the sign
                // is flipped so that a positive delta means the finger moved down, as doScroll
                // expects.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling starts at y 0, so the previous position is reset to match. The huge
                // bounds leave the scroller unlimited, and doScroll handles the ends of the wheel.
                lastScrollY = 0;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                removeCallbacks(flingRunnable);
                post(flingRunnable);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 点击某一项就选中它
                int row = (int) (e.getY() / getItemHeight());
                // Example: with visibleItems 5, item height 100 and a tap at y 350, row is 3, so
                // current item 10 becomes 10 + 3 - 2 = 11.
                setCurrentItem(currentItem + row - visibleItems / 2);
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // 新的条目比原来少时停在最后一项，不从头接上
        setCurrentItem(viewAdapter == null ? 0 : Math.min(currentItem, viewAdapter.getItemsCount() - 1));
    }

    // 当前项改变时通知
    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    // 是否循环滚动
    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        setCurrentItem(currentItem);
    }

    // 可见条目数
    public void setVisibleItems(int count) {
        // The rows drawn run from current - count/2 to current + count/2, so an even count such as
        // 4 actually shows 5 rows.
        visibleItems = count;
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    // 设置当前项，循环时越界的从另一端接上，不循环时停在两端
    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count > 0) {
            if (isCyclic) {
                // Modulo is applied twice so negative indexes wrap too: with count 12, -1 becomes
                // ((-1 % 12) + 12) % 12 = 11.
                index = ((index % count) + count) % count;
            } else {
                index = Math.max(0, Math.min(count - 1, index));
            }
        } else {
            index = 0;
        }
        int old = currentItem;
        currentItem = index;
        // Rows are rebuilt even when the index is unchanged, so changes to the adapter, cyclic
        // mode or row count always show.
        rebuildItems();
        if (old != index) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    // 按当前项重新生成显示的条目
    private void rebuildItems() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View item = null;
            // Outside the range on a non-cyclic wheel, the adapter's empty item is used; if that
            // is null as well, a bare View keeps the row slot in place.
            if (count > 0 && (isCyclic || (i >= 0 && i < count))) {
                item = viewAdapter.getItem(((i % count) + count) % count, null, this);
            }
            if (item == null) {
                item = viewAdapter.getEmptyItem(null, this);
            }
            if (item == null) {
                item = new View(getContext());
            }
            // 中间的当前项清楚显示，其他项淡一些
            item.setAlpha(i == currentItem ? 1f : 0.4f);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    // 一项的高度
    private int getItemHeight() {
        // Uses the laid-out height of the first row. Before layout it falls back to the view
        // height divided by visibleItems, never below 1, so doScroll never divides by zero.
        if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
            return getChildAt(0).getHeight();
        }
        return Math.max(1, getHeight() / Math.max(1, visibleItems));
    }

    // 手指向下移动delta像素，够一项高度就换到上一项，反之换到下一项
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int itemHeight = getItemHeight();
        // Integer division truncates toward zero. With item height 80, an offset of 170 gives 2
        // steps and a remainder of 10; an offset of -90 gives -1 step and a remainder of -10.
        // Subtracting steps means that moving the finger down selects an earlier item.
        int steps = scrollingOffset / itemHeight;
        if (steps != 0) {
            scrollingOffset -= steps * itemHeight;
            int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
            int target = currentItem - steps;
            // At an end of a non-cyclic wheel the fling is stopped and the offset dropped, and
            // setCurrentItem clamps the target index.
            if (!isCyclic && (target < 0 || target >= count)) {
                // 到头了
                scroller.forceFinished(true);
                scrollingOffset = 0;
            }
            setCurrentItem(target);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are still consumed while the wheel is disabled or has no adapter, so they do not
        // reach the views behind it.
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        gestureDetector.onTouchEvent(event);
        // When the finger lifts and no fling is running, the part-item drag is discarded, so the
        // next drag starts from zero.
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished()) {
            scrollingOffset = 0;
        }
        return true;
    }
}
