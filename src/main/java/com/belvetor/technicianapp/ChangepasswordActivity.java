/*
 * Lets the signed-in technician change their password. The confirm tap checks the three fields
 * locally, then posts the old and new password with OrderDao.v_Id to the UpdatePassWord service on
 * a background thread. The handler reads the JSON reply. On success it clears the saved login info
 * except the mobile name, and after three seconds it closes activities through ActivityCollector
 * and opens LoginActivity so the user signs in again.
 */
package com.belvetor.technicianapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belvetor.common.ActivityCollector;
import com.belvetor.common.BaseActivity;
import com.belvetor.common.Configs;
import com.belvetor.common.NetThread;
import com.belvetor.common.NetWork;
import com.belvetor.common.ToastUtil;
import com.belvetor.dao.OrderDao;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ChangepasswordActivity extends BaseActivity {
	LinearLayout change_backlayout;
	EditText old_password;
	EditText new_password;
	EditText confirm_password;
	Button bt_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		setContentView(R.layout.change_password);
		change_backlayout = (LinearLayout) findViewById(R.id.change_backlayout);
		change_backlayout.setOnClickListener(onClickListener);
		old_password = (EditText) findViewById(R.id.old_password);
		new_password = (EditText) findViewById(R.id.new_password);
		confirm_password = (EditText) findViewById(R.id.confirm_password);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		bt_confirm.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_backlayout:
				finish();
				break;
			case R.id.bt_confirm:
				// When NetWork.isNetStatue reports no connection the tap does nothing here.
				// Otherwise the checks below run in order, and only the first one that fails shows
				// a toast.
				if (NetWork.isNetStatue(getApplication())) {
					String oldpwdString = old_password.getText().toString()
							.trim();
					String newpwdString = new_password.getText().toString()
							.trim();
					String confirmpwdString = confirm_password.getText()
							.toString().trim();
					if (TextUtils.isEmpty(oldpwdString)) {
						ToastUtil.showL(getApplication(), "请输入旧密码", true);
					} else if (TextUtils.isEmpty(newpwdString)) {
						ToastUtil.showL(getApplication(), "请输入新密码", true);
					} else if (TextUtils.isEmpty(confirmpwdString)) {
						ToastUtil.showL(getApplication(), "请再次输入新密码", true);
					} else if (!newpwdString.equals(confirmpwdString)) {
						ToastUtil.showL(getApplication(), "两次输入的新密码不相符！",
								true);
					} else if (oldpwdString.equals(confirmpwdString)) {
						ToastUtil.showL(getApplication(), "新密码不能和旧密码相同，请修改！",
								true);
					} else if (confirmpwdString.length() < 6
							|| newpwdString.length() < 6) {
						ToastUtil.showL(getApplication(), "请输入6位以上的密码", true);
					} else {
						String url = Configs.url
								+ "VmtServiceApp.svc/UpdatePassWord";
						JSONStringer body = null;
						try {
							// The body nests the fields under "model":
							// {"model":{"Id":v_Id,"oldpassword":...,"newpassword":...}}, and the
							// UpdatePassword code tags the request for the handler below.
							body = new JSONStringer()
									.object()
									.key("model")
									.object()
									.key("Id")
									.value(OrderDao.v_Id)
									.key("oldpassword")
									.value(oldpwdString)
									.key("newpassword")
									.value(newpwdString)
									.endObject().endObject();

							new Thread(new NetThread.OrderpostThread(handler,
									url, body, UpdatePassword)).start();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;

			default:
				break;
			}
		}
	};

	private final int UpdatePassword = 1;// 修改
	/**
	 * Created as an activity field, so it is bound to the main thread's looper and may show toasts
	 * and start activities. msg.obj must hold a JSON object; one that does not parse is only
	 * printed.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case UpdatePassword:// 修改密码
				try {
					JSONObject jsonobject = new JSONObject(msg.obj.toString());
					// A reply without a numeric ResultSign counts as -1, not as success. Codes other
					// than 0, 2 and 3 show nothing.
					int resultSign = jsonobject.optInt("ResultSign", -1);
					if (resultSign == 0) {
						Toast.makeText(getApplication(),
								"密码修改成功,3秒后将自动退出,请重新登录", Toast.LENGTH_LONG)
								.show();
						// The loginInfo store is cleared and only "mobile" is written back, so the
						// login name survives but nothing else saved there does.
						SharedPreferences sp = getSharedPreferences(
								"loginInfo", MODE_PRIVATE);
						sp.edit().clear().commit();
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("mobile", OrderDao.LoginName);
						editor.commit();

						// The delay matches the three seconds promised by the toast. finishAll
						// runs before LoginActivity starts, so the new login screen is not among
						// the activities it ends.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								ActivityCollector.finishAll();
								Intent intent = new Intent();
								intent.setClass(getApplication(),
										LoginActivity.class);
								startActivity(intent);
							}
						}, 3000);

					}
					if (resultSign == 2) {
						Toast.makeText(getApplication(), "用户不存在",
								Toast.LENGTH_LONG).show();
						// An unknown user (2) closes this screen, while a wrong old password (3)
						// leaves it open so the fields can be corrected.
						finish();
					}
					if (resultSign == 3) {
						Toast.makeText(getApplication(), "旧密码输入错误，请重新输入",
								Toast.LENGTH_LONG).show();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
