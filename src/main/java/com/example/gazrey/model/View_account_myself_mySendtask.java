/*
 * Shows the user's sent tasks as two tabs, each a fragment placed in one frame layout. ini sizes
 * the title image and both radio buttons by the stored scale factor. It registers the activity
 * itself as the click listener for all three, and picks the starting tab from the "door" intent
 * extra. onClick uses replace with a fresh fragment on every radio tap, so the outgoing tab is
 * discarded and the incoming one starts from scratch. Tapping the title image closes the activity.
 */
package com.example.gazrey.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;

import brinotia.ExitApplication;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;

public class View_account_myself_mySendtask extends FragmentActivity implements
		OnClickListener {
	private ImageView account_myself_mysendtask_title_image;
	private RadioButton account_myself_mysendtask_radio_left;
	private RadioButton account_myself_mysendtask_radio_right;

	/**
	 * Created only on API 19 and above; otherwise it stays null.
	 */
	private SystemBarTintManager tintManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			StaticData.setTranslucentStatus(this, true);
            tintManager = new SystemBarTintManager(this);   
            tintManager.setStatusBarTintEnabled(true);  
            tintManager.setStatusBarTintResource(R.color.tongzhilan); 
		}
		setContentView(R.layout.activity_view_account_myself_mysendtask);
		ini();
		ExitApplication.getInstance().addActivity(this);
	}
	public void ini() {
		// ////////适配控件
		SharedPreferences share = getSharedPreferences("index",Context.MODE_PRIVATE);
		// Defaults to 0 when no scale factor has been stored under "index".
		float index = share.getFloat("index",0);	
		account_myself_mysendtask_title_image = (ImageView) findViewById(R.id.account_myself_mysendtask_title_image);
		account_myself_mysendtask_radio_left=(RadioButton)findViewById(R.id.account_myself_mysendtask_radio_left);
		account_myself_mysendtask_radio_right=(RadioButton)findViewById(R.id.account_myself_mysendtask_radio_right);
		Staticaadaptive.adaptiveView(account_myself_mysendtask_title_image, 120, 89, index);
		Staticaadaptive.adaptiveView(account_myself_mysendtask_radio_left, 250, 60, index);
		Staticaadaptive.adaptiveView(account_myself_mysendtask_radio_right, 250, 60, index);

		account_myself_mysendtask_title_image.setOnClickListener(this);
		account_myself_mysendtask_radio_left.setOnClickListener(this);
		account_myself_mysendtask_radio_right.setOnClickListener(this);
		String door = getIntent().getStringExtra("door");
		// A missing extra becomes the empty string, so the equals check below cannot throw and
		// falls through to the undone tab.
		if(door == null)
			door = "";
		// Only the exact value "information" opens on the done tab with the right radio checked.
		// Anything else, including no extra at all, opens on the undone tab with the left radio
		// checked.
		if(door.equals("information"))
		{
			account_myself_mysendtask_radio_right.setChecked(true);
			// 实例化FragmentManager对象
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Fragment_account_myself_mysendtask_done done = new Fragment_account_myself_mysendtask_done();
			ft.replace(R.id.account_myself_mysendtask_framelayout, done);
			ft.commit();
		}
		else
		{
			account_myself_mysendtask_radio_left.setChecked(true);
			// 实例化FragmentManager对象
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Fragment_account_myself_mysendtask_undone undone = new Fragment_account_myself_mysendtask_undone();
			ft.replace(R.id.account_myself_mysendtask_framelayout, undone);
			ft.commit();
		}
	}
	@Override
	public void onClick(View view) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// A transaction is begun on every click, including the title image, but only the two radio
		// cases commit it.
		switch (view.getId()) {
		case R.id.account_myself_mysendtask_radio_left:
			Fragment_account_myself_mysendtask_undone undone = new Fragment_account_myself_mysendtask_undone();
			// Tapping the radio that is already checked still builds and commits a new fragment
			// instance, dropping the old one's state.
			ft.replace(R.id.account_myself_mysendtask_framelayout,undone);
			ft.commit();
			break;
		case R.id.account_myself_mysendtask_radio_right:
			Fragment_account_myself_mysendtask_done done = new Fragment_account_myself_mysendtask_done();
			ft.replace(R.id.account_myself_mysendtask_framelayout,done);
			ft.commit();
			break;
		case R.id.account_myself_mysendtask_title_image:
			finish();
			break;
		}
	}
}
