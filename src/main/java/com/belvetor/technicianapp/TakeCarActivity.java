/*
 * Records a service-vehicle handover for the current order: taking a vehicle out, or returning it
 * when the "result" extra is "true". init binds the views and starts a background fetch that fills
 * the vehicle label, and the shared handler receives each network reply keyed by its message type.
 * The rating bar and radio groups store their state in the mass, condition and isRefuel string
 * fields, which onClick reads to build the JSON body it posts on submit. When the server replies
 * with ResultSign 0, the screen opens MainActivity and finishes.
 */
package com.belvetor.technicianapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belvetor.bean.CarInfoDao;
import com.belvetor.common.BaseActivity;
import com.belvetor.common.Configs;
import com.belvetor.common.NetThread;
import com.belvetor.common.NetWork;
import com.belvetor.common.ToastUtil;
import com.belvetor.dao.OrderDao;

import org.json.JSONObject;
import org.json.JSONStringer;

/*
* @param result 判断是取车还是还车
* */
public class TakeCarActivity extends BaseActivity {
	LinearLayout backlayout;
	TextView toptitle, service_models;
	RatingBar ratingbar;
	RadioGroup radiogroup, radiogroup2;
	RadioButton you, wu, exception, normal;
	EditText ed_describe, ed_amount, ed_kilometer, ed_money;// 异常描述，加油量，公里数，金额
	Button submit;
	String result, id, name;
	LinearLayout li_cheer, li_refuel;
	/**
	 * Values passed to NetThread and returned as msg.what, so handleMessage can tell which request
	 * a reply belongs to.
	 */
	private final int GetServiceVehcByVmtId = 1, insert = 2, GetGarName = 3;// 消息类型
	CarInfoDao carInfoDao = new CarInfoDao();
	/**
	 * Defaults sent if the user never touches the controls: mass is the oil rating, condition "2"
	 * means abnormal and isRefuel "1" means no refuel, matching the codes noted in the request
	 * bodies.
	 */
	String mass = "8", condition = "2", isRefuel = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		setContentView(R.layout.take_car);
		// Read before the branch below, which calls equals on it to choose between the return and
		// take modes.
		result = getIntent().getStringExtra("result");
		backlayout = (LinearLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(onClickListener);
		toptitle = (TextView) findViewById(R.id.toptitle);
		service_models = (TextView) findViewById(R.id.service_models);
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		ratingbar.setOnRatingBarChangeListener(ratingBarChangeListener);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radiogroup.setOnCheckedChangeListener(changeListener);
		exception = (RadioButton) findViewById(R.id.exception);
		normal = (RadioButton) findViewById(R.id.normal);
		ed_describe = (EditText) findViewById(R.id.ed_describe);
		ed_kilometer = (EditText) findViewById(R.id.ed_kilometer);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(onClickListener);
		li_cheer = (LinearLayout) findViewById(R.id.li_cheer);
		li_refuel = (LinearLayout) findViewById(R.id.li_refuel);
		radiogroup2 = (RadioGroup) findViewById(R.id.radiogroup2);
		radiogroup2.setOnCheckedChangeListener(changeListener);
		you = (RadioButton) findViewById(R.id.you);
		wu = (RadioButton) findViewById(R.id.wu);
		ed_amount = (EditText) findViewById(R.id.ed_amount);
		ed_money = (EditText) findViewById(R.id.ed_money);
		ed_consumption = (EditText) findViewById(R.id.ed_consumption);

		// In return mode the refuel section is shown and the vehicle label comes from GetGarName.
		// In take mode it comes from GetServiceVehcByVmtId, and the label is also clickable so the
		// user can pick a different vehicle.
		if (result.equals("true")) {
			toptitle.setText("还车");
			li_cheer.setVisibility(View.VISIBLE);
			String url = Configs.url
					+ "OutServiceVehcRegisteServiceApp.svc/GetGarName?V_ID="
					+ OrderDao.v_Id;
			// The request runs off the main thread. Its reply reaches handler with what set to
			// GetGarName.
			new Thread(new NetThread.carDataThread(handler, url, GetGarName))
					.start();
		} else {
			toptitle.setText("取车");
			String url = Configs.url
					+ "ServiceVehcServiceApp.svc/GetServiceVehcByVmtId?V_ID="
					+ OrderDao.v_Id;
			new Thread(new NetThread.carDataThread(handler, url,
					GetServiceVehcByVmtId)).start();
			// This listener is attached only in take mode, so ChooseCarActivity can only be opened
			// while taking a vehicle.
			service_models.setOnClickListener(onClickListener);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode. Any RESULT_OK reply is treated as a
		// vehicle choice and supplies the id later sent as SV_ID.
		switch (resultCode) {
		case RESULT_OK:
			id = data.getStringExtra("id");
			name = data.getStringExtra("name");
			service_models.setText(name);
			System.out.println(id);
			System.out.println(name);
			break;

		default:
			break;
		}
	}

	RatingBar.OnRatingBarChangeListener ratingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// The float rating is kept as text. For example, 3.5 stars becomes "3.5" and 4 stars
			// becomes "4.0".
			mass = String.valueOf(rating);
		}
	};
	/**
	 * One listener serves both radio groups and tells them apart by the group's view id.
	 */
	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (group.getId()) {
			case R.id.radiogroup:
				// A normal condition hides the description field. Any other checked button marks
				// the vehicle abnormal and shows it.
				if (checkedId == normal.getId()) {
					condition = "1";
					ed_describe.setVisibility(View.GONE);
				} else {
					condition = "2";
					ed_describe.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.radiogroup2:
				// Choosing "wu" (no refuel) hides the amount and money inputs. Any other choice
				// shows them and sets isRefuel to "2".
				if (checkedId == wu.getId()) {
					isRefuel = "1";
					li_refuel.setVisibility(View.GONE);
				} else {
					isRefuel = "2";
					li_refuel.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}

	};

	View.OnClickListener onClickListener = new View.OnClickListener() {
		// Fields of the listener, reused on every submit and overwritten before each post.
		String url;
		JSONStringer body;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backlayout:
				finish();
				break;
			case R.id.service_models:// 服务车辆
				// Opening the vehicle picker requires a network connection. Its answer comes back
				// through onActivityResult with request code 0.
				if (NetWork.isNetStatue(getApplication())) {
					Intent intent = new Intent();
					intent.setClass(getApplication(), ChooseCarActivity.class);
					startActivityForResult(intent, 0);
				}
				break;
			case R.id.submit:
				if (NetWork.isNetStatue(getApplication())) {
					try {
						// An abnormal condition needs a non-empty description before anything is
						// posted, or a toast asks for one. In a normal condition the same bodies
						// are posted without that check.
						if (condition == "2") {
							if (!TextUtils.isEmpty(ed_describe.getText())) {
								// The return body writes the Return* mileage, oil and condition
								// fields plus the refuel flag, amount and money. All values are
								// wrapped in a "model" object.
								if (result.equals("true")) {// 还车
									url = Configs.url
											+ "OutServiceVehcRegisteServiceApp.svc/Update";
									body = new JSONStringer()
											.object()
											.key("model")
											.object()
											.key("V_ID")
											.value(OrderDao.v_Id)
											.key("OSVR_ReturnMileage")
											.value(ed_kilometer.getText()
													.toString())
											.key("OSVR_ReturnVehcOilMass")
											.value(mass)
											.key("OSVR_ReturnVehcIsNormal")
											.value(condition)
											// 状态：1正常，2异常
											.key("OSVR_ReturnVehcText")
											.value(ed_describe.getText()
													.toString())
											.key("OSVR_isRefuel")
											.value(isRefuel)
											// 是否加油：1无，2有
											.key("OSVR_Rise")
											.value(ed_amount.getText()
													.toString())
											// 加油量
											.key("OSVR_Money")
											.value(ed_money.getText().toString())
											.endObject().endObject();
									// The return and take posts both use message type insert, so
									// one handler case handles both replies.
									new Thread(
											new NetThread.OrderpostThread(
													handler, url, body,
													insert)).start();
								} else {// 取车
									// Taking a vehicle calls insert rather than Update, and sends
									// SV_ID from id. id is null unless the prefetch or the picker
									// has set it.
									url = Configs.url
											+ "OutServiceVehcRegisteServiceApp.svc/insert";
									body = new JSONStringer()
											.object()
											.key("model")
											.object()
											.key("V_ID")
											.value(OrderDao.v_Id)
											.key("SV_ID")
											.value(id)
											.key("OSVR_TakeMileage")
											.value(ed_kilometer.getText()
													.toString())
											.key("OSVR_TakeVehcOilMass")
											.value(mass)
											.key("OSVR_TakeVehcIsNormal")
											.value(condition)
											// 状态：1正常，2异常
											.key("OSVR_TakeVehcText")
											.value(ed_describe.getText()
													.toString()).endObject()
											.endObject();
									new Thread(
											new NetThread.OrderpostThread(
													handler, url, body,
													insert)).start();
								}
							} else {
								// Nothing is posted in this case. The user must fill in the
								// description and press submit again.
								ToastUtil.showL(getApplication(), "请填写异常描述",
										true);
							}
						} else {
							// The same two request bodies as above, reached when the condition is
							// normal.
							if (result.equals("true")) {// 还车
								url = Configs.url
										+ "OutServiceVehcRegisteServiceApp.svc/Update";
								body = new JSONStringer()
										.object()
										.key("model")
										.object()
										.key("V_ID")
										.value(OrderDao.v_Id)
										.key("OSVR_ReturnMileage")
										.value(ed_kilometer.getText().toString())
										.key("OSVR_ReturnVehcOilMass")
										.value(mass)
										.key("OSVR_ReturnVehcIsNormal")
										.value(condition)
										// 状态：1正常，2异常
										.key("OSVR_ReturnVehcText")
										.value(ed_describe.getText().toString())
										.key("OSVR_isRefuel").value(isRefuel)
										// 是否加油：1无，2有
										.key("OSVR_Rise")
										.value(ed_amount.getText().toString())
										// 加油量
										.key("OSVR_Money")
										.value(ed_money.getText().toString())
										.endObject().endObject();
								new Thread(
										new NetThread.OrderpostThread(handler,
												url, body, insert)).start();
							} else {// 取车
								url = Configs.url
										+ "OutServiceVehcRegisteServiceApp.svc/insert";
								body = new JSONStringer()
										.object()
										.key("model")
										.object()
										.key("V_ID")
										.value(OrderDao.v_Id)
										.key("SV_ID")
										.value(id)
										.key("OSVR_TakeMileage")
										.value(ed_kilometer.getText().toString())
										.key("OSVR_TakeVehcOilMass").value(mass)
										.key("OSVR_TakeVehcIsNormal")
										.value(condition)
										// 状态：1正常，2异常
										.key("OSVR_TakeVehcText")
										.value(ed_describe.getText().toString())
										.endObject().endObject();
								new Thread(
										new NetThread.OrderpostThread(handler,
												url, body, insert)).start();
							}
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
	EditText ed_consumption;
	/**
	 * A Handler created this way is bound to the looper of the thread that builds the activity, so
	 * the UI updates below run on the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GetServiceVehcByVmtId:// 服务车辆信息
				try {
					if (msg.obj != null) {
						// A reply of the literal text "[]" is treated as no data, and the label
						// and id keep their current values.
						if (!msg.obj.equals("[]")) {
							JSONObject jsonObject = new JSONObject(msg.obj
									.toString());
							Gson gson = new Gson();
							// The JSON is parsed and then serialized again before Gson maps it
							// onto CarInfoDao. This replaces the field's initial instance.
							carInfoDao = gson.fromJson(jsonObject.toString(),
									CarInfoDao.class);
							// Prefills id so that a take submit can send SV_ID without the user
							// opening the picker.
							id = carInfoDao.getSv_id();
							service_models.setText(carInfoDao.getCarInfo());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case insert:
				try {
					if (msg.obj != null) {
						if (!msg.obj.equals("[]")) {
							System.out.println(msg.obj.toString());
							JSONObject jsonObject = new JSONObject(msg.obj
									.toString());
							// A missing ResultSign counts as -1. Only 0 leads to success. Any
							// other value is ignored without feedback, and the user stays on this
							// screen.
							int code = jsonObject.optInt("ResultSign", -1);
							if (code == 0) {
								ToastUtil.showL(getApplication(), "提交成功", true);
								Intent intent = new Intent();
								intent.setClass(getApplication(),
										MainActivity.class);
								// The new MainActivity is started before this screen finishes, so
								// the user does not return here with the back button.
								startActivity(intent);
								finish();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GetGarName:
				try {
					if (msg.obj != null) {
						if (!msg.obj.equals("[]")) {
							JSONObject jsonObject = new JSONObject(msg.obj
									.toString());
							// getString throws if MessageKey is absent. The catch below then
							// leaves the label unchanged.
							String model = jsonObject.getString("MessageKey");
							service_models.setText(model);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
}
