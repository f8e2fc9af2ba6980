/*
 * Shows a list of Person entries as two kinds of row, chosen by name length. A one-character name
 * gets the itemTv layout and is disabled. Any other name gets the indexTv layout with a clickable
 * linearCity area. Clicks reach the Backlistener passed to the constructor, with the clicked view
 * tagged by the row's name.
 */
package indexable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.gazrey.model.R;

import java.util.List;

public class ListViewAdapter extends BaseAdapter {
    private Context context;
    private List<Person> list;
    private Backlistener mBacklistener;

    public ListViewAdapter(Context mContext,
                           List<Person> list, Backlistener mBacklistener) {
        super();

        this.context = mContext;
        this.list = list;
        this.mBacklistener = mBacklistener;
    }

    public int getCount() {

        return list.size();
    }

    public Object getItem(int position) {

        return list.get(position);
    }

    public long getItemId(int position) {

        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Single-character entries are index headers and not clickable
        return list.get(position).getName().length() == 1 ? false : super.isEnabled(position);
    }

    /**
     * Replaces the held list by reference, not by copy, then asks the attached view to redraw, so
     * later edits to the passed list show on the next refresh.
     */
    public void setMoreData(List<Person> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    private ViewHolder viewHolder;

    /**
     * Inflates a new row on every call and does not reuse convertView; viewHolder is rebuilt each
     * time, so it holds only the current row's views.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String person = list.get(position).getName();
        viewHolder = new ViewHolder();
        View view;
        if (person.length() != 1) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_indexable_index_item, null);
            viewHolder.indexTv = (TextView) view.findViewById(R.id.indexTv);
            viewHolder.linearCity = (LinearLayout) view.findViewById(R.id.linearCity);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.layout_indexable_index_item_item, null);
            viewHolder.itemTv = (TextView) view.findViewById(R.id.itemTv);
        }

        if (person.length() != 1) {
            viewHolder.indexTv.setText(list.get(position).getName());
            viewHolder.linearCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The name is read again at click time from the current list field, so after
                    // setMoreData it reflects the new list at that position.
                    view.setTag(list.get(position).getName());
                    mBacklistener.click(view, position);
                }
            });
        } else viewHolder.itemTv.setText(list.get(position).getName());
        return view;
    }


    private class ViewHolder {
        private TextView indexTv, itemTv;
        private LinearLayout linearCity;
    }

    /**
     * Callback supplied by the owner to handle a click on a non-header row.
     */
    public interface Backlistener {
        void click(View view, int position);
    }

}
