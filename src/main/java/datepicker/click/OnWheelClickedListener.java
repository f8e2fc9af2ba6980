package datepicker.click;

import datepicker.util.WheelView;

/**
 * Wheel clicked listener interface.
 * <p>The onItemClicked() method is called when an item is clicked.</p>
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when an item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
