/*
 * Sends the reason the current order is being returned to the factory. Submit requires network,
 * the click flag and a non-empty reason. It then builds
 * {"model":{"Id":orderId,"O_BackFactoryReason":reason}} and posts it on a background thread. The
 * handler parses the reply on the main thread. On ResultSign 0 it opens MyOrderActivity and
 * finishes; otherwise it shows the server message or a retry toast. The click flag is cleared when
 * a submission starts, and reset when the reason is missing and on each reply outcome the handler
 * handles.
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

import com.belvetor.common.BaseActivity;
import com.belvetor.common.Configs;
import com.belvetor.common.NetThread;
import com.belvetor.common.NetWork;
import com.belvetor.common.ToastUtil;
import com.belvetor.dao.OrderDao;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 返厂
 */
public class ReturnedfactoryActivity extends BaseActivity {
	/**
	 * Message code given to the posting thread and matched in the handler so this request's reply
	 * is handled.
	 */
	private final int BackFactory = 1;
	LinearLayout backlayout;

	EditText why;
	Button next;

	JSONStringer body = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		setContentView(R.layout.returned_factory);

		backlayout = (LinearLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(onClickListener);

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
			case R.id.next:
				if (NetWork.isNetStatue(getApplication()) && click) {
					// Cleared before validation so a second tap during the request does nothing.
					click = false;
					try {
						if (TextUtils.isEmpty(why.getText())) {
							ToastUtil.showL(getApplication(), "请填写返厂原因", true);
							// A rejected empty reason sends nothing, so the flag is restored at
							// once to allow another try.
							click = true;
						} else {
							String url = Configs.url + "OrderServiceApp.svc/BackFactory";

							// Id is read from the static OrderDao.OrderId when the button is
							// tapped.
							body = new JSONStringer()
									.object()
									.key("model")
									.object()
									.key("Id")
									.value(OrderDao.OrderId)
									.key("O_BackFactoryReason")
									.value(why.getText().toString())
									.endObject().endObject();
							new Thread(new NetThread.OrderpostThread(handler,
									url, body, BackFactory)).start();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	// Blocks repeated submissions while a request is pending
	boolean click = true;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BackFactory:
				try {
					String s = msg.obj.toString();
					// An empty reply counts as failure without being parsed.
					if (s != null && !s.equals("")) {
						JSONObject jsonObject = new JSONObject(
								msg.obj.toString());
						// A reply missing ResultSign reads as -1, a failure.
						int resultSign = jsonObject.optInt("ResultSign", -1);
						String messageKey = jsonObject.optString("MessageKey");
						if (resultSign == 0) {
							ToastUtil.showL(getApplication(), "提交成功", true);

							// On success the order list is opened before this screen closes, so
							// going back does not return here.
							Intent intent = new Intent(getApplication(),
									MyOrderActivity.class);
							startActivity(intent);
							click = true;
							finish();
						} else {
							ToastUtil.showL(getApplication(), messageKey, true);
							click = true;
						}
					} else {
						ToastUtil.showL(getApplication(), "提交失败，请重试！", true);
						click = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showL(getApplication(), "提交失败，请重试！", true);
					click = true;
				}
				break;

			default:
				break;
			}

		}
	};

}
