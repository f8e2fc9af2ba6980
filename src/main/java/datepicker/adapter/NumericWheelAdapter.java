/*
 * Supplies one wheel row for each integer from minValue to maxValue inclusive. Each row is a
 * centred, single-line TextView showing the number, formatted with format when one is given,
 * followed by label. Observers are kept in a DataSetObservable.
 */
package datepicker.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数字滚轮的数据：min到max的数字，可带格式（如"%02d"）和单位（年/月/日）
 */
public class NumericWheelAdapter implements WheelViewAdapter {
    private Context context;
    private int minValue;
    private int maxValue;
    private String format;
    private String label = "";
    private DataSetObservable observable = new DataSetObservable();

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    // 设置单位
    public void setLabel(String label) {
        // A null label is stored as "", so the row text never ends in "null".
        this.label = label == null ? "" : label;
    }

    @Override
    public int getItemsCount() {
        // Both ends are included: min 1 and max 12 give 12 rows. If max is below min, the count is
        // zero or negative.
        return maxValue - minValue + 1;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        // Example: with min 1, index 2 gives value 3; format "%02d" turns it into "03", and label
        // "月" makes the row read "03月".
        String text = format != null ? String.format(format, value) : Integer.toString(value);
        TextView view = getTextView(cachedView);
        view.setText(text + label);
        return view;
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        TextView view = getTextView(cachedView);
        view.setText("");
        return view;
    }

    // 复用或新建一行文字
    private TextView getTextView(View cachedView) {
        // A cached view is reused only if it is a TextView; WheelView always passes null, so a new
        // row is built each time.
        if (cachedView instanceof TextView) {
            return (TextView) cachedView;
        }
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(18);
        view.setLines(1);
        // An 8dp vertical padding converted to pixels, e.g. 16px at density 2.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
