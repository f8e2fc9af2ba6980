/*
 * Supplies banner pages to a ViewPager from a fixed list of image views and reports an effectively
 * endless page count, so the pager can keep swiping forward. Each page position is reduced modulo
 * the image count to pick a view, and that same index picks the link sent to the detail screen on
 * click. Views are reused and never created here, so instantiateItem detaches a view from its old
 * parent before adding it.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.example.gazrey.model.View_Banner_detail;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 首页轮播图
 * 无限循环：页数取很大的值，第 position 页显示 pages.get(position % 图片数)
 * 点击打开 View_Banner_detail，"web" 为对应的链接
 */
public class Banneradapter extends PagerAdapter {

    private Context context;
    private List<SimpleDraweeView> imglist;
    private List<String> weblist;

    public Banneradapter(Context context, List<SimpleDraweeView> imglist, List<String> weblist) {
        this.context = context;
        this.imglist = imglist;
        this.weblist = weblist;
    }

    @Override
    public int getCount() {
        // 没有图片时不能取余
        if (imglist.size() == 0) {
            return 0;
        }
        // Example: with 3 images, page 7 shows image 7 % 3 = 1.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 同一张图会被多页使用，这里不移除，instantiateItem 时再从原父布局取下
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // pos is captured by the click listener, so weblist needs at least as many entries as
        // imglist or get throws.
        final int pos = position % imglist.size();
        SimpleDraweeView iv = imglist.get(pos);
        // 图片少于3张时，同一个 view 可能还在容器中
        ViewGroup parent = (ViewGroup) iv.getParent();
        if (parent != null) {
            parent.removeView(iv);
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, View_Banner_detail.class);
                intent.putExtra("web", weblist.get(pos));
                context.startActivity(intent);
            }
        });
        container.addView(iv);
        return iv;
    }
}
