package datepicker.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
    /**
     * Returns total adapter items count
     *
     * @return the items count
     */
    int getItemsCount();

    /**
     * Returns a view for item
     *
     * @param index
     *            the item index
     * @param cachedView
     *            the cached view or null
     * @param parent
     *            the parent view
     * @return the item view or null
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Returns a view for empty item
     *
     * @param cachedView
     *            the cached view or null
     * @param parent
     *            the parent view
     * @return the empty item view or null
     */
    View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * Registers an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer
     *            the observer to be registered
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregisters an observer.
     *
     * @param observer
     *            the object to be unregistered
     */
    void unregisterDataSetObserver(DataSetObserver observer);

}
