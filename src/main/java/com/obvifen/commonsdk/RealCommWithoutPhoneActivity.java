/*
 * Shows a real-name verification form, sends the typed name and ID number to a verification
 * service, and reports the outcome back to the game. startRealRequest puts stored session values,
 * platform, SDK and device info and the user fields into one JSON payload. It signs the payload
 * with an MD5 ticket and posts it on a commAsyncTask. onPostExecute branches on the reply code.
 * Code 0 stores user_type and gift_qualification in CommonManger's static fields and calls
 * gotoBack. Code 4 shows a confirm dialog that can resend the request. Any other code shows the
 * server message.
 */
package com.obvifen.commonsdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obvifen.commonsdk.Function.BeforeSdkToGame;
import com.obvifen.commonsdk.Function.CommonManger;
import com.obvifen.commonsdk.HttpRequest.HttpRequestUtil;
import com.obvifen.commonsdk.RealView.CommTeenagerConfirmDialog;
import com.obvifen.commonsdk.RealView.commAsyncTask;
import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.commonsdk.configure.QdDeviceInfo;
import com.obvifen.commonsdk.log.ObvifenLoggerHelper;
import com.obvifen.commonsdk.util.Md5;
import com.obvifen.commonsdk.util.ResUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealCommWithoutPhoneActivity extends Activity implements
        View.OnClickListener {
    /**
     * Set in onCreate and used only by the two focus listeners that copy sample values.
     */
    private ClipboardManager clipboard;
    /**
     * Static and shared by every instance: start stores the caller's context, then onCreate
     * overwrites it with the application context used for resource lookups and toasts.
     */
    static Context mContext;
    private EditText EDpeople;
    private EditText EDusername;
    private EditText LIpeople;
    private EditText LIusername;
    private Button OkBtn;
    private Button CancleBtn;

    /**
     * Replaced by a new task on each startRealRequest call, including resends from the confirm
     * dialog.
     */
    private commAsyncTask<String> RealSyncTask = null;
    /**
     * Stays true until the user answers a code-4 dialog with either button; it decides whether
     * friendly_warning is sent as "1" or "0".
     */
    private boolean isFirstReal = true;

    /**
     * Raw "data" text of the last successful reply, handed back in gotoBack; empty until a code-0
     * reply arrives.
     */
    private String datatocp="";
    /***
     * 直接请求实名认证界面
     */

    public static void start(Context context) {
        // A null context is ignored silently and no screen opens.
        if (context == null)
            return;
        mContext = context;
        Intent intent = new Intent(context, RealCommWithoutPhoneActivity.class);
        // NEW_TASK lets callers start this screen from a non-Activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Reports result 0 with a bundle built from the static CommonManger values and datatocp, then
     * closes the screen. It is called only after a code-0 reply, so those values are the ones just
     * stored.
     */
    public void gotoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("user_type", CommonManger.isAnti);
        bundle.putString("gift_qualification", CommonManger.isAntiGift);
        bundle.putString("datatocp",datatocp);
        BeforeSdkToGame.getInstance().openRealViewCallBack(0, "", bundle);
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // View ids are looked up by name at runtime through ResUtil, so they are compared with
        // if/else rather than a switch on constants.
        if (v.getId() == ResUtil.getId(mContext,
                "comm_real_confirm_without_phone")) {

            startRealRequest();
        } else if (v.getId() == ResUtil.getId(mContext,
                "comm_real_cancle_without_phone")) {
            // Cancel closes the screen without calling openRealViewCallBack.
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        // The no-title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(
                ResUtil.getLayoutId(mContext, "comm_real_view_without_phone"));
        clipboard = (ClipboardManager) mContext
                .getSystemService(Context.CLIPBOARD_SERVICE);
        initView();
        // Keeps a touch outside the window from finishing the screen, so the user must confirm or
        // cancel.
        setFinishOnTouchOutside(false);

    }

    private void initView() {
        // startRealRequest reads the name from EDusername and the ID number from EDpeople.
        EDusername = findViewById(
                ResUtil.getId(mContext, "comm_real_line_without_phone"));
        EDpeople = findViewById(
                ResUtil.getId(mContext, "comm_real_prople_without_phone"));
        LIusername = findViewById(ResUtil.getId(mContext,
                "comm_real_user_readline_without_phone"));
        // Copies a sample name to the clipboard when the field gains focus
        LIusername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Toast.makeText(mContext, "已复制姓名",
                            Toast.LENGTH_LONG).show();
                    ClipData clip = ClipData.newPlainText("label", "张三");
                    clipboard.setPrimaryClip(clip);
                }
            }

        });
        LIpeople = findViewById(ResUtil.getId(mContext,
                "comm_real_people_readline_without_phone"));
        // Copies a sample ID card number to the clipboard when the field gains focus
        LIpeople.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Toast.makeText(mContext, "已复制身份证",
                            Toast.LENGTH_LONG).show();
                    ClipData clip = ClipData.newPlainText("label",
                            "110101199001010000");
                    clipboard.setPrimaryClip(clip);
                }
            }

        });
        OkBtn = findViewById(
                ResUtil.getId(mContext, "comm_real_confirm_without_phone"));
        OkBtn.setOnClickListener(this);
        CancleBtn = findViewById(
                ResUtil.getId(mContext, "comm_real_cancle_without_phone"));
        CancleBtn.setOnClickListener(this);

    }

    /**
     * Builds the signed request and runs it off the UI thread. It can be re-entered from the
     * code-4 dialog, where isFirstReal has already been set to false.
     */
    public void startRealRequest() {
        String comsdk_time = QdConfig.get(QdConfig.Qd_ComSdk_Time);
        String comsdk_token = QdConfig.get(QdConfig.Qd_ComSdk_Token);

        String gid = ComSDKAbstract.AppId;
        String channel = QdPlatInfo.getInstance().getDitchId();
        // A null uid becomes "", which the check below rejects.
        String openid = CommonManger.uidS == null
                ? ""
                : CommonManger.uidS;
        String realName = EDusername.getText().toString().trim();
        String idcard = EDpeople.getText().toString().trim();
        // Any empty game id, channel or user id stops here with a toast, before any network work.
        if (gid == null || channel == null || openid == null || gid.equals("")
                || channel.equals("") || openid.equals("")) {
            Toast.makeText(mContext, "信息不合法", Toast.LENGTH_LONG).show();
            return;
        }
        if (realName == null) {
            realName = "";
        }
        if (idcard == null) {
            idcard = "";
        }

        Map<String, String> packageMap = QdPlatInfo.getInstance()
                .getAppPackageInfo();
        Map<String, String> commsdkMap = QdPlatInfo.getInstance()
                .getCommonSdkInfo();
        Map<String, String> deviceMap = QdDeviceInfo.getInstance()
                .getDeviceInfo();
        Map<String, String> usermap = new HashMap<>();
        usermap.put("commonPlatUserName", openid);
        usermap.put("userRealName", realName);
        usermap.put("userIdNumber", idcard);

        // The payload nests four JSON objects: package, SDK, device and user info.
        JSONObject jb = new JSONObject();

        try {
            jb.put("qdpackageInfo", new JSONObject(packageMap));
            jb.put("qdCommonSdkInfo", new JSONObject(commsdkMap));
            jb.put("qdDeviceInfo", new JSONObject(deviceMap));
            jb.put("userInfo", new JSONObject(usermap));

        } catch (JSONException e) {
            // On a JSON build failure only a log line is written and no request is sent.
            Log.e("commReal", "PutPeopleString error");
            e.printStackTrace();
            return;
        }

        String friendly_warning;
        if (isFirstReal) {
            friendly_warning = "1";
        } else {
            friendly_warning = "0";
        }

        // The digest input joins the fields in a fixed key order, comsdk_time, comsdk_token, data,
        // friendly_warning and then key. An example is
        // "comsdk_time=T&comsdk_token=K&data={...}&friendly_warning=1&key=…". Changing any value
        // or the order changes the ticket.
        String tosigndata = "comsdk_time=" + comsdk_time + "&comsdk_token="
                + comsdk_token + "&data=" + jb.toString()
                + "&friendly_warning=" + friendly_warning + "&key=YOUR_SIGN_KEY";
        String sign = Md5.md5Digest(tosigndata);
        // Sends the same values that were signed plus the ticket; the key itself is not included
        // in the map.
        final Map<String, String> regMap = new HashMap<String, String>();

        regMap.put("comsdk_time", comsdk_time);
        regMap.put("comsdk_token", comsdk_token);
        regMap.put("data", jb.toString());
        regMap.put("ticket", sign);
        regMap.put("friendly_warning", friendly_warning);

        Log.i("qqq", "ticket: " + sign);
        // A copy without "data", so the logged request omits the name and ID number.
        final Map<String, String> logMap = new HashMap<String, String>(regMap);
        logMap.remove("data");
        Log.e("realcomm", "readnotIphone final String:" + logMap.toString());
        RealSyncTask = new commAsyncTask<String>() {

            @Override
            protected void onCancelled() {

            }

            @Override
            protected String doInBackground() {

                // Stays "" when the request throws, which onPostExecute reports as no network
                // connection.
                String status = "";
                try {
                    // doRequest is given both the primary and the backup URL along with the
                    // parameters.
                    status = HttpRequestUtil.doRequest(
                            QdConfig.UserIdentityUrl,
                            QdConfig.UserIdentityUrl_backup, regMap);
                    ObvifenLoggerHelper.HttpLog("commReal",
                            QdConfig.UserIdentityUrl, logMap);
                    ObvifenLoggerHelper.debug("commReal", "status:" + status);
                } catch (Exception e) {
                    Log.e("commReal", " real doInBackground error");
                    e.printStackTrace();
                }
                return status;

            }

            @Override
            public Activity getOwnerActivity() {
                // Supplies this activity to commAsyncTask as the task's owner.
                return RealCommWithoutPhoneActivity.this;
            }

            @Override
            protected void onPostExecute(String result) {
                final CommTeenagerConfirmDialog.Builder builder;
                Log.e("test", result);
                if (result == null)
                    result = "";

                Log.e("realcomm", "readnotIphone return String:" + result);
                // Both a null and an empty reply lead to the no-network toast.
                if (result == null || result.equals("")) {
                    Toast.makeText(mContext, "当前网络无连接", Toast.LENGTH_LONG)
                            .show();
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        // The reply code picks the branch: 0 for success, 4 for the confirm
                        // dialog, and anything else for showing "msg".
                        int status = json.getInt("code");
                        Log.e("teenagerconfirm", "code=" + status);
                        if (status == 0) {
                            // "data" is read as text and parsed again. The text is kept unchanged
                            // in datatocp for the callback bundle.
                            String datas = json.getString("data");
                            JSONObject jsonobj=new JSONObject(datas);
                            String user_type = jsonobj.getString("user_type");
                            String gift_qualification = jsonobj.getString("gift_qualification");
                            datatocp = datas;

                            // These static values are what gotoBack and other CommonManger users
                            // read.
                            CommonManger.isAnti = user_type;
                            CommonManger.isAntiGift = gift_qualification;

                            Toast.makeText(mContext,
                                    "实名认证成功",
                                    Toast.LENGTH_LONG).show();
                            gotoBack();
                        } else if (status == 4) {
                            // Code 4 asks the user to confirm. Either button marks the warning as
                            // shown.
                            builder = new CommTeenagerConfirmDialog.Builder(
                                    RealCommWithoutPhoneActivity.this);
                            builder.setNegativeButton(
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                            // Dismissing does not resend. A later press of confirm
                                            // sends friendly_warning "0".
                                            isFirstReal = false;
                                        }
                                    });
                            builder.setPositiveButton(
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                            isFirstReal = false;
                                            // Resends right away, now with friendly_warning "0"
                                            // and a new ticket.
                                            startRealRequest();
                                        }
                                    });
                            // Shows the dialog on the UI thread via this activity.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    builder.create().show();
                                }
                            });

                        } else {
                            // A reply without "msg" throws JSONException and falls into the catch
                            // below.
                            String message = json.getString("msg");
                            Toast.makeText(mContext, message, Toast.LENGTH_LONG)
                                    .show();

                        }

                    } catch (JSONException e) {
                        // A malformed reply is only logged and the user sees no toast.
                        Log.d("commReal", "registed phone returns error msg");
                        e.printStackTrace();
                    }

                }

            }
        };
        // The result arrives in onPostExecute above.
        RealSyncTask.execute();
    }

}
