/*
 * Shows a paged list of a user's picture tasks and decides, per tapped row, whether its detail can
 * open directly or needs a card from the user's pack first. onCreateView builds the list once and
 * loads the first page through getPictureData, which moves the last_id cursor forward. A row tap
 * calls getModelDetail; success opens View_modelstate_state, otherwise get_giftpack fetches the
 * user's luck items and either offers to spend one through userLuck or shows the no-card popup
 * that leads to View_shop. The popup builders share the mpopupwindow and popView fields, so later
 * dismiss calls act on whichever popup was built last.
 */
package com.example.gazrey.model;

import adapter.Modelstate_list_task_adapter;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.Newlistview;
import brinotia.Staticaadaptive;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Fragment_model_task_picture extends BaseFragment implements View.OnClickListener {

    /**
     * Root view kept across onCreateView calls so the list and its loaded rows survive the
     * fragment's view being recreated.
     */
    private View view;
    private Newlistview listView;
    /**
     * Rows behind the list; item clicks index into this field by position, so it has to be the
     * same list the adapter was last given.
     */
    ArrayList<HashMap<String, Object>> list_Data;
    private Modelstate_list_task_adapter adapter;
    private String sex;
    private String filefk;
    private String model_id;
    /**
     * Luck items from the latest get_giftpack answer; only the first entry's num is ever
     * displayed.
     */
    private ArrayList<HashMap<String, Object>> task_list;
    /**
     * Scale factor read from the index preferences and passed to Staticaadaptive.adaptiveView when
     * sizing popup buttons.
     */
    private float index;
    /**
     * Popup currently on screen; each builder replaces it, and every dismiss call acts on the
     * instance the field holds at that moment.
     */
    private PopupWindow mpopupwindow;
    private View popView;
    private Button modelstate_pop_pop_pop_btn;
    /**
     * Top and bottom of the card inside the luck popup, refreshed on every touch and compared with
     * the release position.
     */
    private int height = 0;
    private int bottom_h = 0;
    /**
     * Paging cursor holding the id of the last loaded row; it stays empty until a page with at
     * least one row arrives.
     */
    public String last_id = "";
    /**
     * Turned true after any successful page load; nothing in this class sets it back to false.
     */
    public boolean mEnableFlag = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeat call the cached view is detached from its previous parent, because a view
        // that still has a parent cannot be attached to the new container.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.activity_fragment_model_dynamic, null);
            // Falls back to 0 when no index value has been stored.
            index = getActivity().getSharedPreferences("index", 0).getFloat("index", 0);
            ExitApplication.getInstance().addActivity(getActivity());
            list_Data = new ArrayList<>();
            task_list = new ArrayList<>();
            listView = (Newlistview) view.findViewById(R.id.model_dynamic_listview);
            adapter = new Modelstate_list_task_adapter(getActivity(), list_Data);
            adapter.settype("");
            listView.setAdapter(adapter);

            //获取传过来的id
            Bundle bundle = getArguments();
            // The fragment must be created with arguments holding sex, filefk and id; id is the
            // user whose tasks are listed, and sex and filefk are only forwarded to the detail
            // screen.
            sex = bundle.getString("sex");
            filefk = bundle.getString("filefk");
            model_id = bundle.getString("id");
            // First page: both lastId and the last_id field are empty, so no cursor goes out with
            // the request.
            getPictureData(model_id, "");
            // Each row must hold id and mission_id; id is the post whose detail is requested and
            // mission_id is carried along as the task id in case a card has to be spent.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //动态内容详情：状态列表任务

                    getModelDetail(list_Data.get(position).get("id").toString(), list_Data.get(position).get("mission_id").toString());
                }
            });
        }
        return view;
    }

    public void onClick(View v) {

    }

    /**
     * 查看任务背包是否有对应礼包（礼包id，任务id）
     */
    private void get_giftpack(final String model_id, final String task_id) {
        // Requests the user's owned items of type luck, sending the stored cookie header only when
        // one exists.
        RequestParams params = new RequestParams(UrlEntity.Users_Own);
        params.addBodyParameter("type", "luck");
        if (UrlVO.getShareData("Cookie", getActivity()) != null) {
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                int success = 0;
                Json json = new Json();
                success = json.getReturnInt(result, "success");
                // The answer can arrive after the fragment has detached; everything below needs an
                // activity, so the callback stops here in that case.
                if (getActivity() == null) {
                    return;
                }
                // task_list is a field, emptied here so that each answer lists only what it holds.
                task_list.clear();
                // Any success value other than 1 leaves the list empty, which leads to the no-card
                // popup.
                if (success == 1) {
                    // Keys copied from each element of the data array into one map per item.
                    String[] data = {"id", "goods_id", "name", "value", "coin", "photofk", "num"};
                    task_list = json.getJSONArraytitle(task_list, result, data, "data");
                }
                //提示是否拥有卡卷
                if (task_list.size() == 0) {
                    showPopGoShop();
                } else {
                    // A non-empty pack shows the count of the first item only, e.g. num 3 gives
                    // 拥有3张, together with a button that spends a card.
                    popView = getActivity().getLayoutInflater().inflate(R.layout.layout_modelstate_div_pop_item, null);
                    Button modelstate_pop_item_btn = (Button) popView.findViewById(R.id.modelstate_pop_item_btn);
                    TextView modelstate_pop_item_tvNum = (TextView) popView.findViewById(R.id.modelstate_pop_item_tvNum);
                    modelstate_pop_item_tvNum.setText("拥有" + task_list.get(0).get("num").toString() + "张");

                    // Button scaled from a 450 by 100 base size using index.
                    Staticaadaptive.adaptiveView(modelstate_pop_item_btn, 450, 100, index);

                    // iniwindow has to run after popView is inflated, since it wraps that view and
                    // attaches its touch listener, and before popupWindwShowing, which needs
                    // mpopupwindow set.
                    iniwindow();
                    popupWindwShowing();
                    modelstate_pop_item_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // model_id here is the post id handed over by getModelDetail and
                            // task_id is the row's mission_id.
                            userLuck(model_id, task_id);
                            mpopupwindow.dismiss();
                        }
                    });

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An HTTP error whose body still parses to success 0 is treated like an empty
                // pack; all other errors are only logged.
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    int success = 0;
                    Json json = new Json();
                    success = json.getReturnInt(errorResult, "success");
                    if (success == 0 && getActivity() != null) {
                        showPopGoShop();
                    }
                    Log.i("----TAG网络错误", "--model动态--" + responseCode + responseMsg);
                } else { //其他错误
                    Log.i("----TAG其他错误", "---model动态---" + ex.getMessage());
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * 使用卡劵进行任务
     */
    private void userLuck(String model_id, final String task_id) {
        // Spends a card on the task by sending only task_id; model_id is kept solely to open the
        // right detail afterwards.
        RequestParams params = new RequestParams(UrlEntity.Use_Task);
        //给url添加头
        if (UrlVO.getShareData("Cookie", getActivity()) != null) {
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));

        }

        //添加请求参数给id
        params.addBodyParameter("id", task_id);
        //开启请求
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Json json = new Json();
                int success = json.getReturnInt(result, "success");
                // Any other result leaves the user on the list without a message.
                if (success == 1) {
                    // On success the detail screen opens for the post id (model_id here), with the
                    // same extras as the direct path in getModelDetail.
                    Intent intent = new Intent(getActivity(), View_modelstate_state.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sex", sex);
                    bundle.putString("filefk", filefk);
                    bundle.putString("id", model_id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "--model动态--" + responseCode + responseMsg + errorResult);

                } else { //其他错误
                    Log.i("----TAG其他错误", "---model动态---" + ex.getMessage());
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {


            }
        });
    }

    /**
     * 任务背包有任务，可以查看动态详情
     *
     * @param id
     */
    private void getModelDetail(String id, final String task_id) {
        // The post id is appended to the URL path instead of being sent as a parameter.
        RequestParams params = new RequestParams(UrlEntity.GetModelState_Detail + id);
        //给url添加头
        if (UrlVO.getShareData("Cookie", getActivity()) != null) {
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));

        }
        //开启请求
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Json json = new Json();
                int success = json.getReturnInt(result, "success");
                // Checked after parsing so that a detached fragment neither starts an activity nor
                // builds a popup.
                if (getActivity() == null) {
                    return;
                }
                // Success 1 means the detail can be viewed now; any other value falls back to the
                // card check, passing the same post id and task id along.
                if (success == 1) {
                    Intent intent = new Intent(getActivity(), View_modelstate_state.class);
                    intent.putExtra("sex", sex);
                    intent.putExtra("filefk", filefk);
                    intent.putExtra("id", id);
                    startActivity(intent);
                } else {
                    //使用任务卡劵
                    get_giftpack(id, task_id);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    int success = 0;
                    Json json = new Json();
                    success = json.getReturnInt(errorResult, "success");
                    // An HTTP error body that parses to success 0 takes the same card path as a
                    // failed success flag.
                    if (success == 0 && getActivity() != null) {
                        //使用任务卡劵
                        get_giftpack(id, task_id);
                    }
                    Log.i("----TAG网络错误", "--model动态--" + responseCode + responseMsg);
                } else { //其他错误
                    Log.i("----TAG其他错误", "---model动态---" + ex.getMessage());
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 显示图片
     *
     * @param user_id
     */
    public void getPictureData(String user_id, String lastId) {
        // The listed user's id is appended to the path, and content_type limits the results to
        // pictures.
        RequestParams params = new RequestParams(UrlEntity.GetUserTAskList + user_id);
        if (UrlVO.getShareData("Cookie", getActivity()) != null) {
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));

        }
        // The cursor is sent only once the last_id field has been set by an earlier page, but the
        // value sent is the lastId argument. For example, after a page whose last row has id 57,
        // last_id is 57 and a call made with 57 sends last_id=57.
        if (!last_id.equals("")) {
            params.addBodyParameter("last_id", lastId);
        }
        params.addBodyParameter("content_type", "picture");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                int success = 0;
                Json json = new Json();
                success = json.getReturnInt(result, "success");
                if (success == 1) {
                    // The current list is passed to the parser and the returned list replaces the
                    // field, so the adapter and item clicks both work from the list produced by
                    // this call.
                    list_Data = json.getJsonArrayModelTaskData(list_Data, result, "data");
                    //网络数据适配
                    adapter.setMoreData(list_Data);
                    // An empty result leaves the cursor as it was, so the next request sends the
                    // same last_id again.
                    if (list_Data.size() != 0) {
                        last_id = list_Data.get(list_Data.size() - 1).get("id").toString();
                    }

                    mEnableFlag = true;

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "--model动态--" + responseCode + responseMsg);
                } else { //其他错误
                    Log.i("----TAG其他错误", "---model动态---" + ex.getMessage());
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }
        });

    }


    /**
     * Anchors the popup at the bottom of the activity's modelstate_layout view; the activity must
     * contain that id, and mpopupwindow must already be built.
     */
    private void popupWindwShowing() {
        mpopupwindow.showAtLocation((View) getActivity().findViewById(R.id.modelstate_layout), Gravity.BOTTOM, 0, 0);
    }

    /**
     * pop.xml的view
     */
    private void iniwindow() {
        // Focusable popup whose size is then overridden with the screen width and height from
        // Staticaadaptive.
        mpopupwindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);//设置popWindow的宽高属性
        mpopupwindow.setWidth(Staticaadaptive.getScannerWidth(getActivity()));
        mpopupwindow.setHeight(Staticaadaptive.getScannerHeight(getActivity()));
        //点击外部消失
        mpopupwindow.setOutsideTouchable(true);
        // Dark, partly transparent backdrop drawn behind the card.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mpopupwindow.setBackgroundDrawable(dw);
        // Because the popup fills the screen, taps on the dimmed area reach popView itself; a
        // release above the card's top or below its bottom dismisses it. Example: a card from y
        // 300 to 700 is dismissed by a release at 200 but stays open at 500. Horizontal position
        // is not checked, and returning true consumes every touch that reaches this view.
        popView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int y = (int) event.getY();
                height = popView.findViewById(R.id.modelstate_pop_item_layout).getTop();
                bottom_h = popView.findViewById(R.id.modelstate_pop_item_layout).getBottom();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom_h) {
                        mpopupwindow.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Builds the no-card popup with a message and a shop button wired to takecradListener, using
     * the same outside-dismiss setup as iniwindow but sized only by MATCH_PARENT.
     */
    private void showPopGoShop() {
        popView = getActivity().getLayoutInflater().inflate(R.layout.layout_modelstate_pop_pop_pop_nocard_item, null);
        modelstate_pop_pop_pop_btn = (Button) popView.findViewById(R.id.modelstate_pop_pop_pop_btn);
        TextView tv = (TextView) popView.findViewById(R.id.modelstate_pop_pop_pop_messsage);
        tv.setText("您背包里面没有福卡");
        Staticaadaptive.adaptiveView(modelstate_pop_pop_pop_btn, 400, 100, index);
        // 查看商城
        modelstate_pop_pop_pop_btn.setOnClickListener(takecradListener);
        mpopupwindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);//设置popWindow的宽高属性
        //点击外部消失
        mpopupwindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mpopupwindow.setBackgroundDrawable(dw);
        popView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int y = (int) event.getY();
                // Bounds are kept in locals here, unlike iniwindow, which stores them in the
                // height and bottom_h fields.
                int height = popView.findViewById(R.id.modelstate_pop_pop_pop_layout).getTop();
                int bottom_h = popView.findViewById(R.id.modelstate_pop_pop_pop_layout).getBottom();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom_h) {
                        mpopupwindow.dismiss();
                    }
                }
                return true;
            }
        });
        popupWindwShowing();
    }

    /**
     * Shared by the no-card buttons and switched on the clicked view's id.
     */
    View.OnClickListener takecradListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Replaces the current popup with a fresh no-card popup; unlike showPopGoShop, it
                // sets no message text.
                case R.id.modelstate_pop_pop_btn:
                    // 没有福卡时弹出去商城的提示
                    mpopupwindow.dismiss();
                    popView = getActivity().getLayoutInflater().inflate(R.layout.layout_modelstate_pop_pop_pop_nocard_item, null);
                    modelstate_pop_pop_pop_btn = (Button) popView.findViewById(R.id.modelstate_pop_pop_pop_btn);
                    Staticaadaptive.adaptiveView(modelstate_pop_pop_pop_btn, 400, 100, index);
                    modelstate_pop_pop_pop_btn.setOnClickListener(takecradListener);
                    mpopupwindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    //点击外部消失
                    mpopupwindow.setOutsideTouchable(true);
                    ColorDrawable dw = new ColorDrawable(0xb0000000);
                    mpopupwindow.setBackgroundDrawable(dw);
                    popView.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            int y = (int) event.getY();
                            int height = popView.findViewById(R.id.modelstate_pop_pop_pop_layout).getTop();
                            int bottom_h = popView.findViewById(R.id.modelstate_pop_pop_pop_layout).getBottom();
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (y < height || y > bottom_h) {
                                    mpopupwindow.dismiss();
                                }
                            }
                            return true;
                        }
                    });
                    popupWindwShowing();
                    break;
                // The button built by showPopGoShop has this id, so pressing it closes the popup
                // and opens View_shop with door set to 福卡.
                case R.id.modelstate_pop_pop_pop_btn:
                    //打开商城
                    mpopupwindow.dismiss();
                    Intent intent2 = new Intent(getActivity(), View_shop.class);
                    intent2.putExtra("door", "福卡");
                    startActivity(intent2);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
