/*
 * Applies the same dot tracking for a list of image views: on each page selection it disables the
 * previously enabled child of dot_group and enables the one at the page index modulo the number of
 * images.
 */
package click;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class Pagelistener implements ViewPager.OnPageChangeListener
{
    private List<SimpleDraweeView> list;
    private List<String> stringslist;
    /**
     * Starts at 0, so the first selection disables dot 0 before enabling the new dot.
     */
    private int oldpositon;
    private LinearLayout dot_group;
    public Pagelistener(List<SimpleDraweeView> simpleDraweeViewList, LinearLayout linearLayout)
    {
        this.list=simpleDraweeViewList;
        this.dot_group=linearLayout;
    }
    @Override
    public void onPageScrolled(int i, float v, int i1)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // With 4 images, page 10 selects dot 2; dot_group needs at least as many children as there
        // are images, or getChildAt returns null.
        int newpositon=position%list.size();//小圆点的位置
        dot_group.getChildAt(oldpositon).setEnabled(false);
        dot_group.getChildAt(newpositon).setEnabled(true);
        oldpositon=newpositon;
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {

    }
}
