/*
 * Shows one service order for a technician and moves it through the stages of pickup, factory
 * intake and closing. onCreate binds the views and requests the order. One Handler receives every
 * network reply, routed by message code. The GetOrder reply fills the screen through assignment,
 * and the label that assignment gives to service_state decides which request the next tap on that
 * button sends. Taking an order has two steps: first fetch the time slots, then post VmtSetOrder
 * with the slot picked in the spinner dialog. A successful post reloads the order so the screen
 * moves to its next stage. A successful closing post opens MyOrderActivity instead. State is
 * carried in fields (data, body, id, mass, condition) and in static OrderDao values.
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

public class PickCarDetailsActivity extends BaseActivity {

	LinearLayout backlayout, li_navigation, li_car, li_name, li_number,li_next;
	TextView rightlayout, department, driver, carchepai, orderstatue,
			servicetype, usetime, takeoncaraddress, mileage, ordercode,
			te_number,state;
	Button service_state, navigation;
	ImageView driver_mobile;
	ScrollView scrollView1;
	EditText ed_name,ed_describe,ed_kilometer;

	/**
	 * Codes passed as msg.what to each NetThread worker so that handleMessage can tell the replies
	 * apart; every request uses its own code.
	 */
	private final int GetOrder = 1, UpOrderState = 2, OrderTime = 3,
			VmtSetOrder = 4,TakeVehcReg=5,TakeVehcReg_Jc=6;
	/**
	 * Value sent as O_State by statebutton. assignment sets it to 17 only for the pickup-pending
	 * statuses; otherwise it keeps what it held before, which is 0 on a new activity.
	 */
	int O_State;
	/**
	 * Time-slot id picked in the spinner, sent as OTC_ID when determine1 is tapped.
	 */
	String id;

	private Spinner spinner;
	private ArrayAdapter<String> timeAdapte;
	String statue, type;
	/**
	 * Last parsed order, null until the first GetOrder reply arrives; the driver_mobile branch
	 * checks for that before reading it.
	 */
	GetVmtOrderData data;
	AlertDialog dialog;
	Button determine, determine1;
	/**
	 * One request body shared by all posts; each path rebuilds it just before starting its thread.
	 */
	JSONStringer body = null;
	/**
	 * Parallel lists: spinner position i shows times.get(i) and maps to ids.get(i). The OrderTime
	 * reply clears and refills both together, so they stay the same length.
	 */
	List<String> times = new ArrayList<String>();
	List<String> ids = new ArrayList<String>();
	RatingBar ratingbar;
	// 车辆信息
	RadioButton normal,exception;
	/**
	 * mass holds the rating as text from String.valueOf(float), so 3.5 stars become "3.5"; "8"
	 * stays until the bar is moved. condition is "1" for normal and "2" otherwise, and it is sent
	 * with both intake posts.
	 */
	String mass="8",condition="1";
	RadioGroup radioGroup,radiogroup;
	AlertDialog dialog3;
	
	/**
	 * Guards against double taps; the comments in onClick and handleMessage explain when each one
	 * is set back to true.
	 */
	private boolean isClickStart = true,isClickTime=true;

	// 车辆星级评分
	RatingBar.OnRatingBarChangeListener ratingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			mass=String.valueOf(rating);
		}
	};
	
	
	//车辆状态
	RadioGroup.OnCheckedChangeListener changeListener = new  RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Any checked id other than normal's counts as the exception case, including
					// -1 when the group is cleared, and this shows the description box.
					if (checkedId == normal.getId()) {
						condition="1";
						ed_describe.setVisibility(View.GONE);
					} else {
						condition="2";
						ed_describe.setVisibility(View.VISIBLE);
					}
				}
			};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	// 初始化
	public void init() {
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.pick_car);
		// 返回
		backlayout = (LinearLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(onClickListener);
		rightlayout = (TextView) findViewById(R.id.rightlayout);
		// 订单信息
		department = (TextView) findViewById(R.id.department);// 部门
		driver = (TextView) findViewById(R.id.driver);// 预约人
		carchepai = (TextView) findViewById(R.id.carchepai);// 车辆信息
		driver_mobile = (ImageView) findViewById(R.id.driver_mobile);// 电话
		driver_mobile.setOnClickListener(onClickListener);
		orderstatue = (TextView) findViewById(R.id.orderstatue);// 状态
		servicetype = (TextView) findViewById(R.id.servicetype);// 类型
		ordercode = (TextView) findViewById(R.id.ordercode);// 编号
		usetime = (TextView) findViewById(R.id.usetime);// 预计完成时间
		takeoncaraddress = (TextView) findViewById(R.id.takeoncaraddress);// 预约地点
		mileage = (TextView) findViewById(R.id.mileage);// 行驶里程
		// 服务状态
		service_state = (Button) findViewById(R.id.service_state);
		service_state.setOnClickListener(onClickListener);
		// 导航
		li_navigation = (LinearLayout) findViewById(R.id.li_navigation);
		navigation = (Button) findViewById(R.id.navigation);
		navigation.setOnClickListener(onClickListener);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		li_car = (LinearLayout) findViewById(R.id.li_car);
		li_name = (LinearLayout) findViewById(R.id.li_name);
		li_number = (LinearLayout) findViewById(R.id.li_number);
		te_number = (TextView) findViewById(R.id.te_number);
		ed_name = (EditText) findViewById(R.id.ed_name);
		state = (TextView) findViewById(R.id.state);
		// 车辆状态
		ed_describe = (EditText) findViewById(R.id.ed_describe);
		ed_kilometer = (EditText) findViewById(R.id.ed_kilometer);
		// 车辆星级评分
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		ratingbar.setOnRatingBarChangeListener(ratingBarChangeListener);
		// 车辆状态选择
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radiogroup.setOnCheckedChangeListener(changeListener);
		// 车辆状态选择
		exception = (RadioButton) findViewById(R.id.exception);
		normal = (RadioButton) findViewById(R.id.normal);
		li_next = (LinearLayout) findViewById(R.id.li_next);
		
		// The request is started last so that every view exists before assignment runs on the
		// reply.
		getdetail();
	}

	// //获取订单详情
	public void getdetail() {
		// Reads the static OrderDao.OrderId; the reply comes back to the handler as GetOrder.
		String url = Configs.url + "OrderServiceApp.svc/GetOrder?Id="
				+ OrderDao.OrderId;
		new NetThread.carDataThread(handler, url, GetOrder).start();
	}

	public void assignment(GetVmtOrderData data) {
		// Copies the order's Cid into the static OrderDao so it outlives this screen.
		OrderDao.Cid=data.getCid();
		driver.setText("预约人  " + data.getCuname() + "("
				+ data.getCu_Phone() + ")");
		department.setText("部    门  " + data.getCsName());
		carchepai.setText("车辆信息   " + data.getCarInfo());
		statue = data.getOrderstatusText();
		orderstatue.setText("订单状态   " + statue);
		state.setText(statue);
		type = data.getOrdertype();
		servicetype.setText("订单类型   " + type);
		mileage.setText("行驶里程   " + data.getVehcMileage());
		ordercode.setText("订单编号   " + data.getOrdernum());
		te_number.setText(data.getCarNum());
		// Chooses the stage from the status text: "待取车" or "已接订单" gives "取车" and O_State 17; "已取车"
		// gives "进厂" with the vehicle panel; "待进厂" gives "订单结束" with the name row in place of the
		// number row; "已完成" hides li_next. Any other status keeps the button text from the layout.
		if (statue.equals("待取车") || statue.equals("已接订单")) {
			service_state.setText("取车");
			li_navigation.setVisibility(View.GONE);
			O_State = 17;
		} else if(statue.equals("已取车")) {
			service_state.setText("进厂");
			li_navigation.setVisibility(View.GONE);
			scrollView1.setVisibility(View.GONE);
			li_car.setVisibility(View.VISIBLE);
			li_name.setVisibility(View.GONE);
		}else if(statue.equals("待进厂")){
			li_navigation.setVisibility(View.GONE);
			service_state.setText("订单结束");
			scrollView1.setVisibility(View.GONE);
			li_car.setVisibility(View.VISIBLE);
			li_number.setVisibility(View.GONE);
			li_name.setVisibility(View.VISIBLE);
		} else if(statue.equals("已完成")){
			li_next.setVisibility(View.GONE);
		}
		usetime.setText("预期完成   " + data.getReservationTime());
		takeoncaraddress.setText("预约地点   "
				+ data.getOrderAddress());
		// Releases the status-post guard now that the reloaded order is on screen.
		isClickStart=true;
	}

	// //订单状态接口
	public void statebutton() {
		String url = Configs.url + "OrderServiceApp.svc/UpOrderState";
		try {
			// Sends {"model":{"Id","OperateFrom":2,"V_ID","O_State"}}. If building throws, the
			// trace is printed and the thread below still starts with whatever body already holds.
			body = new JSONStringer().object().key("model").object()
					.key("Id").value(data.getOrderId()).key("OperateFrom")
					.value(2L).key("V_ID").value(OrderDao.v_Id).key("O_State")
					.value(O_State).endObject().endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new NetThread.OrderpostThread(handler, url, body, UpOrderState))
				.start();
	}

	// //获取可用时间
	public void ordertime() {
		String url = Configs.url
				+ "OrderTimeConfigServiceApp.svc/OrderTimeConfigList?V_ID="
				+ OrderDao.v_Id;
		new Thread(new NetThread.carDataThread(handler, url, OrderTime)).start();
	}

	public void ordertimedialog() {
		View view = getLayoutInflater().inflate(R.layout.orderdialog, null);
		spinner = (Spinner) view.findViewById(R.id.spinner);
		determine1 = (Button) view.findViewById(R.id.determine1);

		// The adapter reads the times list directly, so it must be filled before the dialog is
		// built.
		timeAdapte = new ArrayAdapter<String>(this, R.layout.myspinner, times);
		timeAdapte
				.setDropDownViewResource(R.layout.myspinner);
		spinner.setAdapter(timeAdapte);
		spinner.setOnItemSelectedListener(onItemSelectedListener);

		determine1.setOnClickListener(onClickListener);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
		// Lets the next tap on "接单" request the time list again.
		isClickTime=true;
	}

	// 点击事件
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backlayout:
				finish();
				break;
			case R.id.rightlayout:
				if (NetWork.isNetStatue(getApplication())) {
					Intent intent = new Intent(getApplication(),
							ReturnedfactoryActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.service_state:
				// Each service_state action first checks the network with NetWork.isNetStatue;
				// with no connection the tap does nothing here.
				if(NetWork.isNetStatue(getApplication())){
					if (service_state.getText().equals("结算")) {
						Intent intent = new Intent(getApplication(),
								Ordersettlementctivity.class);
						startActivity(intent);
						finish();
					} else if (service_state.getText().equals("接单")) {
						// isClickTime blocks repeated time-list requests until ordertimedialog()
						// sets it back when the dialog opens, or the reply is empty or unparsable.
						if (isClickTime) {
							isClickTime = false;
								ordertime();
						}
					}else if(service_state.getText().equals("进厂")){
						String url = Configs.url + "TakeVehcRegisterServiceApp.svc/TakeVehcReg";
						try {
							// Intake body: model with V_ID, O_ID, the mileage text as typed, mass,
							// condition and the description text, even when that box is hidden.
							body = new JSONStringer().object().key("model").object().key("V_ID").value(OrderDao.v_Id).key("O_ID").value(OrderDao.OrderId).key("TVR_Mileage").value(ed_kilometer.getText().toString()).key("TVR_OilMass").value(mass).key("TVR_IsNormal").value(condition).key("TVR_Text").value(ed_describe.getText().toString()).endObject().endObject();
							new Thread(new NetThread.OrderpostThread(handler, url, body, TakeVehcReg)).start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if(service_state.getText().equals("订单结束")){
						String url = Configs.url + "TakeVehcRegisterServiceApp.svc/TakeVehcReg_Jc";
						try {
							// Same fields as the intake post plus the trimmed name as
							// TVR_GerCarPerson; an exception here is dropped without a trace.
							body = new JSONStringer().object().key("model").object().key("V_ID").value(OrderDao.v_Id).key("O_ID").value(OrderDao.OrderId).key("TVR_Mileage").value(ed_kilometer.getText().toString()).key("TVR_OilMass").value(mass).key("TVR_IsNormal").value(condition).key("TVR_Text").value(ed_describe.getText().toString()).key("TVR_GerCarPerson").value(ed_name.getText().toString().trim()).endObject().endObject();
							new Thread(new NetThread.OrderpostThread(handler, url, body, TakeVehcReg_Jc)).start();
						} catch (Exception e) {
						}
					} else {
						// isClickStart blocks a second status post until assignment() sets it back
						// after the order is reloaded, or the reply is refused, empty or unparsable.
						if (isClickStart) {
							isClickStart = false;
							statebutton();
						}
					}
				}
				break;
			case R.id.navigation:
				if(NetWork.isNetStatue(getApplication())){
					if (navigation.getText().equals("导航")) {
						Intent i = new Intent(getApplication(), MapActivity.class);
						i.putExtra("lng", data.getLng());
						i.putExtra("lat", data.getLat());
						i.putExtra("address", data.getOrderAddress());

						startActivity(i);
					} else if (navigation.getText().equals("改派")) {
						Intent intent = new Intent(getApplication(),
								ReassignmentActivity.class);
						startActivity(intent);
						finish();
					}
				}
				break;
			case R.id.determine1:
				if(NetWork.isNetStatue(getApplication())){
					// The dialog is closed before posting, so a failed post needs a new "接单" tap,
					// which fetches the time list again.
					dialog.cancel();
					// 服务网点接单
					String url = Configs.url + "OrderServiceApp.svc/VmtSetOrder";
					try {
						body = new JSONStringer().object().key("model").object()
								.key("Id").value(data.getOrderId()).key("V_ID")
								.value(OrderDao.v_Id).key("OTC_ID").value(id).endObject()
								.endObject();
						new Thread(new NetThread.OrderpostThread(handler, url, body, VmtSetOrder))
								.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.driver_mobile:
				// Nothing to dial until the detail reply has arrived.
				if (data == null) break;
				// With a link phone present, the user chooses between two numbers; otherwise the
				// customer phone is passed to ACTION_DIAL, which opens the dialer without placing
				// the call.
				if(!TextUtils.isEmpty(data.getO_LinkPhone())){
					phoendialog();
				}else{
					Uri uri = Uri.parse("tel:" + data.getCu_Phone());
					Intent it = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(it);
				}
				break;
			}
		}
	};

	// 处理异步过来的数据
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GetOrder:
				try {
					// A null msg.obj throws here and is caught below, so a missing reply changes
					// nothing on screen.
					String result=msg.obj.toString();
					System.out.println(result);
					if(result!=null&&!result.equals("")){
						JSONObject jsonObject = new JSONObject(result);
						Gson gson = new Gson();
						// Parsing into JSONObject first means a reply that is not a JSON object
						// throws before Gson maps it onto GetVmtOrderData.
						data = gson.fromJson(jsonObject.toString(),
								GetVmtOrderData.class);
						assignment(data);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case OrderTime:
				// Set before parsing, so an empty or malformed reply cannot leave the "接单" button
				// locked.
				isClickTime=true;
				try {
					String result=msg.obj.toString();
					System.out.println(result);
					if(result!=null&&!result.equals("")){
						times.clear();
						ids.clear();
						JSONArray jsonArray = new JSONArray(result);
						// Each element must have "timestring" and "id". A missing key throws, the
						// dialog is not shown, and the lists keep the entries read so far.
						for (int i = 0; i < jsonArray.length(); i++) {
							times.add(jsonArray.getJSONObject(i)
									.getString("timestring"));
							ids.add(jsonArray.getJSONObject(i).getString("id"));
						}
						ordertimedialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case VmtSetOrder:
				try {
					String result=msg.obj.toString();
					System.out.println(result);
					if(result!=null&&!result.equals("")){
						JSONObject jsonObject = new JSONObject(result);
						// ResultSign 0 means success. When the key is absent, the -1 default
						// counts as failure and MessageKey, an empty string if absent, is shown.
						int ResultSign = jsonObject.optInt("ResultSign", -1);
						String MessageKey = jsonObject.optString("MessageKey");
						if (ResultSign == 0) {
							ToastUtil.showL(getApplication(), "接单成功",
									true);
							getdetail();
						} else {
							ToastUtil.showL(getApplication(), MessageKey,
									true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UpOrderState:
				// Set to true first so that refusals and parse errors unlock the button. On
				// success it is set to false again below, so the button stays locked until
				// assignment runs on the reloaded order.
				isClickStart=true;
				try {
					String result=msg.obj.toString();
					System.out.println(result);
					if(result!=null&&!result.equals("")){
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						int code = jsonObject.optInt("ResultSign", -1);
						String message = jsonObject.optString("MessageKey");
						if (code == 0) {
							ToastUtil.showL(getApplication(), "提交成功",
									true);
							isClickStart=false;
							getdetail();
						} else {
							ToastUtil.showL(getApplication(), message,
									true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case TakeVehcReg:
				try {
					String result=msg.obj.toString();
					System.out.println(result);
					if(result!=null&&!result.equals("")){
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.optInt("ResultSign", -1);
						String message = jsonObject.optString("MessageKey");
						if (code == 0) {
							ToastUtil.showL(getApplication(), "提交成功",
									true);
							// Reloading the order moves the screen to its next stage through
							// assignment.
							getdetail();
						} else {
							ToastUtil.showL(getApplication(), message,
									true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case TakeVehcReg_Jc:
				try {
					String result=msg.obj.toString();
					System.out.println(result);
					if(result!=null&&!result.equals("")){
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.optInt("ResultSign", -1);
						String message = jsonObject.optString("MessageKey");
						if (code == 0) {
							ToastUtil.showL(getApplication(), "提交成功",
									true);
							// Closing ends this order's flow: go to the order list and remove this
							// screen from the back stack.
							Intent intent = new Intent(getApplication(),
									MyOrderActivity.class);
							startActivity(intent);
							finish();
						} else {
							ToastUtil.showL(getApplication(), message,
									true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	// 获取用户点击的时间的ID
	AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long rowId) {
			spinner.setSelection(position);
			// Keeps id in step with the visible item; this relies on ids matching times position
			// for position.
			id = ids.get(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Builds two radio buttons in code, one for the customer phone from getCuPhone and one for the
	 * link phone. Checking either one opens the dialer with that number; dialog3 stays open behind
	 * it.
	 */
	public void phoendialog(){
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
				// RadioGroup gives a generated id to each child added without one, which is what
				// makes this id comparison work for buttons created in code.
				if(checkedId==cuPhoneButton.getId()){
					 uri = Uri.parse("tel:" + data.getCuPhone());
				}else{
					uri = Uri.parse("tel:" + data.getO_LinkPhone());
				}
					Intent it = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(it);
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		dialog3 = builder.create();
		dialog3.show();
	}
}
