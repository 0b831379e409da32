/*
 * Shows one maintenance order to a technician and moves it through its service states. init binds
 * the views and calls getdetail; the reply is parsed in the handler and drawn by assignment, which
 * also sets the action button's text, the next O_State and any follow-up request. Each network
 * call runs on a NetThread worker and reports back to the handler under a message code. The click
 * listener reads the button's current text to choose the next request. Accepting the order or
 * changing its state calls getdetail again, so the screen is redrawn from the server's reply. The
 * order id and technician id are read from the static OrderDao fields.
 */
package com.belvetor.technicianapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.belvetor.adapter.AddmaintainAdapter;
import com.belvetor.adapter.AddpartsAdapter;
import com.belvetor.adapter.AddprojectAdapter;
import com.belvetor.adapter.ListAdapter;
import com.belvetor.bean.GetVmtOrderData;
import com.belvetor.bean.ListDao;
import com.belvetor.bean.MaintainDao;
import com.belvetor.bean.PartsDao;
import com.belvetor.bean.ProjectDao;
import com.belvetor.bean.ProjectListDao;
import com.belvetor.bean.ScreenUtil;
import com.belvetor.common.BaseActivity;
import com.belvetor.common.Configs;
import com.belvetor.common.NetThread;
import com.belvetor.common.NetWork;
import com.belvetor.common.ToastUtil;
import com.belvetor.dao.OrderDao;
import com.belvetor.list.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class MaintainDetailsActivity extends BaseActivity {
	LinearLayout backlayout;
	LinearLayout project, project1;
	TextView rightlayout, rightlayout1;
	TextView department, driver, carchepai, orderstatue, servicetype, ordercode, customer_number, mileage, usetime,
			takeoncaraddress, upkeeptext, describe, number;
	TextView tx_lasttime;
	Button determine, service_state, navigation, determine1;
	ImageView driver_mobile;
	EditText project_lc;
	// 订单状态
	int O_State;
	/**
	 * id is the time-slot id picked in the accept dialog and sent as OTC_ID; statue is the
	 * order-state text that assignment branches on.
	 */
	String id, statue;
	TextView project_name;
	LinearLayout li_navigation, li_next, li_cost,li_maintain;
	/**
	 * Parsed order from the latest GetOrder reply. It is null until the first reply arrives, which
	 * is why the history and phone taps check it first.
	 */
	GetVmtOrderData data;
	TextView contact, payment, total_cost, contracted, pay;
	RelativeLayout loadingLayout, nodataLayout,last_time;
	ListViewForScrollView list, list2, list3, list4;
	AlertDialog dialog, dialog3;
	private BitmapUtils bitmapUtils;// 图片下载
	RadioGroup radioGroup;
	private int width, heigh;
	private LinearLayout showImageLayout, imageLinearLayout;
	private HorizontalScrollView horizontalScrollView;
	ArrayList<String> urlDatas;
	ScrollView scrollView1, scrollView2;
	RadioGroup radiogroup;
	RadioButton exception1, normal1;
	EditText ed_describe;
	/**
	 * Message codes given to each NetThread worker. The handler's switch uses them to tell which
	 * request a reply belongs to.
	 */
	private final int GetOrder = 1;
	private final int UpOrderState = 2;
	private final int OrderTime = 3;
	private final int VmtSetOrder = 4;
	private final int InspByMileage = 5;
	private final int GetMileage = 6;
	private final int ProjectList = 7;
	private final int insert = 8;
	private final int OrderInsp = 9;
	String type;

	JSONStringer body = null;// 数据拼接
	// 时间段
	private Spinner spinner;
	/**
	 * Parallel lists filled from the same time-slot reply: times holds the spinner labels and ids
	 * holds the slot id at the same index.
	 */
	List<String> times = new ArrayList<String>();
	List<String> ids = new ArrayList<String>();
	private ArrayAdapter<String> timeAdapte;// 时间适配器
	List<PartsDao> orderAccList = new ArrayList<PartsDao>();
	List<ProjectDao> orderMaintList = new ArrayList<ProjectDao>();
	List<MaintainDao> orderUpKeepList = new ArrayList<MaintainDao>();
	List<ProjectListDao> daos = new ArrayList<ProjectListDao>();
	/**
	 * Inspection package id. The InspByMileage and GetMileage replies set it, and the "开始检查" tap
	 * reads it; whichever reply arrives last wins.
	 */
	String ip_id;
	/**
	 * Position in daos of the inspection item shown now. Each accepted insert reply moves it
	 * forward by one.
	 */
	int projectIndex = 0;
	/**
	 * Sent as OIP_IsNormal: 1 when normal1 is checked, 2 otherwise. It starts at 2, matching the
	 * description box, which starts visible.
	 */
	int condition = 2;
	List<ListDao> listDaos = new ArrayList<ListDao>();
	LinearLayout li_project;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Binds every view and listener before getdetail runs, because the GetOrder reply and
	 * assignment write to these fields without null checks.
	 */
	public void init() {
		setContentView(R.layout.maintain_details);
		loadingLayout = (RelativeLayout) findViewById(R.id.loadingRelativeLayout);
		nodataLayout = (RelativeLayout) findViewById(R.id.noDataRelativeLayout);
		backlayout = (LinearLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(onClickListener);
		rightlayout = (TextView) findViewById(R.id.rightlayout);
		rightlayout.setOnClickListener(onClickListener);
		rightlayout1 = (TextView) findViewById(R.id.rightlayout1);
		rightlayout1.setOnClickListener(onClickListener);
		department = (TextView) findViewById(R.id.department);
		driver = (TextView) findViewById(R.id.driver);
		carchepai = (TextView) findViewById(R.id.carchepai);
		driver_mobile = (ImageView) findViewById(R.id.driver_mobile);
		driver_mobile.setOnClickListener(onClickListener);
		orderstatue = (TextView) findViewById(R.id.orderstatue);
		servicetype = (TextView) findViewById(R.id.servicetype);
		ordercode = (TextView) findViewById(R.id.ordercode);
		customer_number = (TextView) findViewById(R.id.customer_number);
		usetime = (TextView) findViewById(R.id.usetime);
		takeoncaraddress = (TextView) findViewById(R.id.takeoncaraddress);
		upkeeptext = (TextView) findViewById(R.id.upkeeptext);
		describe = (TextView) findViewById(R.id.describe);
		mileage = (TextView) findViewById(R.id.mileage);
		service_state = (Button) findViewById(R.id.service_state);
		service_state.setOnClickListener(onClickListener);
		li_navigation = (LinearLayout) findViewById(R.id.li_navigation);
		navigation = (Button) findViewById(R.id.navigation);
		navigation.setOnClickListener(onClickListener);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		scrollView2 = (ScrollView) findViewById(R.id.scrollView2);
		list = (ListViewForScrollView) findViewById(R.id.list);
		list.smoothScrollToPosition(0, 0);
		project = (LinearLayout) findViewById(R.id.project);
		project_name = (TextView) findViewById(R.id.project_name);
		project1 = (LinearLayout) findViewById(R.id.project1);
		project_lc = (EditText) findViewById(R.id.project_lc);
		// This watcher also fires when the InspByMileage reply sets the text, so that reply is
		// always followed by a GetMileage lookup.
		project_lc.addTextChangedListener(textWatcher);
		number = (TextView) findViewById(R.id.number);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radiogroup.setOnCheckedChangeListener(changeListener);
		exception1 = (RadioButton) findViewById(R.id.exception1);
		normal1 = (RadioButton) findViewById(R.id.normal1);
		ed_describe = (EditText) findViewById(R.id.ed_describe);
		li_next = (LinearLayout) findViewById(R.id.li_next);
		last_time = (RelativeLayout) findViewById(R.id.last_time);
		last_time.setOnClickListener(onClickListener);
		tx_lasttime = (TextView) findViewById(R.id.tx_lasttime);
		li_cost = (LinearLayout) findViewById(R.id.li_cost);
		li_project = (LinearLayout) findViewById(R.id.li_project);
		li_project.setOnClickListener(onClickListener);
		li_maintain = (LinearLayout) findViewById(R.id.li_maintain);
		payment = (TextView) findViewById(R.id.payment);
		total_cost = (TextView) findViewById(R.id.total_cost);
		contracted = (TextView) findViewById(R.id.contracted);
		pay = (TextView) findViewById(R.id.pay);
		contact = (TextView) findViewById(R.id.contact);
		list2 = (ListViewForScrollView) findViewById(R.id.list2);
		list2.smoothScrollToPosition(0, 0);
		list3 = (ListViewForScrollView) findViewById(R.id.list3);
		list3.smoothScrollToPosition(0, 0);
		list4 = (ListViewForScrollView) findViewById(R.id.list4);
		list4.smoothScrollToPosition(0, 0);
		// 图片
		width = ScreenUtil.getScreenWidth(this) / 6;
		// Thumbnails are square with a side of one sixth of the screen width; a 1080 px wide
		// screen gives 180×180. The same pair caps the size of bitmaps decoded by BitmapUtils.
		heigh = ScreenUtil.getScreenWidth(this) / 6;
		bitmapUtils = new BitmapUtils(getApplication());
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_peoples);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_peoples);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultShowOriginal(false);
		bitmapUtils.configDefaultBitmapMaxSize(width, heigh);
		imageLinearLayout = (LinearLayout) findViewById(R.id.orderDetail_imageLayout);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.orderDetail_horizontalScrollView1);
		showImageLayout = (LinearLayout) findViewById(R.id.orderDetail_imageContail);
		// The image strip stays hidden until a GetOrder reply carries a non-empty OrderMaintainImg
		// array.
		imageLinearLayout.setVisibility(View.GONE);
		getdetail();
	}

	// 获取详情
	public void getdetail() {
		String url = Configs.url + "OrderServiceApp.svc/Order_Audit?Id=" + OrderDao.OrderId;
		// The reply comes back as GetOrder. The loading layer stays shown until assignment hides
		// it after a reply it can parse.
		new NetThread.carDataThread(handler, url, GetOrder).start();
		loadingLayout.setVisibility(View.VISIBLE);
	}

	// 订单数据赋值
	public void assignment(GetVmtOrderData data) {
		// Copies the customer id into the static OrderDao, where code outside this activity can
		// read it.
		OrderDao.Cid = data.getCid();
		driver.setText("预约人  " + data.getCuname() + "(" + data.getCuPhone() + ")");
		// The contact line is shown only when a link phone is present; otherwise it keeps its
		// layout visibility.
		if (data.getO_LinkPhone() != null) {
			contact.setVisibility(View.VISIBLE);
			contact.setText("联系人  " + data.getO_Linkman() + "(" + data.getO_LinkPhone() + ")");
		}
		department.setText("部    门  " + data.getCsName());
		carchepai.setText("车辆信息   " + data.getCarinfo());
		statue = data.getOrderstateText();
		orderstatue.setText("订单状态   " + statue);
		type = data.getOrdertypeText();
		servicetype.setText("订单类型   " + type);
		// IsBackFactory == 2 adds the returned-to-factory mark. The same value also hides the
		// action area further down.
		if (data.getIsBackFactory() == 2) {
			servicetype.setText("订单类型   " + type + "(已返厂)");
		}
		mileage.setText("行驶里程   " + data.getO_VehcMileage());
		ordercode.setText("订单编号   " + data.getOrdernum());
		if (data.getCustomerNo() != null) {
			customer_number.setText("客户编号   " + data.getCustomerNo());
		} else {
			customer_number.setVisibility(View.GONE);
		}
		usetime.setText("预期完成   " + data.getReservationTime());
		takeoncaraddress.setText("预约地点   " + data.getOrderAddress());
		upkeeptext.setText("保养项目   " + data.getO_UpKeepText());
		describe.setText("保养描述   " + data.getOrderText());
		tx_lasttime.setText(data.getO_LastUpkeepTime());
		payment.setText(data.getSettlementWay());
		total_cost.setText("￥ " + data.getSummoney());
		contracted.setText("￥ " +data.getO_LumpSumFee());
		pay.setText("￥ "+data.getO_NonLumpSumFee());
		// These lists are filled only for audited or completed orders, so in other states the
		// three lists keep no adapter.
		if (orderAccList.size() > 0) {
			AddpartsAdapter adapter1 = new AddpartsAdapter(getApplication(), orderAccList, 1);
			list3.setAdapter(adapter1);
		}
		if (orderMaintList.size() > 0) {
			AddprojectAdapter adapter2 = new AddprojectAdapter(getApplication(), orderMaintList, 1);
			list2.setAdapter(adapter2);
		}
		if (orderUpKeepList.size() > 0) {
			li_maintain.setVisibility(View.VISIBLE);
			AddmaintainAdapter adapter3 = new AddmaintainAdapter(getApplication(), orderUpKeepList, 1);
			list4.setAdapter(adapter3);
		}
		// Maps the state text to the button label and to O_State, the state posted on the next
		// plain tap. For example, "已接订单" gives "现在出发" and posts 2, and "已出发" gives "已抵达" and posts
		// 3. A new or unassigned order only hides the return-to-factory link.
		if (statue.equals("新订单") || data.getVmtId() == null) {
			rightlayout.setVisibility(View.GONE);
		} else if (statue.equals("已接订单")) {
			rightlayout.setVisibility(View.VISIBLE);
			li_navigation.setVisibility(View.GONE);
			rightlayout1.setVisibility(View.VISIBLE);
			service_state.setText("现在出发");
			O_State = 2;
		} else if (statue.equals("已出发")) {
			service_state.setText("已抵达");
			li_navigation.setVisibility(View.VISIBLE);
			navigation.setText("导航");
			rightlayout1.setVisibility(View.VISIBLE);
			O_State = 3;
		} else if (statue.equals("已抵达")) {
			rightlayout1.setVisibility(View.VISIBLE);
			// On arrival the mileage-based package is fetched. Its reply switches the button to
			// "开始检查"; O_State 14 is posted later, once the inspection ends.
			String url = Configs.url + "InspPackagesServiceApp.svc/InspByMileage?oid=" + OrderDao.OrderId;
			new Thread(new NetThread.carDataThread(handler, url, InspByMileage)).start();
			O_State = 14;
		} else if (statue.equals("开始保养") || statue.equals("开始维修")) {
			rightlayout1.setVisibility(View.VISIBLE);
			// During service the recorded inspection results are loaded into the first list, and
			// the detail scroll view is swapped for the result view.
			String url = Configs.url + "OrderInspProjectServiceApp.svc/List?oid=" + OrderDao.OrderId;
			new Thread(new NetThread.carDataThread(handler, url, OrderInsp)).start();
			scrollView1.setVisibility(View.GONE);
			scrollView2.setVisibility(View.VISIBLE);
			project.setVisibility(View.GONE);
			project1.setVisibility(View.GONE);
			service_state.setText("结束保养");
			li_navigation.setVisibility(View.GONE);
			O_State = 15;
		} else if (statue.equals("结束保养")) {
			rightlayout1.setVisibility(View.GONE);
			String url = Configs.url + "OrderInspProjectServiceApp.svc/List?oid=" + OrderDao.OrderId;
			new Thread(new NetThread.carDataThread(handler, url, OrderInsp)).start();
			scrollView1.setVisibility(View.GONE);
			scrollView2.setVisibility(View.VISIBLE);
			project.setVisibility(View.GONE);
			project1.setVisibility(View.GONE);
			service_state.setText("结算");
			li_navigation.setVisibility(View.GONE);
			O_State = 6;
		}
		// && binds tighter than ||, so the last clause reads (VmtId != null && VmtId differs from
		// v_Id). Such an order belongs to another technician, and its actions are hidden along
		// with audited, completed and returned orders.
		if (statue.equals("审核") || statue.equals("已完成") || data.getIsBackFactory() == 2
				|| data.getVmtId() != null && !data.getVmtId().equals(OrderDao.v_Id)) {
			rightlayout.setVisibility(View.GONE);
			li_next.setVisibility(View.GONE);
		}
		loadingLayout.setVisibility(View.GONE);
		// Reached only after a parsed GetOrder reply, so the state button is enabled again once
		// the redraw has set a new O_State.
		isClickStart = true;
	}

	/**
	 * Blocks repeat state posts. It is cleared on tap and set back by a refused, empty or
	 * unparsable reply, or else in assignment after the reload.
	 */
	private boolean isClickStart = true;

	/**
	 * Posts {"model":{"Id","OperateFrom":2,"V_ID","O_State"}} to UpOrderState, using the O_State
	 * chosen by assignment. The reply is handled under UpOrderState.
	 */
	public void statebutton() {
		String url = Configs.url + "OrderServiceApp.svc/UpOrderState";
		try {
			body = new JSONStringer().object().key("model").object().key("Id").value(OrderDao.OrderId)
					.key("OperateFrom").value(2L).key("V_ID").value(OrderDao.v_Id).key("O_State").value(O_State)
					.endObject().endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A build failure is only logged. The worker still starts with whatever body holds at that
		// moment.
		new Thread(new NetThread.OrderpostThread(handler, url, body, UpOrderState)).start();
	}

	// 订单时间
	public void ordertime() {
		// Asks for the technician's available time slots. The reply, under OrderTime, fills times
		// and ids and opens the picker.
		String url = Configs.url + "OrderTimeConfigServiceApp.svc/OrderTimeConfigList?V_ID=" + OrderDao.v_Id;
		new Thread(new NetThread.carDataThread(handler, url, OrderTime)).start();
	}

	// 订单时间弹窗
	public void ordertimedialog() {
		// Builds a picker over times. Its confirm button, determine1, is routed through the shared
		// onClickListener, which sends the accept request with the selected id.
		View view = this.getLayoutInflater().inflate(R.layout.orderdialog, null);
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
	 * Cleared before the slot request and set again when its reply arrives, so taps made while
	 * slots load are ignored.
	 */
	private boolean isClickTime = true;

	// 自定义拨电弹窗
	public void phoendialog() {
		// Offers the customer phone and the link phone as two radio buttons. Picking either one
		// opens the dialer with that number through ACTION_DIAL, which does not place the call
		// itself.
		View view = this.getLayoutInflater().inflate(R.layout.phonedialog, null);
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		RadioButton cuPhoneButton, linkPhoneButton;
		cuPhoneButton = new RadioButton(this);
		linkPhoneButton = new RadioButton(this);
		cuPhoneButton.setText(data.getCuPhone());
		linkPhoneButton.setText(data.getO_LinkPhone());
		// The buttons are created in code, so the ids compared in onCheckedChanged are the ones
		// the RadioGroup assigns as they are added.
		radioGroup.addView(cuPhoneButton);
		radioGroup.addView(linkPhoneButton);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Intent dialIntent;
				if (checkedId == cuPhoneButton.getId()) {
					Uri uri = Uri.parse("tel:" + data.getCuPhone());
					dialIntent = new Intent(Intent.ACTION_DIAL, uri);
				} else {
					Uri uri = Uri.parse("tel:" + data.getO_LinkPhone());
					dialIntent = new Intent(Intent.ACTION_DIAL, uri);
				}
				startActivity(dialIntent);
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		dialog3 = builder.create();
		dialog3.show();
	}

	/**
	 * A single listener for every clickable view, dispatched by view id. Most branches act only
	 * when NetWork.isNetStatue returns true.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backlayout:
				finish();
				break;
			case R.id.rightlayout:
				if (NetWork.isNetStatue(getApplication())) {
					Intent intent = new Intent(getApplication(), ReturnedfactoryActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.rightlayout1:
				if (NetWork.isNetStatue(getApplication())) {
					Intent intent = new Intent(getApplication(), ReassignmentActivity.class);
					startActivity(intent);
					// Reassignment closes this screen. The return-to-factory link above leaves it
					// on the back stack instead.
					finish();
				}
				break;
			case R.id.last_time:
				if (data == null) {
					break;
				}
				Intent intent = new Intent(getApplication(), HistoricalRecordActivity.class);
				intent.putExtra("oid", data.getO_LastUpkeepOrderId());
				startActivity(intent);
				break;
			case R.id.driver_mobile:
				if (data == null) {
					break;
				}
				// When there is no link phone, the customer number is dialed at once without a
				// chooser.
				if (!TextUtils.isEmpty(data.getO_LinkPhone())) {
					phoendialog();
				} else {
					Uri uri = Uri.parse("tel:" + data.getCuPhone());
					Intent dialIntent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(dialIntent);
				}
				break;
			case R.id.service_state:
				if (NetWork.isNetStatue(getApplication())) {
					// The button's text is its mode: "接单" loads time slots, "结算" opens settlement,
					// "开始检查" loads the item list and "下一步" posts one result. Any other text posts
					// a state change.
					if (service_state.getText().equals("接单")) {
						if (isClickTime) {
							isClickTime = false;
							ordertime();
						}
					} else if (service_state.getText().equals("结算")) {
						Intent intent3 = new Intent(getApplication(), Ordersettlementctivity.class);
						startActivity(intent3);
						finish();
					} else if (service_state.getText().equals("开始检查")) {
						String url = Configs.url + "InspPackagesProjectServiceApp.svc/InspPackagesProjectList?ip_id="
								+ ip_id;
						new Thread(new NetThread.carDataThread(handler, url, ProjectList)).start();
					} else if (service_state.getText().equals("下一步")) {
						// A normal result is posted at once. An abnormal one is posted only when a
						// description has been typed. Both send the same body for item
						// daos.get(projectIndex).
						try {
							if (condition == 1) {
								String url = Configs.url + "OrderInspProjectServiceApp.svc/insert";
								body = new JSONStringer().object().key("model").object().key("O_ID")
										.value(OrderDao.OrderId).key("I_ID").value(daos.get(projectIndex).getI_id()).key("OIP_IsNormal")
										.value(condition).key("OIP_Creater").value(OrderDao.v_Id).key("OIP_Text")
										.value(ed_describe.getText().toString()).endObject().endObject();
								new Thread(new NetThread.OrderpostThread(handler, url, body, insert)).start();
							} else {
								if (!TextUtils.isEmpty(ed_describe.getText())) {
									String url = Configs.url + "OrderInspProjectServiceApp.svc/insert";
									body = new JSONStringer().object().key("model").object().key("O_ID")
											.value(OrderDao.OrderId).key("I_ID").value(daos.get(projectIndex).getI_id()).key("OIP_IsNormal")
											.value(condition).key("OIP_Creater").value(OrderDao.v_Id).key("OIP_Text")
											.value(ed_describe.getText().toString()).endObject().endObject();
									new Thread(new NetThread.OrderpostThread(handler, url, body, insert)).start();
								} else {
									ToastUtil.showL(getApplication(), "请填写异常描述", true);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (isClickStart) {
						// For example, "现在出发", "已抵达", "结束保养" and "结束检查" post O_State 2, 3, 15 and
						// 14. The flag blocks a second post until the reply or the redraw
						// re-enables it.
						isClickStart = false;
						statebutton();
					}

				}
				break;
			case R.id.navigation:
				if (NetWork.isNetStatue(getApplication())) {
					if (navigation.getText().equals("导航")) {
						Intent intent1 = new Intent(getApplication(), MapActivity.class);
						intent1.putExtra("lng", data.getLng());
						intent1.putExtra("lat", data.getLat());
						intent1.putExtra("address", data.getOrderAddress());
						startActivity(intent1);
					} else if (navigation.getText().equals("改派")) {
						Intent intent1 = new Intent(getApplication(), ReassignmentActivity.class);
						startActivity(intent1);
						finish();
					}
				}
				break;
			case R.id.determine1:
				if (NetWork.isNetStatue(getApplication())) {
					// Closes the picker first, then posts {"model":{"Id","V_ID","OTC_ID":id}}; the
					// reply returns as VmtSetOrder.
					dialog.cancel();
					String url = Configs.url + "OrderServiceApp.svc/VmtSetOrder";
					try {
						body = new JSONStringer().object().key("model").object().key("Id").value(OrderDao.OrderId)
								.key("V_ID").value(OrderDao.v_Id).key("OTC_ID").value(id).endObject().endObject();
						new Thread(new NetThread.OrderpostThread(handler, url, body, VmtSetOrder)).start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.li_project:
				if (NetWork.isNetStatue(getApplication())) {
					Intent intent2 = new Intent(MaintainDetailsActivity.this, CheckprojectActivity.class);
					startActivity(intent2);
				}
				break;

			}
		}
	};

	/**
	 * Created on the main thread, so every reply case runs there and can update views directly. A
	 * reply that fails to parse is only logged.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GetOrder:
				try {
					String datas = msg.obj.toString();
					// If the key OrderMaintainImg below is missing, getJSONArray throws; the
					// exception is only logged, assignment is skipped and the loading layer stays
					// shown.
					if (null != datas && !datas.equals("")) {
						JSONObject jsonObject = new JSONObject(datas);
						Gson gson = new Gson();
						data = gson.fromJson(jsonObject.toString(), GetVmtOrderData.class);
						statue = data.getOrderstateText();
						// The cost section and its three lists are parsed only for the "审核" and
						// "已完成" states. A null or missing list keeps the previous contents.
						if (statue.equals("审核") || statue.equals("已完成")) {
							li_cost.setVisibility(View.VISIBLE);
							if (!jsonObject.isNull("orderAccList")) {
								JSONArray jsonArray1 = jsonObject.getJSONArray("orderAccList");
								orderAccList = gson.fromJson(jsonArray1.toString(), new TypeToken<List<PartsDao>>() {
								}.getType());
							}
							if (!jsonObject.isNull("orderMaintList")) {
								JSONArray jsonArray2 = jsonObject.getJSONArray("orderMaintList");
								orderMaintList = gson.fromJson(jsonArray2.toString(), new TypeToken<List<ProjectDao>>() {
								}.getType());
							}
							if (!jsonObject.isNull("orderUpKeepList")) {
								JSONArray jsonArray3 = jsonObject.getJSONArray("orderUpKeepList");
								orderUpKeepList = gson.fromJson(jsonArray3.toString(), new TypeToken<List<MaintainDao>>() {
								}.getType());
							}
						}
						if (jsonObject.getJSONArray("OrderMaintainImg").length() > 0) {
							JSONArray imageArray = jsonObject.getJSONArray("OrderMaintainImg");
							urlDatas = gson.fromJson(imageArray.toString(), new TypeToken<List<String>>() {
							}.getType());
							showImageLayout.removeAllViews();
							for (int i = 0; i < imageArray.length(); i++) {
								// index is captured for each thumbnail, so tapping the third image
								// opens ShowPictureActivity at index 2 with the full URL list.
								final int index = i;
								String pathStr = imageArray.getString(i);
								ImageView imageView = new ImageView(MaintainDetailsActivity.this);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, heigh);
								params.setMargins(5, 5, 5, 5);
								imageView.setLayoutParams(params);
								imageView.setId(100);
								imageView.setAdjustViewBounds(true);
								imageView.setBackgroundResource(R.drawable.icon_add_images);
								bitmapUtils.display(imageView, pathStr);
								showImageLayout.addView(imageView);
								imageView.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										Intent intent = new Intent();
										intent.setClass(MaintainDetailsActivity.this, ShowPictureActivity.class);
										intent.putExtra("index", index);
										intent.putStringArrayListExtra("urlList", urlDatas);

										startActivity(intent);
									}
								});
							}
							imageLinearLayout.setVisibility(View.VISIBLE);

						} else {
							imageLinearLayout.setVisibility(View.GONE);
						}
						assignment(data);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case OrderTime:
				// Re-enabled before parsing, so an empty or bad reply still lets the technician
				// tap "接单" again.
				isClickTime = true;
				try {
					String result = msg.obj.toString();
					if (null != result && !result.equals("")) {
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
			case VmtSetOrder:
				try {
					String result = msg.obj.toString();
					System.out.println(result);
					if (null != result && !result.equals("")) {
						JSONObject json = new JSONObject(result);
						// optInt defaults to -1, so a reply without ResultSign counts as refused
						// and its MessageKey, or an empty string, is shown.
						int ResultSign = json.optInt("ResultSign", -1);
						String messageKey = json.optString("MessageKey");
						if (ResultSign == 0) {
							ToastUtil.showL(getApplication(), "接单成功", true);
							getdetail();
						} else {
							ToastUtil.showL(getApplication(), messageKey, true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UpOrderState:
				isClickStart = true;
				try {
					String result = msg.obj.toString();
					if (null != result && !result.equals("")) {
						JSONObject json = new JSONObject(msg.obj.toString());
						int ResultSign = json.optInt("ResultSign", -1);
						String messageKey = json.optString("MessageKey");
						if (ResultSign == 0) {
							ToastUtil.showL(getApplication(), "提交成功", true);
							// Kept off across the reload. assignment turns it back on after
							// drawing the new state.
							isClickStart = false;
							getdetail();
						} else {
							ToastUtil.showL(getApplication(), messageKey, true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case InspByMileage:
				try {
					String result = msg.obj.toString();
					if (null != result && !result.equals("")) {
						JSONObject json = new JSONObject(result);
						String packageMileage = json.getString("ip_Mileage");
						String packageName = json.getString("ip_Name");
						ip_id = json.getString("ip_id");
						// This setText fires textWatcher, which sends a GetMileage lookup for the
						// same mileage. The package name and ip_id may then be overwritten by that
						// reply.
						project_lc.setText(packageMileage);
						number.setText(packageName);
						rightlayout.setVisibility(View.VISIBLE);
						scrollView1.setVisibility(View.GONE);
						project1.setVisibility(View.VISIBLE);
						service_state.setText("开始检查");
						li_navigation.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GetMileage:
				try {
					String result = msg.obj.toString();
					if (null != result && !result.equals("")) {
						JSONObject json = new JSONObject(result);
						String packageName = json.getString("ip_Name");
						ip_id = json.getString("ip_id");
						// Updates only the package label and ip_id. The button and panels are left
						// as they are.
						number.setText(packageName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ProjectList:
				try {
					String result = msg.obj.toString();
					if (null != result && !result.equals("")) {
						JSONArray jsonArray = new JSONArray(result);
						Gson gson = new Gson();
						// Replaces the item list. projectIndex is not reset, so the first item
						// shown is daos.get(projectIndex).
						daos = gson.fromJson(jsonArray.toString(), new TypeToken<List<ProjectListDao>>() {
						}.getType());
						rightlayout.setVisibility(View.VISIBLE);
						project.setVisibility(View.VISIBLE);
						project1.setVisibility(View.GONE);
						service_state.setText("下一步");
						project_name.setText(daos.get(projectIndex).getI_Name());
						li_navigation.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case insert:
				try {
					String result = msg.obj.toString();
					if (null != result && !result.equals("")) {
						JSONObject json = new JSONObject(msg.obj.toString());
						int ResultSign = json.optInt("ResultSign", -1);
						String messageKey = json.optString("MessageKey");
						if (ResultSign == 0) {
							ToastUtil.showL(getApplication(), "提交成功", true);
							// Worked case with three items: after the third accepted insert,
							// projectIndex is 3, which equals the size, so the button becomes
							// "结束检查". The next tap then posts O_State 14.
							projectIndex++;
							if (projectIndex != daos.size()) {
								project_name.setText(daos.get(projectIndex).getI_Name());
							} else {
								service_state.setText("结束检查");
							}
							// Checking exception1 fires changeListener, which resets condition to
							// 2 and shows the description box, so each item starts as abnormal
							// with an empty text.
							exception1.setChecked(true);
							ed_describe.setText("");
						} else {
							ToastUtil.showL(getApplication(), messageKey, true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case OrderInsp:
				try {
					String result = msg.obj.toString();
					if (null != result && !result.equals("")) {
						JSONArray jsonArray = new JSONArray(result);
						Gson gson = new Gson();
						listDaos = gson.fromJson(jsonArray.toString(), new TypeToken<List<ListDao>>() {
						}.getType());
						// Replaces the adapter on each reply, so the result list shows exactly
						// what the server last returned.
						ListAdapter adapter = new ListAdapter(getApplication(), listDaos);
						list.setAdapter(adapter);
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
		public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
			spinner.setSelection(position);
			// Uses the index shared by times and ids to turn the chosen label into the slot id
			// sent on confirm.
			id = ids.get(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit, including programmatic text changes, sends a GetMileage request with the
			// raw text. Replies are handled in whatever order they arrive.
			if (NetWork.isNetStatue(getApplication())) {
				String VehcMileage = s.toString();
				if (VehcMileage != null) {
					try {
						String url = Configs.url
								+ "InspPackagesServiceApp.svc/GetMileage?VehcMileage=" + VehcMileage;
						new Thread(new NetThread.carDataThread(handler, url, GetMileage)).start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Only normal1 counts as normal and hides the description. Any other checked id,
			// including exception1, needs a typed description before "下一步" posts.
			if (checkedId == normal1.getId()) {
				condition = 1;
				ed_describe.setVisibility(View.GONE);
			} else {
				condition = 2;
				ed_describe.setVisibility(View.VISIBLE);
			}
		}
	};
}
