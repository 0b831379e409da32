/*
 * Login screen that also checks on start whether a newer app build exists. onCreate tints the
 * status bar, fills the form from the "loginInfo" preferences, reads the installed version name
 * and asks the version service whether an update is needed. The login button sends the account and
 * password as URL parameters to the login service. Both replies come back through one handler,
 * told apart by msg.what (LOGIN or Update). A successful login stores the user id and login name
 * in static OrderDao fields, saves or clears the remembered password and opens MainActivity.
 */
package com.belvetor.technicianapp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.belvetor.common.Configs;
import com.belvetor.common.NetThread;
import com.belvetor.common.NetWork;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.belvetor.common.ToastUtil;
import com.belvetor.common.UpdateManager;
import com.belvetor.dao.OrderDao;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

	/**
	 * @Type LoginActivity
	 */
	@SuppressLint("CommitPrefEdits")
	public class LoginActivity extends Activity {
		/**
		 * Set in Login so that LoginData saves the exact values that were sent, even if the fields
		 * are edited while the request is running.
		 */
		String Moblie, Password;
		String AV_APPPATH;
		double AV_VERSIONNUMBER;
		// 记住密码相互数据存储
		SharedPreferences sharedPreferences;
		/**
		 * One editor serves the activity's whole life. LoginData writes through it and commits
		 * synchronously.
		 */
		SharedPreferences.Editor editor;
		EditText et_account, et_password;//账号,密码
		Button login_btn;//登录按钮
		CheckBox checkBox;

		private final int LOGIN = 1;
		private final int Update = 2;
		private int versionCode;
		private String versionName;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			int currentapiVersion = Build.VERSION.SDK_INT;
			// FLAG_TRANSLUCENT_STATUS exists only from KITKAT on. The tint manager below then
			// paints the translucent bar with the title color.
			if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
				setTranslucentStatus(true);
			}
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.title);
			init();
			// getAPPVersion must run before isUpdate, because isUpdate puts versionName into the
			// query. If the package lookup fails, versionName stays null and string concatenation
			// sends the text "null".
			getAPPVersion();
			isUpdate();

		}

        /**
         * Created on the UI thread, so replies handled here can update views and start activities.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case LOGIN:
                        LoginData(msg);
                        break;
                    case Update:
                        UpdateData(msg);

                        break;
                    default:
                        break;
                }
            }
        };

        public void init() {
			setContentView(R.layout.login);
			et_account = (EditText) findViewById(R.id.et_account);
			et_password = (EditText) findViewById(R.id.et_password);
			login_btn = (Button) findViewById(R.id.login_btn);
			login_btn.setOnClickListener(onClickListener);
			sharedPreferences = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
			editor = sharedPreferences.edit();
			// An empty stored value is treated like a missing one and leaves its field blank.
			String mobile = sharedPreferences.getString("mobile", null);
			String pwd = sharedPreferences.getString("password", null);
			if (mobile != null && !mobile.equals("")) {
				et_account.setText(mobile);
			}
			if (pwd != null && !pwd.equals("")) {
				et_password.setText(pwd);
			}
			checkBox = (CheckBox) findViewById(R.id.checkBox1);
			boolean ischeck = sharedPreferences.getBoolean("ischeck", false);

			if (ischeck) {
				checkBox.setChecked(ischeck);
			}
		}

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.login_btn:
					// With no network, the click sends nothing.
					if (NetWork.isNetStatue(getApplication())) {
						Login();
					}
					break;

				default:
					break;
				}

			}
		};

		boolean IsNeedPwd = false;//是否记住密码

		public void Login() {
			Moblie = et_account.getText().toString();
			Password = et_password.getText().toString();
			// The account is checked first, so when both fields are empty only the account toast
			// appears.
			if (Moblie == null || Moblie.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入账号", Toast.LENGTH_SHORT).show();
			} else {
				if (Password == null || Password.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
				} else {
					String url;
					try {
						// Both values are URL-encoded as UTF-8 so characters such as & or + in a
						// password do not break the query.
						url = Configs.url + "VmtServiceApp.svc/login?moblie="
								+ URLEncoder.encode(Moblie, "utf-8") + "&password="
								+ URLEncoder.encode(Password, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						return;
					}

					Thread thread = new Thread(new NetThread.carDataThread(
							handler, url, LOGIN));
					thread.start();
					
				}
			}
		}

		private void isUpdate() {
			// Without mounted external storage, no version request is sent and only a toast is
			// shown.
			if (isSdCardExist()) {
				String url = Configs.url
						+ "AppVersionServiceApp.svc/GetAppVersion?appType=1&terminalType=2&version="
						+ versionName;
				new NetThread.carDataThread(handler, url, Update).start();
			} else {
				Toast.makeText(this, R.string.SD_NOTFIND, Toast.LENGTH_LONG)
						.show();
			}
		}

		private boolean isSdCardExist() {
			return Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		}

		@SuppressLint({ "SimpleDateFormat", "CommitPrefEdits" })
		private void LoginData(Message msg) {
			try {
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				String LoginName = jsonObject.optString("LoginName");
				String v_Id = jsonObject.optString("id");
				int code = jsonObject.optInt("code");
				String message = jsonObject.optString("message");
				// Only code 1 means success; any other value leaves the user on this screen.
				if (code == 1) {
					if (checkBox.isChecked()) {
						editor.putString("mobile", Moblie);
						editor.putString("password", Password);
						editor.putBoolean("ischeck", true);
						editor.putBoolean("IsNeedPwd", true);
					} else {
						editor.putBoolean("ischeck", false);
						// Unchecking removes only the password. The mobile number stays stored and
						// still fills the account field next time.
						editor.remove("password");
					}
					editor.commit();
					// These static fields carry the logged-in user to later screens.
					OrderDao.v_Id = v_Id;
					OrderDao.LoginName = LoginName;
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, MainActivity.class);
					startActivity(intent);
					this.finish();
				}

				// The server's message is shown on both success and failure.
				ToastUtil.showL(this.getApplication(), message, true);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showL(this.getApplication(), "登录异常，请重试。",
						true);
			}
		}

		private void getAPPVersion() {
			try {
				PackageManager manager = this.getPackageManager();
				PackageInfo info = manager.getPackageInfo(this.getPackageName(),
						0);
				versionName = info.versionName;
				versionCode = info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		private void UpdateData(Message msg) {
			try {
				// The cast requires msg.obj to be a String. Any other type, or a missing key
				// below, throws and is only logged, so no dialog appears.
				String result = (String) msg.obj;
				JSONObject jsonObject = new JSONObject(result);
				boolean isupdate = jsonObject.getBoolean("IsNeedUpdate");
				// AppPath is read even when no update is needed, so a reply without it throws
				// before isupdate is checked.
				final String url = jsonObject.getString("AppPath");
				if (isupdate) {
					new AlertDialog.Builder(LoginActivity.this)
							.setTitle(R.string.system_note)
							.setMessage(R.string.tv_check_update)
							.setPositiveButton("现在更新",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// UpdateManager receives the download path from the
											// reply and the title of its progress display.
											UpdateManager mUpdateManager = new UpdateManager(
													LoginActivity.this, url, "正在下载更新");
											mUpdateManager.checkUpdateInfo();
										}
									})
							.setNegativeButton("暂不更新",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	    @TargetApi(Build.VERSION_CODES.KITKAT)
		private void setTranslucentStatus(boolean on) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS; 
			// Sets or clears only the translucent-status bit and leaves the other window flags
			// unchanged.
			if (on) { winParams.flags |= bits;
			} else {winParams.flags &= ~bits;} 
			win.setAttributes(winParams);
		}
	}
