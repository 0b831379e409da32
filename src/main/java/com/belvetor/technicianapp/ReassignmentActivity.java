/*
 * Collects a replacement choice and a reason for the current order and posts them to the server.
 * Tapping the service field opens ChooseNameActivity for a result, and onActivityResult stores the
 * returned id, name and phone and shows the name. The submit button checks the network, the chosen
 * id and the reason, builds a nested JSON body and posts it on a background thread. The handler
 * then parses the reply on the main thread. On success it closes the screen; otherwise it shows
 * the server's message.
 */
package com.belvetor.technicianapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetor.common.BaseActivity;
import com.belvetor.common.Configs;
import com.belvetor.common.NetThread;
import com.belvetor.common.NetWork;
import com.belvetor.common.ToastUtil;
import com.belvetor.dao.OrderDao;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 重新指派
 */
public class ReassignmentActivity extends BaseActivity {
	/**
	 * Message code passed to the posting thread and matched in the handler's switch, so the reply
	 * to this request is recognized.
	 */
	private final int insert = 1;
	LinearLayout backlayout;
	TextView service_models;
	Button next;
	EditText why;
	String name;
	String phone;
	/**
	 * 0 means nothing has been picked yet; onActivityResult reads the "id" extra with 0 as
	 * default, and submit refuses 0.
	 */
	int id;
	JSONStringer body = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		setContentView(R.layout.reassignment);

		backlayout = (LinearLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(onClickListener);

		service_models = (TextView) findViewById(R.id.service_models);
		service_models.setOnClickListener(onClickListener);

		why = (EditText) findViewById(R.id.why);

		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(onClickListener);
	}

	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backlayout:
				finish();
				break;
			case R.id.service_models:
				if (!NetWork.isNetStatue(getApplication())) {

				} else {
					Intent intent = new Intent();
					intent.setClass(getApplication(), ChooseNameActivity.class);
					// Request code 0 is never checked; onActivityResult switches on the result
					// code alone.
					startActivityForResult(intent, 0);
				}
				break;
			case R.id.next:
				if (NetWork.isNetStatue(getApplication())) {
					// TextUtils.isEmpty treats null or zero-length text as empty, so a blank
					// reason blocks submission just like an unpicked id.
					if (id == 0 || TextUtils.isEmpty(why.getText())) {
						ToastUtil.showL(getApplication(), "请填写完整的信息", true);
					} else {
						try {
							String url = Configs.url + "ChangedVmtRecordServiceApp.svc/insert";

							// Produces
							// {"model":{"O_ID":…,"V_ID":…,"OperaterFrom":2,"CTR_ContactPhone":…,"CTR_Reason":…}}.
							// O_ID is read from the static OrderDao.OrderId at click time, and
							// OperaterFrom is the long value 2.
							body = new JSONStringer()
									.object()
									.key("model")
									.object()
									.key("O_ID")
									.value(OrderDao.OrderId)
									.key("V_ID")
									.value(id)
									.key("OperaterFrom")
									.value(2l)
									.key("CTR_ContactPhone")
									.value(phone)
									.key("CTR_Reason")
									.value(why.getText().toString())
									.endObject().endObject();
							// The network call stays off the UI thread; its outcome comes back
							// through handler, which was created on the main thread and runs
							// there.
							new Thread(new NetThread.OrderpostThread(handler,
									url, body, insert)).start();
						} catch (Exception e) {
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

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case insert:
				try {

					String s = msg.obj.toString();
					System.out.println(s);
					// An empty reply (no connection) or one that does not parse shows a failure toast.
					if (s != null && !s.equals("")) {

						JSONObject jsonObject = new JSONObject(
								msg.obj.toString());
						// A reply without ResultSign reads as -1, a failure.
						int resultSign = jsonObject.optInt("ResultSign", -1);
						String messageKey = jsonObject.optString("MessageKey");
						// ResultSign 0 means success. optString gives "" when MessageKey is
						// absent, so a failure without a message shows an empty toast.
						if (resultSign == 0) {
							ToastUtil.showL(getApplication(), "提交成功", true);
							finish();
						} else {
							ToastUtil.showL(getApplication(), messageKey, true);
						}
					} else {
						ToastUtil.showL(getApplication(), "提交失败，请重试！", true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showL(getApplication(), "提交失败，请重试！", true);
				}
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// Any other result code, such as a cancel, keeps the earlier choice, id and phone.
		case RESULT_OK:
			id = data.getIntExtra("id", 0);
			name = data.getStringExtra("name");
			phone = data.getStringExtra("phone");
			service_models.setText(name);
			break;

		default:
			break;
		}
	}

}
