/*
 * Shows the user's attention page as two tabs in one frame layout, switched by tapping two layouts
 * whose indicator images flip between an on and an off drawable. ini creates both fragments up
 * front but adds only frag_mydiv, recording it in mContent as the visible one. switchContent hides
 * the current fragment and then adds or shows the target. Each fragment is therefore added at most
 * once and keeps its views and state while hidden. Tapping the title image finishes the activity.
 */
package com.example.gazrey.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import brinotia.ExitApplication;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;

public class View_account_myself_myattention extends BaseFragmentActivity implements OnClickListener{
	/**
	 * Used only for the initial add in ini; later switches begin their own transaction.
	 */
	private FragmentManager fm;
	private FragmentTransaction ft;
	
	private LinearLayout account_myself_myattention_attlayout;
	private LinearLayout account_myself_myattention_takelayout;
	
	private ImageView account_myself_myattention_img1;
	private ImageView account_myself_myattention_img2;
	
	private Fragment_myattention frag_myattention;
	private Fragment_mydiv frag_mydiv;
	
	/**
	 * Id of the last tapped tab layout. It starts as the second indicator image's id, not a layout
	 * id.
	 */
	private int fragmenttag;
	/**
	 * Fragment currently shown. switchContent hides whatever this points to, so it must always
	 * match the visible fragment.
	 */
	private Fragment mContent;
	/**
	 * Scale factor read from preferences, 0 when none was stored.
	 */
	private float index;
	
	private SystemBarTintManager tintManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			StaticData.setTranslucentStatus(this, true);
            tintManager = new SystemBarTintManager(this);   
            tintManager.setStatusBarTintEnabled(true);  
            tintManager.setStatusBarTintResource(R.color.touming); 
		}
		setContentView(R.layout.activity_view_account_myself_myattention);
		ini();
		ExitApplication.getInstance().addActivity(this);
	}
	
	public void ini(){
		SharedPreferences share = getSharedPreferences("index",Context.MODE_PRIVATE);
		index = share.getFloat("index",0);	
		
		View view = findViewById(R.id.account_myself_myattention_title);
		ImageView iv = (ImageView) view.findViewById(R.id.layout_title_image);
		TextView tx = (TextView) view.findViewById(R.id.layout_title_txt);
		tx.setText("我的关注");
		
		frag_myattention = new Fragment_myattention();
		frag_mydiv = new Fragment_mydiv();
		
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		// The second tab's fragment is shown at start. frag_myattention is added only the first
		// time the first tab is tapped.
		ft.add(R.id.myattention_framelayout,frag_mydiv);
		ft.commit();
		
		// Must be set alongside the initial add; otherwise the first switchContent would pass null
		// to hide.
		mContent = frag_mydiv;
		fragmenttag = R.id.account_myself_myattention_img2;
		account_myself_myattention_attlayout = (LinearLayout) findViewById(R.id.account_myself_myattention_attlayout);
		account_myself_myattention_takelayout = (LinearLayout) findViewById(R.id.account_myself_myattention_takelayout);
		
		account_myself_myattention_img1 = (ImageView) findViewById(R.id.account_myself_myattention_img1);
		account_myself_myattention_img2 = (ImageView) findViewById(R.id.account_myself_myattention_img2);
		
		Staticaadaptive.adaptiveView(iv, 120, 89, index);
		Staticaadaptive.adaptiveView(account_myself_myattention_img1, 40, 40, index);
		Staticaadaptive.adaptiveView(account_myself_myattention_img2, 40, 40, index);
		
		account_myself_myattention_attlayout.setOnClickListener(this);
		account_myself_myattention_takelayout.setOnClickListener(this);
		iv.setOnClickListener(this);
	}
	
	public void switchContent(Fragment to) { 
        // 判断要不要切换  
        if (mContent != to) { 
            // 获取事务  
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction(); 
            // 如果没有被添加, add,如果已经被添加, show ,记录当前界面  
            if (!to.isAdded()) {    // 先判断是否被add过  
                transaction.hide(mContent).add(R.id.myattention_framelayout, to).commit(); // 隐藏当前的fragment,添加下一个到Activity中  
            } else { 
                transaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment,显示下一个  
            }  
            // Recorded so the next switch hides this fragment and compares against it.
            mContent = to; 
        } 
    }

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.account_myself_myattention_attlayout:
			account_myself_myattention_img1.setImageResource(R.drawable.biankuang_on);
			account_myself_myattention_img2.setImageResource(R.drawable.biankuang_off);
			// The indicator images change before the switch, so they update even when
			// switchContent returns without doing anything.
			fragmenttag = R.id.account_myself_myattention_attlayout;
			switchContent(frag_myattention);
			break;
		case R.id.account_myself_myattention_takelayout:
			account_myself_myattention_img1.setImageResource(R.drawable.biankuang_off);
			account_myself_myattention_img2.setImageResource(R.drawable.biankuang_on);
			fragmenttag = R.id.account_myself_myattention_takelayout;
			switchContent(frag_mydiv);
			break;
		// The back image sits in the included title layout, so it is matched by the shared
		// layout_title_image id.
		case R.id.layout_title_image:
			finish();
			break;
		}
	}
	
	
}
