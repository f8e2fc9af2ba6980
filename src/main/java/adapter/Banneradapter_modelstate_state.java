/*
 * Pages a ViewPager through remote images, one page per path in imgurl_list, each loaded from
 * UrlEntity.File_DownLoad plus that path. instantiateItem inflates a page, adds it to the
 * container and returns the view itself as the page key. isViewFromObject matches that key by
 * equality, and destroyItem removes the view again. Tapping a page opens View_modelstate_state_img
 * with the page position and the whole path list, then hides the keyboard for the tapped view.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.gazrey.model.R;
import com.example.gazrey.model.View_modelstate_state_img;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;

import brinotia.Staticaadaptive;
import brinotia.UrlEntity;

public class Banneradapter_modelstate_state extends PagerAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<String> imgurl_list;

    public Banneradapter_modelstate_state(Activity activity, ArrayList<String> imgurl_list) {
        LayoutInflater inflater=activity.getLayoutInflater();
        this.inflater=LayoutInflater.from(activity);
        this.activity=activity;
        // The list is kept by reference and getCount reads its size each time, so after the list
        // changes the pager needs notifyDataSetChanged to see the new size.
        this.imgurl_list=imgurl_list;
    }

    @Override
    public int getCount() {
        return imgurl_list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Returns true only for the same view, since instantiateItem returns the page view as its
        // own key.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false so that the view is attached exactly once, by the addView call
        // below.
        View view = inflater.inflate(R.layout.item_viewpager_modelstate, container, false);

        SimpleDraweeView imageView=(SimpleDraweeView)view.findViewById(R.id.model_state_viewpager_img);
        // Load the image, reusing the previous controller
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+imgurl_list.get(position)))
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(imageView.getController())
                .setImageRequest(imageRequest)
                .build();
        imageView.setController(controller);

        // Open the full image viewer at the clicked position
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, View_modelstate_state_img.class);
                // position is the final parameter captured by this listener, so each page sends
                // its own index. The viewer also gets the full list, so it can move between
                // images.
                intent.putExtra("position",position);
                intent.putStringArrayListExtra("img_list",imgurl_list);
                activity.startActivity(intent);
                Staticaadaptive.HideKeyboard(view);
            }
        });

        // The pager expects instantiateItem to have added the page to the container before the key
        // is returned.
        container.addView(view);

        return view;
    }
}
