/*
 * Shows expense records, one map per row, as time, name and coin total text. getView inflates a
 * row and caches its three TextViews in an ItemViewTag only when no recycled view is given. On
 * every call it then sets all three texts from the map at that position. setMoreData replaces the
 * list and triggers a redraw.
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

import brinotia.StaticData;

public class Account_myself_expense_list_adapter extends BaseAdapter
{
    private Context context;
    /**
     * Each map must contain createdAt, list and total. getView calls toString on all three with no
     * fallback, so a missing key throws out of getView.
     */
    private ArrayList<HashMap<String, Object>> expense_txt_list;	// 列表显示数据
    public Account_myself_expense_list_adapter(Context context, ArrayList<HashMap<String, Object>> name_list)
    {
        this.context = context;
        this.expense_txt_list = name_list;

    }

    public int getCount()
    {
        return expense_txt_list.size();
    }

    public Object getItem(int position)
    {
        return expense_txt_list.get(position);
    }

    public long getItemId(int arg0)
    {
        return arg0;
    }
    public void setMoreData(ArrayList<HashMap<String, Object>> name_list) {
        this.expense_txt_list = name_list;
        notifyDataSetChanged();
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ItemViewTag viewItemTag;
        if (convertView == null)
        {

            convertView = LayoutInflater.from(context).inflate(R.layout.layout_myself_expense_list_item, null);
            viewItemTag = new ItemViewTag();
            viewItemTag.myself_expense_list_name= (TextView)convertView.findViewById(R.id.myself_expense_list_name);
            viewItemTag.myself_expense_list_coins= (TextView)convertView.findViewById(R.id.myself_expense_list_coins);
            viewItemTag.myself_expense_list_time= (TextView)convertView.findViewById(R.id.myself_expense_list_time);
            // setTag()：给View设置一个格式化的对象
            convertView.setTag(viewItemTag);

        } else
        {
            viewItemTag =(ItemViewTag)convertView.getTag();
        }
        // The converted createdAt string is shown whole, with no label and no trimming to ten
        // characters.
        viewItemTag.myself_expense_list_time.setText(StaticData.GTMToLocal(expense_txt_list.get(position).get("createdAt").toString()));
        viewItemTag.myself_expense_list_name.setText(expense_txt_list.get(position).get("list").toString());
        // total is shown as its raw string, with no label or unit.
        viewItemTag.myself_expense_list_coins.setText(expense_txt_list.get(position).get("total").toString());
        return convertView;
    }
    class ItemViewTag{
        private TextView myself_expense_list_time;
        private TextView myself_expense_list_coins;
        private TextView myself_expense_list_name;

    }
}
