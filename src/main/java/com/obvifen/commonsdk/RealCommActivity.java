/*
 * Runs a real-name verification screen where the user enters a name, ID number, phone number and
 * SMS code. `start` saves the caller's context and launches the activity, and `onCreate` builds
 * the countdown handler before wiring the views. The code button sends a signed request; on
 * success it disables itself and runs a timed countdown through `timer` and `handler`. The confirm
 * button posts a signed JSON payload. Code 0 stores the user type and gift flag in `CommonManger`
 * and reports back through `BeforeSdkToGame`; code 4 shows a teenager confirmation dialog that can
 * resubmit with `isFirstReal` cleared.
 */
package com.obvifen.commonsdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 实名制注册
 */
public class RealCommActivity extends Activity implements View.OnClickListener{
	/**
	 * Set by `start` to the caller's context, then replaced in `onCreate` by the application
	 * context; used for resource lookups and toasts.
	 */
	static Context mContext;
	static CommonManger sbinder;
	private Button OkBtn,CancleBtn;
	private EditText EDusername;
	private EditText EDpeople;
	private EditText LIusername;
	private EditText LIpeople;
	/**
	 * Holds only the latest request task; each code or verification request replaces it.
	 */
	commAsyncTask<String> RealSyncTask = null;
	ClipboardManager clipboard;
	private EditText bind_phone_input;
	private EditText bind_code_input;
	private Button GetcodeBtn;
	/**
	 * Created in `onCreate` on the main thread and fed by the countdown timer task, so button text
	 * changes happen on the UI thread.
	 */
	Handler handler;
	Timer timer;
	/**
	 * Decides `friendly_warning`: it is "1" until the user answers the teenager dialog once, then
	 * "0" for the rest of this activity's life.
	 */
	private boolean isFirstReal = true;
	/**
	 * Raw `data` string from a successful verification response, passed on unchanged in the
	 * callback bundle.
	 */
	private String datatocp = "";
	
	/**
	 * Function:  注册内容绑定
	 * @return void 
	 */
	private void initView() {	
		// Views are found by resource name through `ResUtil`, so the `comm_real_view` layout must
		// contain each of these ids or `findViewById` returns null.
		EDusername=findViewById(ResUtil.getId(mContext,"comm_real_line"));
		EDpeople=findViewById(ResUtil.getId(mContext,"comm_real_prople"));
		LIusername=findViewById(ResUtil.getId(mContext,"comm_real_user_readline"));
		// Gaining focus copies a fixed name text to the clipboard. This relies on `clipboard`
		// being set in `onCreate` before `initView` runs.
		LIusername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					Toast.makeText(mContext, "已复制姓名", Toast.LENGTH_LONG).show();
					ClipData clip=ClipData.newPlainText("label", "张三");	
					clipboard.setPrimaryClip(clip);
				}	
			}
		
		});
		LIpeople=findViewById(ResUtil.getId(mContext,"comm_real_people_readline"));
		LIpeople.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					Toast.makeText(mContext, "已复制身份证", Toast.LENGTH_LONG).show();
					ClipData clip=ClipData.newPlainText("label", "110101199001010000");	
					clipboard.setPrimaryClip(clip);
				}	
			}
		
		});
		OkBtn=findViewById(ResUtil.getId(mContext,"comm_real_confirm"));
		OkBtn.setOnClickListener(this);
		CancleBtn=findViewById(ResUtil.getId(mContext,"comm_real_cancle"));
		CancleBtn.setOnClickListener(this);
		
		bind_phone_input = findViewById(ResUtil.getId(mContext,"comm_real_mobile_num"));
		bind_code_input = findViewById(ResUtil.getId(mContext,"comm_real_mobile_message"));
		GetcodeBtn = findViewById(ResUtil.getId(mContext,"comm_real_mobile_getcodeBtn"));
		GetcodeBtn.setOnClickListener(this);
		// Clickability stays on; the countdown toggles `setEnabled` instead.
		GetcodeBtn.setClickable(true);/////初始化为可点
	}
	
	/**
	 * A null context is ignored. `FLAG_ACTIVITY_NEW_TASK` lets a non-Activity context start this
	 * screen.
	 */
	public static void start(Context context){
		if(context==null){
			return;
		}
		mContext = context;
		Intent intent = new Intent(context,RealCommActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}
	
	public void GetBindPhoneCode() {
		Log.i("qqq", "GetBindPhoneCode");
		
		// The phone is only trimmed, not validated, so an empty phone is still sent and signed.
		final String phone = bind_phone_input.getText().toString().trim();
		String plat_username = "";
		String gameid = ComSDKAbstract.AppId;
		String ditchid = QdPlatInfo.getInstance().getDitchId();
		String action = "user_identity"; 
		if(CommonManger.uidS != null)
			plat_username=CommonManger.uidS;
		// The digest covers the values in this fixed order followed by a constant salt; reordering
		// or adding a field changes the ticket.
		String signString = action+ditchid+gameid+phone+plat_username+"YOUR_IDENTITY_SIGN_SALT";
		final String ticket = Md5.md5Digest(signString);
		Log.e("qqq", "ticket:"+ticket);
		final Map<String, String> regMap = new HashMap<String, String>();
		regMap.put("action", action);
		regMap.put("ditch_id", ditchid);
		regMap.put("game_id", gameid);
		regMap.put("phone", phone);
		regMap.put("plat_user_name", plat_username);
		regMap.put("ticket", ticket);
		
		// The logged copy drops the phone number, while `regMap` still sends it.
		final Map<String, String> logMap = new HashMap<String, String>(regMap);
		logMap.remove("phone");
		Log.e("qqq", "final String:"+logMap.toString());
		 Log.e("commBindphone", "final String:"+logMap.toString());
		 Log.e("1111111111111", logMap.toString());
		// Any exception during the request leaves `status` empty, which `onPostExecute` reports as
		// no network.
		RealSyncTask = new commAsyncTask<String>() {
			@Override
			protected String doInBackground() {
				String status = "";
				try {
					status = HttpRequestUtil.doRequest(QdConfig.CreateVodeUrl, QdConfig.CreateVodeUrl_backup,regMap);
					ObvifenLoggerHelper.HttpLog("commBindphone",QdConfig.CreateVodeUrl,logMap);
					ObvifenLoggerHelper.debug("commBindphone","status:" + status);
				} catch (Exception e) {
					Log.e("commBindphone", " bindphone doInBackground error");
					e.printStackTrace();
				}
				return status;
			}

			@Override
			public Activity getOwnerActivity() {
				return RealCommActivity.this;
			}
			@Override
			protected void onCancelled() {
			}

			@Override
			protected void onPostExecute(String result) {
				if (result == null)
					result = "";
				Log.e("onPostExecute", "getcode string is:" + result);

				if (result != null && !result.equals("")) {
					// network is available
					try {
						JSONObject jo = new JSONObject(result);
						int code = jo.getInt("code");
						String msg ;
						// Only code 0 starts the countdown; any other code just shows the server's
						// message and leaves the button usable.
						if (code == 0) {
							// code sent
							msg = jo.getString("msg");
							Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
							Log.i("qqq", "bind success");
							GetcodeBtn.setEnabled(false);/////获取验证码后按钮点击无效
							 timer = new Timer();
                             // The task runs at once and then every 1000 ms, sending `what` = 55,
                             // 54, … 0. The handler shows "55" immediately, and on the 56th tick,
                             // about 55 s later, it sees 0, re-enables the button and cancels the
                             // timer.
                             TimerTask task = new TimerTask(){public int i=55;
                             @Override
                             public void run() {
                            	Message msg = new Message();
                 				msg.what = i--;
                 				handler.sendMessage(msg);
                             }
                         };
                             /////定时器，倒计时结束后恢复可点
                         timer.schedule(task, 0, 1000);
						} else {
							msg = jo.getString("msg");
							Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						Log.d("commBindphone", "bind phone returns error msg");
						e.printStackTrace();
					}
				} else {
					// error network
					Toast.makeText(mContext, "当前网络无连接", Toast.LENGTH_LONG).show();
				}

			}

		};
		
		RealSyncTask.execute();
	}
	/**
	 * Function: 注册成功回调
	 * @return void 
	 */
	public void gotoBack(){
		// The callback gets status 0, an empty message, and the values set by a successful
		// verification; `onBackPressed` then closes the screen.
		Bundle mBundle = new Bundle();
		mBundle.putString("user_type", CommonManger.isAnti);
		mBundle.putString("gift_qualification", CommonManger.isAntiGift);
		mBundle.putString("datatocp",this.datatocp);
		BeforeSdkToGame.getInstance().openRealViewCallBack(0, "", mBundle);
		this.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		// Each click resolves the ids again by name and compares them with the clicked view's id.
		if(v.getId()==ResUtil.getId(mContext,"comm_real_confirm")){
            startRealRequest();
        }else if(v.getId()==ResUtil.getId(mContext,"comm_real_cancle")){
			this.onBackPressed();
		}else if(v.getId()==ResUtil.getId(mContext,"comm_real_mobile_getcodeBtn")){
			GetBindPhoneCode();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// From here on, toasts and lookups use the application context rather than the one passed
		// to `start`.
		mContext = getApplicationContext();
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(ResUtil.getLayoutId(mContext,"comm_real_view"));
		
		clipboard= (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);

		// A positive count is shown zero-padded (for example, `what` = 5 gives "请05秒后重试"). A count
		// of 0 restores the button and stops the timer.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what>0) {
					GetcodeBtn.setText(String.format("请%02d秒后重试", msg.what));
				} else {
					GetcodeBtn.setText("重新获取");
					GetcodeBtn.setEnabled(true);///恢复可点
					timer.cancel();
				}
				
			}
			
		};
		//注册绑定
		initView();
		
		// Touching outside the window does not close the form.
		this.setFinishOnTouchOutside(false);
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops the timer task from sending messages to the handler after the
		// activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Function: 请求实名制
	 * @return void 
	 */
	public void startRealRequest(){
		String comsdk_time = QdConfig.get(QdConfig.Qd_ComSdk_Time);
		String comsdk_token = QdConfig.get(QdConfig.Qd_ComSdk_Token);
		String game_id = ComSDKAbstract.AppId;
		String ditch_id = QdPlatInfo.getInstance().getDitchId();
		String accountName="";
		if (CommonManger.uidS!=null) {
			accountName=CommonManger.uidS;
		}
		String userRealName = EDusername.getText().toString().trim();
		String userIdNumber = EDpeople.getText().toString().trim();
		String phoneNumber = bind_phone_input.getText().toString().trim();
		String verifyCode = bind_code_input.getText().toString().trim();
		
		
		// Only the game id, ditch id and account are required; an empty name, ID number, phone or
		// code is still submitted.
		boolean requiredOk = (game_id!=null &&ditch_id!=null &&accountName!=null 
				&&!game_id.equals("")&&!ditch_id.equals("")&&!accountName.equals(""));
		if(!requiredOk){
			Toast.makeText(mContext, "信息不合法", Toast.LENGTH_LONG).show();
			return;
		}
		if (userRealName == null) userRealName = "";
		if (userIdNumber == null) userIdNumber = "";
		if (phoneNumber == null) phoneNumber = "";
		if (verifyCode == null) verifyCode = "";
		Map<String,String> packageInfo = QdPlatInfo.getInstance().getAppPackageInfo();
		Map<String,String> commonSdkInfo  = QdPlatInfo.getInstance().getCommonSdkInfo();
		Map<String,String> qdDeviceInfo  = QdDeviceInfo.getInstance().getDeviceInfo();
		
		Map<String,String> userInfo = new HashMap<String,String>();
		userInfo.put("commonPlatUserName", accountName);
		userInfo.put("userRealName", userRealName);
		userInfo.put("userIdNumber", userIdNumber);
		userInfo.put("phoneNumber", phoneNumber);
		userInfo.put("verifyCode", verifyCode);
		
		final JSONObject jsonObject = new JSONObject();
		
		try {
			// Each info map becomes a nested object. The whole object is serialized twice, once
			// for the digest and once for the request body; both come from the same unchanged
			// object, so they match.
			jsonObject.put("qdpackageInfo", new JSONObject(packageInfo));
			jsonObject.put("qdCommonSdkInfo", new JSONObject(commonSdkInfo));
			jsonObject.put("qdDeviceInfo", new JSONObject(qdDeviceInfo));
			jsonObject.put("userInfo", new JSONObject(userInfo));
		}catch (JSONException e) {
			Log.e("commReal", "PutPeopleString error");
			e.printStackTrace();
			return;
		}
		//加入Md5签名
		String friendwarning = "";
		if( isFirstReal){
			friendwarning = "1";
		}else{
			friendwarning = "0";
		}
		// The signed string lists `key=value` pairs joined by `&` in alphabetical key order with
		// the key last, for example
		// `comsdk_time=T&comsdk_token=K&data={...}&friendly_warning=1&key=...`.
		String MD5Str = "comsdk_time="+comsdk_time+"&comsdk_token="+comsdk_token+"&data="+jsonObject.toString()+"&friendly_warning="+friendwarning+"&key="+"YOUR_REAL_NAME_SIGN_KEY" ;
		final String ticket = Md5.md5Digest(MD5Str);
		 
		final Map<String, String> regMap = new HashMap<String, String>();
		regMap.put("comsdk_time", comsdk_time);
		regMap.put("comsdk_token", comsdk_token);
		regMap.put("data",jsonObject.toString());
		regMap.put("ticket", ticket);
		regMap.put("friendly_warning", friendwarning);
		Log.i("qqq", "ticket: "+ticket);


		// Dropping `data` keeps the name, ID number, phone and code out of the log.
		final Map<String, String> logMap = new HashMap<String, String>(regMap);
		logMap.remove("data");
		Log.e("realcomm", "realcommfinal String:"+logMap.toString());   
			    
		RealSyncTask = new commAsyncTask<String>() {
	    	@Override
			protected String doInBackground() {
				String status = "";
				try {
					status = HttpRequestUtil.doRequest(QdConfig.UserIdentityUrl, QdConfig.UserIdentityUrl_backup,regMap);
					ObvifenLoggerHelper.HttpLog("commReal",QdConfig.UserIdentityUrl,logMap);
					ObvifenLoggerHelper.debug("commReal","status:" + status);
				} catch (Exception e) {
					Log.e("commReal", " real doInBackground error");
					e.printStackTrace();
				}
				return status;
			}

			@Override
			public Activity getOwnerActivity() {
				return RealCommActivity.this;
			}
			@Override
			protected void onCancelled() {
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("test", result);
				if (result == null)
					result = "";
				Log.e("realcomm", "realcomm return String:" + result);
				if (result != null && !result.equals("")) {
					// network is available
					try {
						// A missing `data`, `user_type` or `gift_qualification` field throws
						// `JSONException`, which is only logged, so the callback never fires.
						JSONObject jo = new JSONObject(result);
						int code = jo.getInt("code");
						String msg;
						if (code == 0) {
							String data = jo.getString("data");
							JSONObject data2 = new JSONObject(data);
							String usertype = data2.getString("user_type");
							String giftqua = data2.getString("gift_qualification");
							Log.e("teenagerconfirm", "user_type=" + usertype);
							// These statics are written before `gotoBack` reads them into the
							// bundle.
							CommonManger.isAnti = usertype;
							CommonManger.isAntiGift = giftqua;
							RealCommActivity.this.datatocp = data;
							Toast.makeText(mContext, "实名认证成功", Toast.LENGTH_LONG).show();
							gotoBack();//注册成功回调
						} else if(code == 4){// code 4: show the teenager confirm dialog
							 final CommTeenagerConfirmDialog.Builder teenagerConfirmDialogBuilder = new CommTeenagerConfirmDialog.Builder(RealCommActivity.this);
							 teenagerConfirmDialogBuilder.setNegativeButton(
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int which) {
												dialog.dismiss();
												RealCommActivity.this.isFirstReal = false;
											}
										});
							 teenagerConfirmDialogBuilder.setPositiveButton(
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int which) {
												dialog.dismiss();
												RealCommActivity.this.isFirstReal = false;
												startRealRequest();////重新提交实名认证
											}
										});
							 // Showing the dialog is posted to the UI thread.
							 RealCommActivity.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									teenagerConfirmDialogBuilder.create().show();
								}
								 
							 });
							
						}else{	
							// Any other code shows the server's `msg` and leaves the form open for
							// another try.
							msg = jo.getString("msg");
							Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						Log.d("commReal", "registed phone returns error msg");
						e.printStackTrace();
					}
				} else {
					// error network
					Toast.makeText(mContext, "当前网络无连接", Toast.LENGTH_LONG).show();
				}

			}

	    		};
		RealSyncTask.execute();
	}
}
