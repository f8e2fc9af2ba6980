/*
 * Shows the user's message list fetched from the server, and offers a delete mode for removing
 * several entries at once. getMessageData fills datalist and the shared adapter. click routes row
 * taps while delete mode is off. onClick toggles delete mode, counts the selected rows, asks for
 * confirmation in a popup and then sends one deleteMessage request per selection. Those requests
 * share delete_size and delete_flag, so the list reloads once the last response arrives. Every
 * screen opened from a row uses request code 1, and onActivityResult reloads the list on return.
 */
package com.example.gazrey.model;

import adapter.Account_myself_information_list_adapter;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import indexable.CaseVO;

import java.util.ArrayList;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as the click listener for its own views and for the popup buttons, and as the adapter's
 * Backlistener, so row taps come back through click(v, position).
 */
public class View_myself_myinformation1 extends BaseActivity implements View.OnClickListener, Account_myself_information_list_adapter.Backlistener
{

    private Account_myself_information_list_adapter adapter;
    private ImageView myinformation_title_image;
    private TextView myinformation_title_txt;
    private ListView myinformation_list;
    private SystemBarTintManager tintManager;
    private ArrayList<CaseVO> datalist;
    /**
     * Scale value read from preferences in ini, 0 when never stored, and passed to Staticaadaptive
     * together with each view's base size.
     */
    private float index;
    private PopupWindow mpop;
    /**
     * select_type and select_flag always change together in onClick: "" with true outside delete
     * mode, "delete" with false inside it.
     */
    private String select_type="";
    private boolean select_flag=true;
    private Json json;
    /**
     * Whether delete mode is on; the title text toggles it and confirming a delete turns it off.
     */
    private boolean isdelete;
    private TextView myinformation_deletebtn;
    /**
     * Number of selected rows, counted when the delete button is pressed; each batch response
     * compares delete_flag against it.
     */
    private int delete_size=0;
    /**
     * Responses received for the current batch, successes and errors alike; reset to 0 just before
     * the batch is sent.
     */
    private int delete_flag=0;
    /**
     * deleteMessage flags: DELETE_CHOOSE joins the counted batch, while DELETE_CLICK is a lone
     * request after a row tap with no reload of its own.
     */
    private final int DELETE_CHOOSE=0X1;
    private final int DELETE_CLICK=0X2;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // On KitKat and later the status bar is made translucent and tinted with the app colour;
        // older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            //透明状态栏
            StaticData.setTranslucentStatus(this, true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.tongzhilan);
        }
        setContentView(R.layout.activity_myself_myinformation);
        // ini must run before getMessageData, because the fetch callback uses json, datalist and
        // adapter, which are created there.
        ini();
        ExitApplication.getInstance().addActivity(this);
        getMessageData();
    }

    /**
     * 获取屏幕比
     * 初始化控件
     */
    public void ini()
    {
        SharedPreferences preferences=getSharedPreferences("index", MODE_PRIVATE);
        index=preferences.getFloat("index",0);
        myinformation_title_image=(ImageView)findViewById(R.id.myinformation_title_image);
        myinformation_title_txt=(TextView)findViewById(R.id.myinformation_title_txt);
        myinformation_list=(ListView)findViewById(R.id.myinformation_list);
        myinformation_deletebtn=(TextView)findViewById(R.id.myinformation_deletebtn);
        Staticaadaptive.adaptiveView(myinformation_title_image,120,89,index);
        datalist=new ArrayList<>();
        json=new Json();
        myinformation_title_image.setOnClickListener(this);
        // The adapter gets this activity as its Backlistener and starts out sharing datalist;
        // getMessageData later hands it the new list through setlist.
        adapter=new Account_myself_information_list_adapter(this,datalist,this);
        myinformation_list.setAdapter(adapter);
        myinformation_title_txt.setOnClickListener(this);
        myinformation_deletebtn.setOnClickListener(this);
    }

    /**
     * 获取消息列表
     */
    private void getMessageData(){
        RequestParams params=new RequestParams(UrlEntity.Get_Message);
        // The stored cookie is attached only when one exists; without it the request goes out with
        // no Cookie header.
        if (UrlVO.getShareData("Cookie",this)!=null)
        {
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", this));
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // A response whose success field is not 1 leaves the list and adapter untouched.
                if (json.getReturnInt(s, "success") == 1) {
                    // getInforData receives the current list along with the response, and its
                    // result replaces datalist; reload callers clear datalist before calling.
                    datalist=json.getInforData(datalist,s);
                    adapter.setlist(datalist);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

                // Failures are only logged, so the list keeps whatever it showed before.
                if (throwable instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) throwable;
                    // 取得状态码, 400, 401, 404, 503, 504等...
                    int responseCode = httpEx.getCode();

                    // 返回的异常错误信息, 服务器响应的失败信息.
                    String responseMsg = httpEx.getMessage();
                    // 返回服务器响应的内容, 根据状态码分类返回内容, 可能存放的是错误内容, 可能存放的是正确的返回数据.
                    httpEx.getResult();

                    Log.i("----TAG网络错误", "----ex-获取消息" + responseCode + responseMsg);

                } else { // 其他错误
                    Log.i("----TAG其他错误获取个人资料", "---ex----获取消息" + throwable.getMessage() + throwable.getCause());
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 删除单条消息
     * @param id 消息id
     * @param flag 为DELETE_CHOOSE时, 全部选中消息删除完成后刷新列表
     */
    private void deleteMessage(final String id, final int flag)
    {
        RequestParams params=new RequestParams(UrlEntity.Read_Message);
        if (UrlVO.getShareData("Cookie",this)!=null)
        {
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", this));
        }
        // The message id goes out as a parameter on a GET to Read_Message; the same call serves
        // batch deletes and row taps.
        params.addBodyParameter("id",id);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json=new Json();
                if (json.getReturnInt(result,"success")==1)
                {
                    // Any flag other than DELETE_CHOOSE deletes without touching the counters or
                    // reloading.
                    if (flag==DELETE_CHOOSE)
                    {
                        // The list is reloaded only when every counted delete has succeeded. With
                        // 3 selected, delete_size is 3 and the reload runs on the third success. A
                        // rejected request leaves delete_flag short, so no reload happens; a
                        // network failure is counted in onError.
                        delete_flag++;
                        if (delete_size==delete_flag)
                        {
                            datalist.clear();
                            getMessageData();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

                if (throwable instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) throwable;
                    // 取得状态码, 400, 401, 404, 503, 504等...
                    int responseCode = httpEx.getCode();

                    // 返回的异常错误信息, 服务器响应的失败信息.
                    String responseMsg = httpEx.getMessage();
                    // 返回服务器响应的内容, 根据状态码分类返回内容, 可能存放的是错误内容, 可能存放的是正确的返回数据.
                    httpEx.getResult();
                    Log.i("----TAG网络错误", "----ex-获取消息" + responseCode + responseMsg);

                } else { // 其他错误
                    Log.i("----TAG其他错误获取个人资料","---ex----获取消息"+throwable.getMessage()+throwable.getCause());

                }
                // Only batch requests react to an error; a DELETE_CLICK failure is just logged.
                if (flag==DELETE_CHOOSE)
                {
                    // One toast per failed request, so three failures in one batch show three
                    // toasts.
                    Toast.makeText(View_myself_myinformation1.this,"删除失败",Toast.LENGTH_SHORT).show();
                    delete_flag++;
                    if (delete_size==delete_flag)
                    {
                        datalist.clear();
                        getMessageData();
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.myinformation_title_image:
            {
                finish();
                break;
            }
            case R.id.myinformation_title_txt:
            {
                // Leaving delete mode clears the adapter type and flags and hides the delete
                // button; entering it passes "delete" to the adapter, shows the button and stops
                // row taps from opening screens.
                if (isdelete)
                {
                    isdelete=false;
                    myinformation_title_txt.setText("移除");
                    adapter.settype("");
                    select_type="";
                    select_flag=true;
                    myinformation_deletebtn.setVisibility(View.GONE);
                }else
                {
                    isdelete=true;
                    myinformation_title_txt.setText("取消");
                    adapter.settype("delete");
                    select_type="delete";
                    select_flag=false;
                    myinformation_deletebtn.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.myinformation_deletebtn:
            {
                // Counts the rows whose isSelect is true; with none selected, only a toast appears
                // and no popup opens.
                delete_size=0;
                for (int i=0;i<datalist.size();i++)
                {
                    if (datalist.get(i).isSelect())
                    {
                        delete_size++;
                    }
                }
                if (delete_size!=0)
                {
                    showDeletePopWindow();
                }else
                {
                    Toast.makeText(this,"请选择您要删除的消息",Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.myinformation_nobtn:
            {
                mpop.dismiss();
                break;
            }
            case R.id.myinformation_yesbtn:
            {
                // Leaves delete mode the same way the title toggle does, before any request is
                // sent.
                isdelete=false;
                myinformation_title_txt.setText("移除");
                adapter.settype("");
                select_type="";
                select_flag=true;
                myinformation_deletebtn.setVisibility(View.GONE);
                // delete_flag is zeroed before the first request goes out, while delete_size still
                // holds the count taken when the delete button was pressed.
                delete_flag=0;
                // One request per selected row; the list itself is not edited here and changes
                // only through the reload after the last response.
                for (int i=0;i<datalist.size();i++)
                {
                    if (datalist.get(i).isSelect())
                    {
                        deleteMessage(String.valueOf(datalist.get(i).getId()),DELETE_CHOOSE);
                    }
                }
                mpop.dismiss();
                break;
            }
        }
    }

    @Override
    public void click(View v, int position)
    {
        // Row taps are ignored while delete mode is on.
        if (select_flag)
        {
            // Only taps on myinformation_case3 are handled; the row's type string picks the target
            // screen, and types not listed below do nothing.
            switch (v.getId())
            {
                case R.id.myinformation_case3:
                {
                    if (datalist.get(position).getType().equals("present"))
                    {
                        // Each branch first sends the id with DELETE_CLICK, then opens its screen
                        // with request code 1, so onActivityResult reloads the list on return.
                        deleteMessage(String.valueOf(datalist.get(position).getId()),DELETE_CLICK);
                        Intent intent5=new Intent(this,View_history_gift.class);
                        startActivityForResult(intent5,1);
                    }else if (datalist.get(position).getType().equals("mission_create"))
                    {
                        deleteMessage(String.valueOf(datalist.get(position).getId()),DELETE_CLICK);
                        Intent intent=new Intent(this,View_model_myself_receive_task.class);
                        // door is set to "information" on every screen opened here except the gift
                        // history and the comment screens.
                        intent.putExtra("door","information");
                        startActivityForResult(intent,1);
                    }else if (datalist.get(position).getType().equals("mission_evaluate"))
                    {
                        deleteMessage(String.valueOf(datalist.get(position).getId()),DELETE_CLICK);
                        Intent intent=new Intent(this,View_account_myself_mySendtask.class);
                        intent.putExtra("door","information");
                        startActivityForResult(intent,1);
                    }else if (datalist.get(position).getType().equals("subscribe"))
                    {
                        deleteMessage(String.valueOf(datalist.get(position).getId()),DELETE_CLICK);
                        Intent intent=new Intent(this,View_account_myself_myattention.class);
                        intent.putExtra("door","information");
                        startActivityForResult(intent,1);
                    }else if (datalist.get(position).getType().equals("subscribe_remind"))
                    {
                        deleteMessage(String.valueOf(datalist.get(position).getId()),DELETE_CLICK);
                        Intent intent=new Intent(this,View_account_myself_myattention.class);
                        intent.putExtra("door","information");
                        startActivityForResult(intent,1);
                    }else if (datalist.get(position).getType().equals("mission_reject"))
                    {
                        if (select_type.equals(""))
                        {
                            deleteMessage(String.valueOf(datalist.get(position).getId()),DELETE_CLICK);
                            Intent intent=new Intent(this,View_account_myself_mySendtask.class);
                            intent.putExtra("door","information");
                            startActivityForResult(intent,1);
                        }
                    }else if (datalist.get(position).getType().equals("comment"))
                    {
                        if (select_type.equals(""))
                        {
                            deleteMessage(String.valueOf(datalist.get(position).getId()),DELETE_CLICK);
                            Intent intent=new Intent(this,View_modelstate_state.class);
                            // The comment screen gets the row's user sex and filefk, plus its
                            // tips_id under the key "id", each through toString.
                            Bundle bundle=new Bundle();
                            bundle.putString("sex",datalist.get(position).getUser_sex().toString());
                            bundle.putString("filefk",datalist.get(position).getUser_filefk().toString());
                            bundle.putString("id",datalist.get(position).getTips_id().toString());
                            intent.putExtras(bundle);
                            startActivityForResult(intent,1);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * 删除确认弹框
     */
    private void showDeletePopWindow() {
        View v = LayoutInflater.from(this).inflate(
                R.layout.layout_myinformation_delete_pop, null);
        // The buttons get this activity as their listener, so their taps land in onClick under
        // myinformation_nobtn and myinformation_yesbtn.
        Button myinformation_nobtn=(Button)v.findViewById(R.id.myinformation_nobtn);
        Button myinformation_yesbtn=(Button)v.findViewById(R.id.myinformation_yesbtn);

        Staticaadaptive.adaptiveView(myinformation_nobtn,200,80,index);
        Staticaadaptive.adaptiveView(myinformation_yesbtn,200,80,index);

        myinformation_nobtn.setOnClickListener(this);
        myinformation_yesbtn.setOnClickListener(this);
        // A new popup is built on every call and stored in mpop, which onClick dismisses; full
        // size and focusable, it takes the taps while open.
        mpop = new PopupWindow(v,ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT,true);
        mpop.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mpop.setBackgroundDrawable(dw);
        v.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Only the vertical position is checked. With the box spanning 400 to 700, a
                // release at y=300 dismisses the popup and one at y=500 keeps it; taps beside the
                // box at the same height never dismiss.
                final int y = (int) event.getY();
                int height = v.findViewById(R.id.myinformation_delete_layout).getTop();
                int bottom_h = v.findViewById(R.id.myinformation_delete_layout).getBottom();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom_h) {
                        mpop.dismiss();
                    }
                }
                // Returning true consumes every touch on the popup background, including presses
                // that do not end in a dismissal.
                return true;
            }
        });
        // Centred over myinformation_layout, which must already be laid out in the activity's view
        // tree.
        mpop.showAtLocation(findViewById(R.id.myinformation_layout), Gravity.CENTER, 0, 0);
        
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every screen started from click uses request code 1, so any return reloads the list
        // whatever resultCode is; the list is cleared first, as in the batch delete.
        if (requestCode == 1) {
            datalist.clear();
            getMessageData();
        }
    }
}
