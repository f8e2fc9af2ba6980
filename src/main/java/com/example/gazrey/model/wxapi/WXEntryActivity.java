/*
 * Completes WeChat sign-in and handles WeChat share callbacks. An auth response with a code starts
 * a chain of asynchronous xUtils requests: getWeChat exchanges the code for tokens into map,
 * getNickName fills the profile fields, and thirdLogin posts the openid to the app server, stores
 * the user type and opens the home screen. For a new user thirdLogin also starts downLoadHeadImg,
 * whose worker thread writes the avatar to file and signals handler, which runs upload_photo and
 * then save_data with the uploaded file id. Share results, cancels and errors show a toast and
 * finish.
 */
package com.example.gazrey.model.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.gazrey.model.View_index;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;

import brinotia.Json;
import brinotia.StaticData;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
     /**
      * Created and registered in onCreate, then reused by onNewIntent to dispatch later intents to
      * this handler.
      */
     private IWXAPI api;
    /**
     * Set to true only when an auth response arrives and never reset on this instance; onResp uses
     * it to tell a login from a share.
     */
    boolean isNOshare=false;//是否为登录授权回调（非分享）
    /**
     * Token fields from the access_token reply, keyed by the names in key; getNickName reads the
     * access_token and openid entries.
     */
    HashMap<String, Object> map = new HashMap<>();
    /**
     * Order matters: getWeChat and getNickName address these by index, with 0 the access token and
     * 3 the openid.
     */
    String [] key={"access_token","expires_in","refresh_token","openid","scope","unionid"};
    Json json=new Json();
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same app ID is used to create and register the API before the launching intent is
        // handed to it, which calls onReq or onResp.
        api = WXAPIFactory.createWXAPI(this, StaticData.WeChat_APP_ID, false);
        api.registerApp(StaticData.WeChat_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the newest WeChat callback,
        // which handleIntent then dispatches.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Both message commands from WeChat show the same toast; any other request type is ignored
        // and the activity stays open.
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }



    String strResult;
    @Override
    public void onResp(BaseResp baseResp) {
        String result;
        // Only ERR_OK can start login; cancel and every other code finish at once, and the toast
        // below is shown in all three branches.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "登录成功";
                // An auth response carries a one-time code, which is exchanged for an access
                // token; the activity is not finished here but later, by thirdLogin or save_data
                // on success.
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    isNOshare = true;
                    String code = ((SendAuth.Resp) baseResp).code;
                    // Authorization-code grant URL built from the app ID, the app secret and the
                    // received code.
                    final String get_access_token_url = "https://api.weixin.qq.com/sns/oauth2/access_token?"
                            + "appid="
                            + StaticData.WeChat_APP_ID + "&secret="
                            + StaticData.Wechat_APP_SECRET + "&code=" + code + "&grant_type=" + "authorization_code";
                    getWeChat(get_access_token_url);
                }
                // Any other ERR_OK, such as a share result, changes the toast text and closes the
                // screen right away.
                if (!isNOshare) {
                    result = "分享成功";
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消";
                finish();
                break;
            default:
                result = "发送返回";
                finish();
                break;
        }
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }


    /**
     * Profile fields filled by getNickName and read later by downLoadHeadImg and save_data; sex
     * stays null unless WeChat reports 1 or 2.
     */
    String headUrl,nickname,sex,province;
    /**
     * Target path for the downloaded avatar, fixed when the activity is constructed; the same File
     * is then uploaded by the handler.
     */
    File file = new File(Environment.getExternalStorageDirectory()+"/"+StaticData.getPhotoFileName());
    //1. 获取 微信 api 所需的 access_token 等字段
    private void getWeChat(final String url) {
        RequestParams params = new RequestParams(url);
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>()  {
            @Override
            public void onSuccess(String s) {
                strResult = s;
                Json json=new Json();
                     map.put("access_token",json.getReturnValue(strResult,key[0]));
                     map.put("expires_in",json.getReturnValue(strResult,key[1]));
                     map.put("refresh_token",json.getReturnValue(strResult,key[2]));
                     map.put("openid",json.getReturnValue(strResult,key[3]));
                     map.put("scope",json.getReturnValue(strResult,key[4]));
                     map.put("unionid",json.getReturnValue(strResult,key[5]));
                     // The profile request runs only after map holds access_token and openid,
                     // since its URL is built from them.
                     getNickName();

            }
            @Override
            public void onError(Throwable issue, boolean b) {
                // Only HTTP errors show a toast; other failures are only logged, and in both cases
                // the chain stops with the activity still open.
                if (issue instanceof HttpException) {
                    // 网络错误
                    HttpException httpEx = (HttpException) issue;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "----ex-微信登录" + responseCode + errorResult);
                    Toast.makeText(WXEntryActivity.this, "出错", Toast.LENGTH_SHORT).show();
                } else { // 其他错误
                    Log.i("----TAG其他错误", "---ex-微信登录" + issue.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    //1.1.根据 access_token 和 openId 获取用户信息
    private void getNickName() {
        // Both values come from map, so this runs only from the success callback of getWeChat.
        String usenameurl="https://api.weixin.qq.com/sns/userinfo?access_token="+map.get(key[0]).toString()+"&openid="+map.get(key[3]).toString();
                RequestParams params = new RequestParams(usenameurl);
                x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                //根据需要获取字段值
                nickname=json.getReturnValue(s,"nickname");
                int sex_num=json.getReturnInt(s,"sex");
                // Mapping: 1 becomes "m", 2 becomes "w"; any other value, e.g. 0, leaves sex
                // unchanged.
                if (sex_num==1)sex="m";else if (sex_num==2)sex="w";
                String openId=json.getReturnValue(s,"openid");
                province=json.getReturnValue(s,"province");
                headUrl=json.getReturnValue(s,"headimgurl");
                 // The openid from the profile reply, not the one in map, becomes the server
                 // account.
                 thirdLogin(openId);
            }

            @Override
            public void onError(Throwable issue, boolean b) {
                if (issue instanceof HttpException) {
                    // 网络错误
                    HttpException httpEx = (HttpException) issue;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "----ex-微信登录" + responseCode + errorResult);
                } else { // 其他错误
                    Log.i("----TAG其他错误", "---ex-微信登录" + issue.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    //1.2 第三方登录 如果是第一次 链接数据库 保存用戶的微信基本信息；！
    private void thirdLogin(String openId) {

        // Posts the openid as the account; the reply gives the user type, the id and whether the
        // account was just created.
        RequestParams params = new RequestParams(UrlEntity.LOGIN_Wechat);
        params.addBodyParameter("account", openId);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // isNew stays false if the reply is not JSON or has no isNew key, because
                // getBoolean then throws and the catch does nothing.
                boolean isNew = false;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    isNew = jsonObject.getBoolean("isNew");
                } catch (JSONException e) {

                }
                String type = json.getReturnValue(s, "type");
                final int user_id = json.getReturnInt(s, "id");
                // Only the types model and normal update the login_tag preference; any other type
                // leaves the previous value.
                if (type.equals("model")) {
                    SharedPreferences sp1 = getSharedPreferences("login_tag", 0);
                    SharedPreferences.Editor ed1 = sp1.edit();
                    ed1.putString("login_tag", "模特用户登录");
                    ed1.commit();
                } else if (type.equals("normal")) {
                    SharedPreferences sp1 = getSharedPreferences("login_tag", 0);
                    SharedPreferences.Editor ed1 = sp1.edit();
                    ed1.putString("login_tag", "普通用户登录");
                    ed1.commit();
                }
                // Only first-time accounts get the WeChat avatar copied to the server; the
                // download runs in the background while this callback continues.
                if (isNew) {

                    downLoadHeadImg();//下载头像

                }

                //注册别名
                JPushInterface.setAlias(getApplication(), String.valueOf(user_id), new TagAliasCallback() {
                    // The alias is the server user id as text, e.g. id 42 becomes "42"; the result
                    // of setting it is ignored.
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {

                    }
                });
                //登录成功 进入首页
                Intent i = new Intent(WXEntryActivity.this, View_index.class);
                // CLEAR_TOP drops activities above an existing home screen instance instead of
                // stacking another one.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                // This screen finishes right after the home screen starts, even while the avatar
                // download and upload for a new user are still pending.
                finish();
            }

            @Override
            public void onError(Throwable issue, boolean b) {
                if (issue instanceof HttpException) {
                    // 网络错误
                    HttpException httpEx = (HttpException) issue;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "----ex-微信登录" + responseCode + errorResult);
                } else { // 其他错误
                    Log.i("----TAG其他错误", "---ex-微信登录" + issue.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //2.保存用户三方登录信息 如  昵称 地址 性别
    private void save_data(String headPicId) {
        // Sends the profile collected by getNickName, with province posted as city and the
        // uploaded avatar id as filefk.
        RequestParams params = new RequestParams(UrlEntity.Update_Info);
        params.addBodyParameter("nickname", nickname);
        params.addBodyParameter("sex",sex);
        params.addBodyParameter("city", province);
        params.addBodyParameter("filefk", headPicId);

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Json json = new Json();
                int success = json.getReturnInt(s, "success");
                // Only success 1 stores the login_success flag and finishes; any other value or an
                // error leaves things as they are.
                if (success == 1) {
                    UrlVO.saveShareData("login_success", "login_success", getApplication());
                    finish();
                }
            }

            @Override
            public void onError(Throwable issue, boolean b) {
                if (issue instanceof HttpException) {
                    // 网络错误
                    HttpException httpEx = (HttpException) issue;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "----ex-个人资料保存" + responseCode + responseMsg);
                    Toast.makeText(getApplication(), "--保存信息" + responseCode + responseMsg + errorResult, Toast.LENGTH_SHORT).show();
                } else { // 其他错误
                    Log.i("----TAG其他错误", "---ex-个人资料保存" + issue.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //2.1头像上传
    private void upload_photo(File file) {

        // Multipart upload of the avatar file in the file part.
        RequestParams params = new RequestParams(UrlEntity.File_UpLoad);
        params.addBodyParameter("file", file);
        params.setMultipart(true);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int success = jsonObject.getInt("success");
                    // The file id is the id of the first element in data; an empty array or a
                    // success other than 1 ends the chain without saving the profile.
                    if (success == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() != 0) {
                            JSONObject o = (JSONObject) jsonArray.get(0);
                            String id = o.getString("id");
                            save_data(id);

                        }
                    }
                } catch (JSONException e) {
                    // Parsing errors, such as a missing data array, are logged and shown as a
                    // toast.
                    Log.i("----TAG其他错误", "---ex-头像上传" + e.getMessage());
                    Toast.makeText(getApplication(), "--头像上传" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable issue, boolean b) {
                if (issue instanceof HttpException) {
                    // 网络错误
                    HttpException httpEx = (HttpException) issue;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "----ex-头像上传" + responseCode + responseMsg);
                    Toast.makeText(getApplication(), "--头像上传" + responseCode + responseMsg + errorResult, Toast.LENGTH_SHORT).show();
                } else { // 其他错误
                    Log.i("----TAG其他错误", "---ex-头像上传" + issue.getMessage() + issue.getCause());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    //头像下载
    private void downLoadHeadImg() {
        // Runs on its own thread because HttpURLConnection may not be used on the main thread; the
        // result is reported through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(headUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    try {
                        conn.setUseCaches(false);
                        conn.setDoInput(true);
                        // Only a 200 reply writes the file and triggers the upload; other codes
                        // end silently, and exceptions leave only a stack trace.
                        if (conn.getResponseCode() == 200) {
                            InputStream is = conn.getInputStream();
                            try {
                                OutputStream os = new FileOutputStream(file);
                                try {
                                    // Copies in 8 KB chunks, writing only the len bytes read each
                                    // time until read returns -1.
                                    byte[] b = new byte[8 * 1024];
                                    int len;
                                    while ((len = is.read(b, 0, b.length)) != -1) {
                                        os.write(b, 0, len);
                                    }
                                } finally {
                                    os.close();
                                }
                            } finally {
                                is.close();
                            }
                            // Sent only after both streams are closed, so the upload sees the
                            // complete file.
                            handler.sendEmptyMessage(0);
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Bound to the looper of the thread that constructs the activity, so handleMessage and the
     * upload start there rather than on the download thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // what 0 is the only message handled, sent after a finished download; other
                    // values are ignored.
                    upload_photo(file);
                    break;
            }
        }
    };

}
