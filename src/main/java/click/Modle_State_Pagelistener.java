/*
 * Keeps a row of indicator dots in step with a pager whose page index may exceed the list size:
 * the selected index modulo the list size picks the dot to enable, and the previously enabled dot
 * is disabled.
 */
package click;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class Modle_State_Pagelistener implements ViewPager.OnPageChangeListener
{
    private ArrayList<String> list;
    private LinearLayout dot_group;
    private int oldpositon;

    public Modle_State_Pagelistener(ArrayList<String> list,LinearLayout dot_group)
    {
        this.list=list;
        this.dot_group=dot_group;
    }
    @Override
    public void onPageScrolled(int i, float v, int i1)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // With 3 entries, page 7 gives dot 1; an empty list makes the modulo throw
        // ArithmeticException.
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
