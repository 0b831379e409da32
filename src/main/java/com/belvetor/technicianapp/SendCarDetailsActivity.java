/*
 * Shows one order's details to the technician and moves the order through its service steps by
 * posting to the order service. onCreate binds the views, and getdetail fetches the order named by
 * OrderDao.OrderId; the handler parses the reply into data, and assignment fills the screen and
 * picks the action button's label and O_State from the status text. A click on that button
 * branches on its current label: it fetches time slots for an accept dialog, or posts a state
 * change, a delivery form or a completion form. Each network reply comes back through handler,
 * keyed by the what codes, and most successes call getdetail again so the screen follows the
 * server's new status.
 */
package com.belvetor.technicianapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belvetor.bean.GetVmtOrderData;
import com.belvetor.common.BaseActivity;
import com.belvetor.common.Configs;
import com.belvetor.common.NetThread;
import com.belvetor.common.NetWork;
import com.belvetor.common.ToastUtil;
import com.belvetor.dao.OrderDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class SendCarDetailsActivity extends BaseActivity {
	LinearLayout backlayout, li_car, li_navigation, li_name, li_next;
	TextView rightlayout, department, driver, carchepai, orderstatue, servicetype,
			ordercode, usetime, takeoncaraddress, mileage;
	Button navigation, service_state, determine,determine1;
	TextView name, state, phone;
	private Spinner spinner;
	private ArrayAdapter<String> timeAdapte;
	ScrollView scrollView1;
	EditText ed_describe,ed_kilometer,ed_name;
	/**
	 * type and statue hold the last type and status texts from assignment. mass and condition
	 * start at "8" and "1" and are overwritten when the user changes the rating bar or radio
	 * group. id is the chosen time slot's id.
	 */
	String type, statue, mass = "8", condition = "1", id;
	RatingBar ratingbar;
	RadioGroup radioGroup,radiogroup;
	RadioButton exception,normal;
	/**
	 * Null until the first detail reply is parsed, then replaced on each refresh.
	 */
	GetVmtOrderData data;
	ImageView driver_mobile;
	AlertDialog dialog,dialog3;
	/**
	 * Sent by statebutton. assignment sets it to 17 only for the two pickup statuses; otherwise it
	 * keeps its previous value, which is 0 before any set.
	 */
	int O_State;
	/**
	 * Message.what codes handed to the network threads, one per request kind; handler routes each
	 * reply by its code.
	 */
	private final int GetOrder = 1;
	private final int UpOrderState = 2;
	private final int OrderTime = 3;
	private final int VmtSetOrder = 4;
	private final int TakeVehcRegCC = 5;
	private final int TakeVehcRegtoUser = 6;
	/**
	 * Request body shared by every post; each submission builds a fresh one here before starting
	 * its thread.
	 */
	JSONStringer body = null;
	/**
	 * Parallel lists filled from the same time-slot reply, so index i of times, shown in the
	 * spinner, matches index i of ids.
	 */
	List<String> times = new ArrayList<String>();
	List<String> ids = new ArrayList<String>();
	/**
	 * Guards statebutton() against repeated taps. The click clears it. assignment() sets it again
	 * after a detail reply has been parsed, and the state reply does when it is refused, empty or
	 * unparsable.
	 */
	private boolean isClickStart = true;
	/**
	 * Guards the time-slot request the same way. ordertimedialog() sets it again once the dialog
	 * is on screen, and the time-slot reply does when it is empty or unparsable.
	 */
	private boolean isClickTime = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Binds views and listeners before the first fetch, because the reply path writes into these
	 * views through assignment.
	 */
	public void init() {
		setContentView(R.layout.send_car_details);
		backlayout = (LinearLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(onClickListener);
		rightlayout = (TextView) findViewById(R.id.rightlayout);
		department = (TextView) findViewById(R.id.department);
		driver = (TextView) findViewById(R.id.driver);
		carchepai = (TextView) findViewById(R.id.carchepai);
		driver_mobile = (ImageView) findViewById(R.id.driver_mobile);
		driver_mobile.setOnClickListener(onClickListener);
		orderstatue = (TextView) findViewById(R.id.orderstatue);
		servicetype = (TextView) findViewById(R.id.servicetype);
		ordercode = (TextView) findViewById(R.id.ordercode);
		usetime = (TextView) findViewById(R.id.usetime);
		takeoncaraddress = (TextView) findViewById(R.id.takeoncaraddress);
		mileage = (TextView) findViewById(R.id.mileage);
		service_state = (Button) findViewById(R.id.service_state);
		service_state.setOnClickListener(onClickListener);
		li_navigation = (LinearLayout) findViewById(R.id.li_navigation);
		navigation = (Button) findViewById(R.id.navigation);
		navigation.setOnClickListener(onClickListener);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		li_car = (LinearLayout) findViewById(R.id.li_car);
		li_name = (LinearLayout) findViewById(R.id.li_name);
		ed_name = (EditText) findViewById(R.id.ed_name);
		state = (TextView) findViewById(R.id.state);
		ed_describe = (EditText) findViewById(R.id.ed_describe);
		ed_kilometer = (EditText) findViewById(R.id.ed_kilometer);
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		ratingbar.setOnRatingBarChangeListener(ratingBarChangeListener);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radiogroup.setOnCheckedChangeListener(changeListener);
		exception = (RadioButton) findViewById(R.id.exception);
		normal = (RadioButton) findViewById(R.id.normal);
		li_next = (LinearLayout) findViewById(R.id.li_next);
		getdetail();
	}

	/**
	 * Starts the detail GET for OrderDao.OrderId; the reply arrives as GetOrder and ends in
	 * assignment. Also called after successful submissions to refresh the screen.
	 */
	public void getdetail() {
		String url = Configs.url
				+ "OrderServiceApp.svc/GetOrder?Id=" + OrderDao.OrderId;
		new NetThread.carDataThread(handler,url, GetOrder).start();
	}

	/**
	 * Fills the header texts from data and derives the next action from the status text. Each
	 * matched status sets the button label that onClickListener later branches on, and shows or
	 * hides the navigation row, detail scroll, vehicle form li_car and name row li_name. A status
	 * that matches no branch leaves the layout as the previous call left it.
	 */
	public void assignment(GetVmtOrderData data) {
		OrderDao.Cid = data.getCid();
		driver.setText("预约人  " + data.getCuname()+
				"("+data.getCu_Phone()+")");
		department.setText("部    门  " + data.getCsName());
		carchepai.setText("车辆信息   " + data.getCarInfo());
		statue = data.getOrderstatusText();
		orderstatue.setText("订单状态   " + statue);
		state.setText(statue);
		type = data.getOrdertype();
		servicetype.setText("订单类型   " + type);
		mileage.setText("行驶里程   " + data.getVehcMileage());
		ordercode.setText("订单编号   " + data.getOrdernum());
		// Pickup stage: the label "取车" falls to the else branch of the click handler, so
		// statebutton sends O_State 17.
		if (statue.equals("待取车")|| statue.equals("已接订单")) {
			service_state.setText("取车");
			li_navigation.setVisibility(View.GONE);
			O_State = 17;
		} else if (statue.equals("已取车")) {
			service_state.setText("送达");
			li_navigation.setVisibility(View.GONE);
			scrollView1.setVisibility(View.GONE);
			li_car.setVisibility(View.VISIBLE);
			li_name.setVisibility(View.GONE);
		} else if (statue.equals("待送达")) {
			li_navigation.setVisibility(View.GONE);
			service_state.setText("订单完成");
			scrollView1.setVisibility(View.GONE);
			li_car.setVisibility(View.VISIBLE);
			li_name.setVisibility(View.VISIBLE);
		}else if (statue.equals("已完成")) {
			li_next.setVisibility(View.GONE);
		}
		usetime.setText("预期完成   " + data.getReservationTime());
		takeoncaraddress.setText("预约地点   " + data.getOrderAddress());
		// Re-enables the state button only after the refreshed details are on screen, ending the
		// lock a successful state change left in place.
		isClickStart = true;
	}

	// 提交订单状态变更，O_State 由 assignment() 设置
	public void statebutton() {
		String url = Configs.url
				+ "OrderServiceApp.svc/UpOrderState";
		// Body shape: {"model":{"Id":order id,"V_ID":v_Id,"O_State":17,"OperateFrom":2}} when
		// O_State was set by a pickup status.
		try {
			body = new JSONStringer().object().key("model").object()
					.key("Id").value(data.getOrderId())
					.key("V_ID").value(OrderDao.v_Id)
					.key("O_State").value(O_State)
					.key("OperateFrom").value(2)
					.endObject().endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new NetThread.OrderpostThread(handler, url, body, UpOrderState))
				.start();
	}

	public void ordertime() {// 接单
		// Fetches the time slots for OrderDao.v_Id. The reply comes back as OrderTime, fills times
		// and ids, and opens ordertimedialog.
		String url = Configs.url
				+ "OrderTimeConfigServiceApp.svc/OrderTimeConfigList?V_ID="
				+ OrderDao.v_Id;
		new Thread(new NetThread.carDataThread(handler, url, OrderTime)).start();

	}

	public void ordertimedialog() {// 接单对话框
		// Inflates a fresh dialog on each call. The adapter reads the times list directly, so the
		// list must be filled before this call, as the OrderTime branch does. The dialog is kept
		// in a field so the determine1 click can close it.
		View view = getLayoutInflater().inflate(R.layout.orderdialog, null);
		spinner = (Spinner) view.findViewById(R.id.spinner);
		determine1 = (Button) view.findViewById(R.id.determine1);
		timeAdapte = new ArrayAdapter<String>(this, R.layout.myspinner, times);
		timeAdapte.setDropDownViewResource(R.layout.myspinner);
		spinner.setAdapter(timeAdapte);
		spinner.setOnItemSelectedListener(onItemSelectedListener);
		determine1.setOnClickListener(onClickListener);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
		isClickTime = true;
	}

	/**
	 * Stores the rating as text. For example, 4 stars gives mass "4.0", which replaces the default
	 * "8" in the next form.
	 */
	RatingBar.OnRatingBarChangeListener ratingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean arg2) {
			mass = String.valueOf((rating));
		}
	};
	/**
	 * Only the normal button gives "1". Any other check gives "2" and reveals the description box,
	 * whose text is sent as TVR_Text either way.
	 */
	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == normal.getId()) {
				condition = "1";
				ed_describe.setVisibility(View.GONE);
			} else {
				condition = "2";
				ed_describe.setVisibility(View.VISIBLE);
			}
		}
	};
	/**
	 * One listener serves all clickable views. It branches on the view id, and the service_state
	 * case branches further on the button's current label.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backlayout:
				finish();
				break;
			case R.id.rightlayout: {
				if (NetWork.isNetStatue(getApplication())) {
					Intent intent = new Intent(getApplication(),ReturnedfactoryActivity.class);
					startActivity(intent);
				}
				break;
			}
			case R.id.driver_mobile:{
				// Nothing to dial until the detail reply has arrived.
				if (data == null) break;
				// When there is a separate link phone, both numbers are offered in phoendialog.
				// Otherwise the dialer opens with the booker's number; ACTION_DIAL only prefills
				// the number and places no call.
				if (!TextUtils.isEmpty(data.getO_LinkPhone())) {
					phoendialog();
				}else {
					// 拨打电话
					Uri uri = Uri.parse("tel:" + data.getCu_Phone());
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				}
				
			}
				break;
			case R.id.navigation:
				if (NetWork.isNetStatue(getApplication())) {
					// The label decides the target: "导航" passes the order's coordinates and
					// address to MapActivity, and "改派" opens ReassignmentActivity and closes this
					// screen.
					if (navigation.getText().equals("导航")) {
						Intent intent = new Intent(getApplication(),
								MapActivity.class);
						intent.putExtra("lng", data.getLng());
						intent.putExtra("lat", data.getLat());
						intent.putExtra("address", data.getOrderAddress());
						startActivity(intent);
					} else if (navigation.getText().equals("改派")) {
						Intent intent = new Intent(getApplication(),
								ReassignmentActivity.class);
						startActivity(intent);
						finish();
					}
				}
				break;
			case R.id.service_state: {
				// Every action here is skipped when NetWork.isNetStatue reports false. Labels are
				// compared with the text that assignment or the layout set.
				if (NetWork.isNetStatue(getApplication())) {
					// Finishes after opening settlement so this order screen is not left on the
					// back stack.
					if (service_state.getText().equals("结算")) {
						Intent intent = new Intent(getApplication(),Ordersettlementctivity.class);
						startActivity(intent);
						finish();
					} else if (service_state.getText().equals("接单")) {
						// isClickTime stays false until the time-slot reply is handled, so
						// repeated taps start only one request.
						if (isClickTime) {
							isClickTime = false;
							ordertime();
						}
						
					}else if (service_state.getText().equals("送达")) {
						// Posts the vehicle form (mileage text, fuel rating mass, condition flag,
						// description) for this order. On success the reply reloads the details,
						// and the new status relabels the button.
						String url = Configs.url
								+ "TakeVehcRegisterServiceApp.svc/TakeVehcRegCC";
						try {
							body = new JSONStringer().object().key("model")
									.object().key("V_ID").value(OrderDao.v_Id)
									.key("O_ID").value(OrderDao.OrderId)
									.key("TVR_Mileage").value(ed_kilometer.getText().toString())
									.key("TVR_OilMass").value(mass)
									.key("TVR_IsNormal").value(condition)
									.key("TVR_Text").value(ed_describe.getText().toString())
									.endObject().endObject();
							new Thread(new NetThread.OrderpostThread(handler, url,
									body, TakeVehcRegCC)).start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if (service_state.getText().equals("订单完成")) {
						// Same form as the delivery post plus the trimmed name. On success the
						// reply opens MyOrderActivity instead of refreshing.
						String url = Configs.url
								+ "TakeVehcRegisterServiceApp.svc/TakeVehcRegtoUser";
						try {
							body = new JSONStringer().object().key("model")
									.object().key("V_ID").value(OrderDao.v_Id)
									.key("O_ID").value(OrderDao.OrderId)
									.key("TVR_Mileage").value(ed_kilometer.getText().toString())
									.key("TVR_OilMass").value(mass)
									.key("TVR_IsNormal").value(condition)
									.key("TVR_Text").value(ed_describe.getText().toString())
									.key("TVR_GerCarPerson").value(ed_name.getText().toString().trim())
									.endObject().endObject();
							new Thread(new NetThread.OrderpostThread(handler, url,
									body, TakeVehcRegtoUser)).start();
						} catch (Exception e) {
						}
					}else {
						// Any other label, such as "取车", sends the O_State change. isClickStart
						// blocks repeats until the reply or the refresh re-enables it.
						if (isClickStart) {
							isClickStart = false;
							statebutton();
						}
					}
				}
				break;
			}
			case R.id.determine1:
				if (NetWork.isNetStatue(getApplication())) {
					// Closes the slot dialog first, then posts the order id, v_Id and the
					// spinner's chosen slot id as OTC_ID.
					dialog.cancel();
					String url = Configs.url + "OrderServiceApp.svc/VmtSetOrder";
					try {
						body = new JSONStringer()
								.object()
								.key("model")
								.object()
								.key("Id")
								.value(data.getOrderId())
								.key("V_ID")
								.value(OrderDao.v_Id)
								.key("OTC_ID").value(id)
								.endObject().endObject();
						new Thread(new NetThread.OrderpostThread(handler, url,
								body, VmtSetOrder)).start();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			}
		}
	};
	/**
	 * Created with the activity on the UI thread, so replies from the network threads are handled
	 * there and may touch views. Each branch turns msg.obj into text; when parsing fails, the
	 * error is printed and the screen is left unchanged.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GetOrder: // 订单详情
				try {
					String result = msg.obj.toString();
					System.out.println(result);
					if (result != null && !result.equals("")) {
						// Parsing into a JSONObject first rejects any reply that is not a JSON
						// object before Gson maps it onto GetVmtOrderData.
						JSONObject jsonObject = new JSONObject(result);
						Gson gson = new Gson();
						data = gson.fromJson(jsonObject.toString(),
								GetVmtOrderData.class);
						assignment(data);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UpOrderState: // 订单状态
				isClickStart = true;
				try {
					String result = msg.obj.toString();
					System.out.println(result);
					if (result != null && !result.equals("")) {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						// A reply without ResultSign reads as -1, a failure.
						int ResultSign = jsonObject.optInt("ResultSign", -1);
						String MessageKey = jsonObject.optString("MessageKey");
						if (ResultSign == 0) {
							ToastUtil.showL(getApplication(), "提交成功", true);
							// On success the button stays locked through the refresh, and
							// assignment unlocks it once the new status is shown.
							isClickStart = false;
							getdetail();
						} else {
							ToastUtil.showL(getApplication(), MessageKey, true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case OrderTime: // 接单时间列表
				isClickTime = true;
				try {
					String result = msg.obj.toString();
					System.out.println(result);
					if (result != null && !result.equals("")) {
						// The lists are cleared first, so a second fetch replaces entries rather
						// than appending. For example, a three-element array yields three labels
						// and three ids at matching positions.
						times.clear();
						ids.clear();
						JSONArray jsonArray = new JSONArray(result);
						for (int i = 0; i < jsonArray.length(); i++) {
							times.add(jsonArray.getJSONObject(i).getString("timestring"));
							ids.add(jsonArray.getJSONObject(i).getString("id"));
						}
						ordertimedialog();
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case VmtSetOrder: // 接单
				try {
					String result = msg.obj.toString();
					System.out.println(result);
					if (result != null && !result.equals("")) {
						JSONObject jsonObject = new JSONObject(result);
						int ResultSign = jsonObject.optInt("ResultSign", -1);
						String MessageKey = jsonObject.optString("MessageKey");
						// Acceptance succeeded: reload so the status and button move to the next
						// stage.
						if (ResultSign == 0) {
							ToastUtil.showL(getApplication(), "接单成功", true);
							getdetail();
						} else {
							ToastUtil.showL(getApplication(), MessageKey, true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case TakeVehcRegCC: // 送达
				try {
					String result = msg.obj.toString();
					System.out.println(result);
					if (result != null && !result.equals("")) {
						JSONObject jsonObject = new JSONObject(result);
						int ResultSign = jsonObject.optInt("ResultSign", -1);
						String MessageKey = jsonObject.optString("MessageKey");
						if (ResultSign == 0) {
							ToastUtil.showL(getApplication(), "提交成功", true);
							getdetail();
						} else {
							ToastUtil.showL(getApplication(), MessageKey, true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case TakeVehcRegtoUser: // 订单完成
				try {
					String result = msg.obj.toString();
					System.out.println(result);
					if (result != null && !result.equals("")) {
						JSONObject jsonObject = new JSONObject(result);
						int ResultSign = jsonObject.optInt("ResultSign", -1);
						String MessageKey = jsonObject.optString("MessageKey");
						// Completion ends the flow: the order list opens and this screen closes.
						if (ResultSign == 0) {
							ToastUtil.showL(getApplication(), "提交成功", true);
							Intent intent = new Intent(getApplication(), MyOrderActivity.class);
							startActivity(intent);
							finish();
						} else {
							ToastUtil.showL(getApplication(), MessageKey, true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		}
	};
	AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapter, View view, int pos,
				long id) {
			spinner.setSelection(pos);
			// pos indexes both lists, so the chosen label's id goes into the field that the
			// determine1 post sends. The outer reference is needed because the long parameter id
			// shadows that field.
			SendCarDetailsActivity.this.id = ids.get(pos);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	
	
	/**
	 * Offers the two numbers as radio buttons added at run time. RadioGroup gives each added
	 * button an id, and the checked id is compared with cuPhoneButton's: a match dials the CuPhone
	 * number, and any other check dials the link phone. The dialog is kept in dialog3.
	 */
	public void phoendialog() {
		View view = getLayoutInflater().inflate(R.layout.phonedialog, null);
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		final RadioButton cuPhoneButton = new RadioButton(this);
		RadioButton linkPhoneButton = new RadioButton(this);
		cuPhoneButton.setText(data.getCuPhone());
		linkPhoneButton.setText(data.getO_LinkPhone());
		radioGroup.addView(cuPhoneButton);
		radioGroup.addView(linkPhoneButton);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Uri uri;
				if (checkedId == cuPhoneButton.getId()) {
					uri = Uri.parse("tel:" + data.getCuPhone());
				}else {
					uri = Uri.parse("tel:" + data.getO_LinkPhone());
				}
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		dialog3 = builder.create();
		dialog3.show();
	}
}
