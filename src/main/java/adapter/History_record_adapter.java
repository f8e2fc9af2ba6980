/*
 * Binds monthly income records to list rows, each showing a year-month label and the raw income
 * figure. getView parses income to choose the label suffix and writes the income text unchanged
 * beside it. setMoreData swaps in the list and redraws.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.gazrey.model.R;

import java.util.ArrayList;
import java.util.HashMap;

public class History_record_adapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, Object>> list;

    public History_record_adapter(Context context, ArrayList<HashMap<String, Object>> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list reference rather than appending to it. The argument must not be null,
     * because getCount calls size on it.
     */
    public void setMoreData(ArrayList<HashMap<String, Object>> more) {
        this.list = more;
        this.notifyDataSetChanged();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vi;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_history_record_list_item, null);
            vi = new ViewHolder();

            vi.month_money_tv = (TextView) convertView.findViewById(R.id.month_money_tv);
            vi.month_tv = (TextView) convertView.findViewById(R.id.month_tv);
            convertView.setTag(vi);

        } else {
            vi = (ViewHolder) convertView.getTag();
        }
        // negative income is a withdrawal, otherwise it is earnings

        try {
            // Zero counts as earnings: "0" parses to 0.0, which is not below zero, while "-50"
            // selects the 月提现 suffix. A parse failure or a missing year or month is swallowed,
            // which leaves month_tv as it was.
            if (Double.parseDouble(list.get(position).get("income").toString())<0){
                vi.month_tv.setText(list.get(position).get("year").toString() + "年" + list.get(position).get("month").toString() + "月提现");
            }else {
                vi.month_tv.setText(list.get(position).get("year").toString() + "年" + list.get(position).get("month").toString() + "月收益");
            }
        } catch (Exception e) {
        }
        // Written outside the try, so a missing income entry throws here even when the label step
        // failed quietly.
        vi.month_money_tv.setText(list.get(position).get("income").toString());

        return convertView;
    }



    class ViewHolder {
        private TextView month_money_tv;
        private TextView month_tv;
    }
}
