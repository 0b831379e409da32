/*
 * Shows one repair order to a technician and moves it through its service states. init wires the
 * views and calls getdetail, which fetches the order on a background NetThread. Every server reply
 * comes back through handler, tagged by one of the codes GetOrder, UpOrderState, OrderTime or
 * VmtSetOrder. The GetOrder reply fills data and the parts, project and image lists, then
 * assignment renders them and picks both the label of service_state and the O_State value that
 * statebutton later posts. Accepting an order runs ordertime, then ordertimedialog, then the
 * confirm button, which posts VmtSetOrder. Each successful post reloads the order through
 * getdetail, and the order and technician ids are read from static fields of OrderDao.
 */
package com.belvetor.technicianapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.belvetor.adapter.AddpartsAdapter;
import com.belvetor.adapter.AddprojectAdapter;
import com.belvetor.bean.GetVmtOrderData;
import com.belvetor.bean.PartsDao;
import com.belvetor.bean.ProjectDao;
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

//维修详情
public class MalfunctionDetailsActivity extends BaseActivity {
	TextView rightlayout, rightlayout1, department, driver, carchepai;
	/**
	 * statue holds the order state text from the latest GetOrder reply; both handler and
	 * assignment compare it against fixed Chinese labels to choose which sections and actions are
	 * shown.
	 */
	String statue, type;
	LinearLayout backlayout;
	ScrollView scrollView1;
	ImageView driver_mobile;
	TextView orderstatue, servicetype, ordercode, customer_number, mileage,
			usetime, takeoncaraddress, describe;
	Button service_state;
	LinearLayout li_navigation, li_cost, li_next;
	Button navigation;
	TextView payment, total_cost, contracted, pay, contact;
	ListViewForScrollView list2, list3;
	private Spinner spinner;
	private ArrayAdapter<String> timeAdapte;
	Button determine, determine1;
	private RadioGroup radioGroup;
	AlertDialog dialog, dialog3;
	/**
	 * Message codes passed to the network threads and matched in handler's switch, so each reply
	 * reaches the branch that parses it.
	 */
	private final int GetOrder = 1, UpOrderState = 2, OrderTime = 3,
			VmtSetOrder = 4;
	GetVmtOrderData data;
	/**
	 * State code sent by statebutton; it is set only in assignment, from 2 for an accepted order
	 * up to 6 once repair has ended.
	 */
	int O_State;
	RelativeLayout loadingLayout, nodataLayout;
	private int width, heigh;
	private LinearLayout imageLinearLayout;
	private HorizontalScrollView horizontalScrollView;
	private LinearLayout showImageLayout;
	/** 获取到的图片数据 **/
	ArrayList<String> urlDatas;
	private BitmapUtils bitmapUtils;
	private AlertDialog ad;
	/**
	 * Time-slot id picked in the spinner; the confirm button sends it as OTC_ID.
	 */
	String id;
	/**
	 * Request body shared by the two POST requests, statebutton and the confirm button; each one
	 * rebuilds it before starting its thread.
	 */
	JSONStringer body = null;
	/**
	 * times and ids are parallel lists filled from the same reply, so spinner position n shows
	 * times[n] and sends ids[n].
	 */
	List<String> times = new ArrayList<String>();
	List<String> ids = new ArrayList<String>();
	/**
	 * These stay empty unless a GetOrder reply for an audited or completed order contains the
	 * keys, and they keep their old contents across later refreshes that omit them.
	 */
	List<PartsDao> orderAccList = new ArrayList<PartsDao>();
	List<ProjectDao> orderMaintList = new ArrayList<ProjectDao>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init inflates the layout and starts the first detail request, so the screen loads
		// immediately on creation.
		init();
	}

	public void init() {
		setContentView(R.layout.malfunction_details);
		loadingLayout = (RelativeLayout) findViewById(R.id.loadingRelativeLayout);// 加载中布局
		nodataLayout = (RelativeLayout) findViewById(R.id.noDataRelativeLayout);// 暂无记录

		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		backlayout = (LinearLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(onClickListener);

		rightlayout = (TextView) findViewById(R.id.rightlayout);// 点击返厂
		rightlayout.setOnClickListener(onClickListener);
		rightlayout1 = (TextView) findViewById(R.id.rightlayout1);// 点击改派
		rightlayout1.setOnClickListener(onClickListener);

		department = (TextView) findViewById(R.id.department);// 部门
		driver = (TextView) findViewById(R.id.driver);// 司机
		carchepai = (TextView) findViewById(R.id.carchepai);// 车牌
		driver_mobile = (ImageView) findViewById(R.id.driver_mobile);// 手机
		driver_mobile.setOnClickListener(onClickListener);

		orderstatue = (TextView) findViewById(R.id.orderstatue);// 订单状态
		servicetype = (TextView) findViewById(R.id.servicetype);// 服务类型
		ordercode = (TextView) findViewById(R.id.ordercode);// 订单编号
		customer_number = (TextView) findViewById(R.id.customer_number);// 客户编号
		usetime = (TextView) findViewById(R.id.usetime);// 预期完成
		takeoncaraddress = (TextView) findViewById(R.id.takeoncaraddress);// 预约地点
		describe = (TextView) findViewById(R.id.describe);// 故障描述
		mileage = (TextView) findViewById(R.id.mileage);// 行驶里程

		service_state = (Button) findViewById(R.id.service_state);// 服务状态
		service_state.setOnClickListener(onClickListener);

		li_navigation = (LinearLayout) findViewById(R.id.li_navigation);
		li_next = (LinearLayout) findViewById(R.id.li_next);

		navigation = (Button) findViewById(R.id.navigation);// 导航
		navigation.setOnClickListener(onClickListener);

		li_cost = (LinearLayout) findViewById(R.id.li_cost);

		payment = (TextView) findViewById(R.id.payment);// 支付方式
		total_cost = (TextView) findViewById(R.id.total_cost);// 费用总计
		contracted = (TextView) findViewById(R.id.contracted);// 包单费用
		pay = (TextView) findViewById(R.id.pay);// 非包单费用
		contact = (TextView) findViewById(R.id.contact);// 联系人

		list2 = (ListViewForScrollView) findViewById(R.id.list2);// 项目
		list2.smoothScrollToPosition(0, 0);
		list3 = (ListViewForScrollView) findViewById(R.id.list3);// 配件
		list3.smoothScrollToPosition(0, 0);
		// Width and height are both one sixth of the screen width, so thumbnails are square; on a
		// 1080 px wide screen each is 180 by 180.
		width = ScreenUtil.getScreenWidth(this) / 6;
		heigh = ScreenUtil.getScreenWidth(this) / 6;
		bitmapUtils = new BitmapUtils(getApplication());
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_peoples);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_peoples);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultShowOriginal(false);
		// 图片最大尺寸为屏幕宽度的六分之一，超过设置尺寸将进行压缩
		bitmapUtils.configDefaultBitmapMaxSize(width, heigh);

		imageLinearLayout = (LinearLayout) findViewById(R.id.orderDetail_imageLayout);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.orderDetail_horizontalScrollView1);
		showImageLayout = (LinearLayout) findViewById(R.id.orderDetail_imageContail);
		// The image strip stays hidden until a GetOrder reply contains at least one image URL.
		imageLinearLayout.setVisibility(View.GONE);		
		getdetail();

	}

	private boolean isClickStart = true;
	private boolean isClickTime = true;

	/**
	 * One listener serves every clickable view, including the dialog confirm button, and
	 * dispatches on the view id. Actions that open another screen or post to the server run only
	 * when NetWork.isNetStatue returns true; dialing does not check it.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backlayout:
				finish();
				break;
			case R.id.rightlayout:// 点击返厂
				if (NetWork.isNetStatue(getApplication())) {
					Intent intent = new Intent(getApplication(),
							ReturnedfactoryActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.navigation:// 点击导航
				if (NetWork.isNetStatue(getApplication())) {
				// The button label, which assignment sets, decides the action, so the same button
				// either opens the map or opens reassignment.
				if (navigation.getText().equals("导航")) {
					Intent intent = new Intent(getApplication(),
							MapActivity.class);
					// Reads coordinates from data, so this needs a GetOrder reply to have arrived
					// first.
					intent.putExtra("lng", data.getLng());
					intent.putExtra("lat", data.getLat());
					intent.putExtra("address", data
							.getOrderAddress());
					startActivity(intent);
				} else if (navigation.getText().equals("改派")) {
					Intent intent = new Intent(getApplication(),
							ReassignmentActivity.class);
					startActivity(intent);
					// Finishing here removes this screen from the back stack, so Back from
					// reassignment does not return to a stale order view.
					finish();
				}
				}
				break;
			case R.id.service_state:// 点击服务状态
				if (NetWork.isNetStatue(getApplication())) {
				if (service_state.getText().equals("结算")) {
					Intent intent = new Intent(getApplication(),
							Ordersettlementctivity.class);
					startActivity(intent);
					finish();
				} else if (service_state.getText().equals("接单")) {
					// The same guard applies to the time-slot request. Its reply re-arms it,
					// whether or not the picker can be shown.
					if (isClickTime) {
						isClickTime = false;
						ordertime();
					}
				} else {
					// This flag blocks a second UpOrderState request from repeated taps. A
					// refused, empty or unparsable reply re-arms it; after a success only
					// assignment does, once the detail reply has been applied.
					if (isClickStart) {
						isClickStart = false;
						statebutton();
					}
				}
				}
				break;
			case R.id.determine1:// 确认接单时间
				if (NetWork.isNetStatue(getApplication())) {
				// Closes the time picker, then posts the order id, the technician id and the slot
				// id last chosen in the spinner.
				dialog.cancel();
				String url = Configs.url + "OrderServiceApp.svc/VmtSetOrder";
				try {
					body = new JSONStringer().object().key("model").object()
							.key("Id").value(OrderDao.OrderId)
							.key("V_ID")
							.value(OrderDao.v_Id)
							.key("OTC_ID")
							.value(id).endObject().endObject();
					new Thread(new NetThread.OrderpostThread(handler, url, body,
							VmtSetOrder)).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
				break;
			case R.id.rightlayout1:// 点击改派
				if (NetWork.isNetStatue(getApplication())) {
					Intent intent3 = new Intent(getApplication(),
							ReassignmentActivity.class);
					startActivity(intent3);
					finish();
				}
				break;
			case R.id.driver_mobile:// 点打电话
				// With no separate contact phone the customer's number is dialed directly;
				// otherwise a dialog lets the user pick one of the two numbers. ACTION_DIAL only
				// opens the dialer and does not place the call.
				if (TextUtils.isEmpty(data.getO_LinkPhone())) {
					Uri uri = Uri.parse("tel:" + data.getCuPhone());
					Intent it = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(it);
				} else {
					phoendialog();
				}
				break;
			}
		}
	};

	// 获取订单详情
	public void getdetail() {
		// Fetches the full order by the static OrderDao.OrderId. Content is hidden behind the
		// loading layout until assignment shows it again.
		String url = Configs.url + "OrderServiceApp.svc/Order_Audit?Id="+OrderDao.OrderId;
		new NetThread.carDataThread(handler, url, GetOrder).start();
		scrollView1.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	// 请求数据处理
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UpOrderState:
				isClickStart = true;
				try {
					String result = msg.obj.toString();
					System.out.println(result);
					if (result == null || result.equals("")) {
						return;
					}
					JSONObject jsonobject = new JSONObject(msg.obj.toString());
					// A missing ResultSign becomes -1 and counts as failure. MessageKey falls back
					// to an empty string, and the toast shows it as it stands.
					int ResultSign = jsonobject.optInt("ResultSign", -1);
					String MessageKey = jsonobject.optString("MessageKey");
					if (ResultSign == 0) {
						ToastUtil.showL(getApplication(),
								"提交成功", true);
						// Locks the button again straight after the re-arm at the top of this
						// case, so it stays disabled while getdetail reloads.
						isClickStart = false;
						getdetail();
					} else {
						ToastUtil.showL(getApplication(),
								MessageKey, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GetOrder:
				try {
					String result = msg.obj.toString();
					if (result == null || result.equals("")) {
						return;
					}
					JSONObject jsonobject = new JSONObject(result);
					Gson gson = new Gson();
					data = gson.fromJson(jsonobject.toString(),
							GetVmtOrderData.class);
					statue = data.getOrderstateText();
					// Cost totals and the parts and project lists are parsed and shown only for
					// audited or completed orders.
					if (statue.equals("审核") || statue.equals("已完成")) {
						li_cost.setVisibility(View.VISIBLE);
						if (!jsonobject.isNull("orderAccList")) {
							JSONArray jsonArray = jsonobject
									.getJSONArray("orderAccList");
							orderAccList = gson.fromJson(
									jsonArray.toString(),
									new TypeToken<List<PartsDao>>() {
									}.getType());
						}
						if (!jsonobject.isNull("orderMaintList")) {
							JSONArray jsonArray1 = jsonobject
									.getJSONArray("orderMaintList");
							orderMaintList = gson.fromJson(
									jsonArray1.toString(),
									new TypeToken<List<ProjectDao>>() {
									}.getType());
						}
					}
					// getJSONArray throws when OrderMaintainImg is absent or is not an array.
					// Execution then lands in the catch below and skips assignment for this reply.
					if (jsonobject
							.getJSONArray("OrderMaintainImg").length() > 0) {
						JSONArray jsonArray = jsonobject
								.getJSONArray("OrderMaintainImg");
						urlDatas = gson.fromJson(
								jsonArray.toString(),
								new TypeToken<List<String>>() {
								}.getType());
						// Clearing first keeps a refresh after a state change from stacking a
						// second set of thumbnails.
						showImageLayout.removeAllViews();
						for (int i = 0; i < jsonArray.length(); i++) {
							String pathStr = jsonArray.getString(i);
							ImageView item = new ImageView(
									MalfunctionDetailsActivity.this);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									width, heigh);
							layoutParams.setMargins(5, 5, 5, 5);
							item.setLayoutParams(layoutParams);
							item.setId(100);
							item.setAdjustViewBounds(true);
							item.setBackgroundResource(R.drawable.icon_add_images);
							bitmapUtils.display(item, pathStr);
							showImageLayout.addView(item);
							// Each thumbnail captures its own index and opens the picture viewer
							// at that position within the full URL list; for example, tapping the
							// third image sends index 2.
							final int index = i;
							item.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intent = new Intent();
									intent.setClass(
											MalfunctionDetailsActivity.this,
											ShowPictureActivity.class);
									intent.putExtra("index", index);
									intent.putStringArrayListExtra(
											"urlList",
											urlDatas);
									startActivity(intent);
								}
							});
						}
						imageLinearLayout.setVisibility(View.VISIBLE);
					} else {
						imageLinearLayout.setVisibility(View.GONE);
					}
					// Rendering runs last, after the lists and images are filled, because
					// assignment builds the adapters from orderAccList and orderMaintList.
					assignment(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case OrderTime:
				isClickTime = true;
				try {
					String result = msg.obj.toString();
					if (result == null || result.equals("")) {
						return;
					}
					// Cleared first so repeated requests replace the slot lists instead of
					// appending to them.
					times.clear();
					ids.clear();
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						times.add(jsonArray.getJSONObject(i).getString(
								"timestring"));
						ids.add(jsonArray.getJSONObject(i)
								.getString("id"));
					}
					ordertimedialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case VmtSetOrder:
				try {
					String result = msg.obj.toString();
					if (result == null || result.equals("")) {
						return;
					}
					

					JSONObject jsonobject = new JSONObject(result);
					int ResultSign = jsonobject.optInt("ResultSign", -1);
					String MessageKey = jsonobject.optString("MessageKey");
					if (ResultSign == 0) {
						ToastUtil.showL(getApplication(),
								"接单成功", true);
						// Reloads the order so the screen shows the state the server now holds.
						getdetail();
					} else {
						ToastUtil.showL(getApplication(),
								MessageKey, true);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	/**
	 * Copies the order into the views and turns the order state into the next action. For example,
	 * a state of 已出发 sets the button to 已抵达, shows the 导航 button, and sets O_State to 3, so the
	 * next tap posts state 3. It ends by re-arming isClickStart.
	 */
	public void assignment(GetVmtOrderData data) {
		// Stores the customer id in the static OrderDao.Cid, so it is shared beyond this activity.
		OrderDao.Cid = data.getCid();
		driver.setText("预约人  " + data.getCuname()
				+ "(" + data.getCuPhone() + ")");
		if (data.getO_LinkPhone() != null) {
			contact.setVisibility(View.VISIBLE);
			contact.setText("联系人  "
					+ data.getO_Linkman() + "("
					+ data.getO_LinkPhone() + ")");
		}
		department.setText("部    门  " + data.getCsName());
		carchepai.setText("车辆信息   " + data.getCarinfo());
		statue = data.getOrderstateText();
		orderstatue.setText("订单状态   " + statue);
		type = data.getOrdertypeText();
		servicetype.setText("订单类型   " + type);
		// An IsBackFactory value of 2 adds the returned-to-factory marker to the order type. The
		// same value also hides the actions further down.
		if (data.getIsBackFactory() == 2) {
			servicetype.setText("订单类型   " + type + "(已返厂)");
		}
		mileage.setText("行驶里程   " + data.getO_VehcMileage());
		ordercode.setText("订单编号   " + data.getOrdernum());
		// The customer-number row is hidden when the order has none, instead of showing the prefix
		// with null.
		if(data.getCustomerNo() != null){
			customer_number.setText("客户编号   " + data.getCustomerNo());
		} else{
			customer_number.setVisibility(View.GONE);
		}
		usetime.setText("预期完成   " + data.getReservationTime());
		takeoncaraddress.setText("预约地点   " + data.getOrderAddress());
		describe.setText("故障描述   " + data.getOrderText());

		payment.setText(data.getSettlementWay());
		total_cost.setText("￥" + data.getSummoney());
		contracted.setText("￥" + data.getO_LumpSumFee());
		pay.setText("￥" + data.getO_NonLumpSumFee());

		// Adapters are set only for non-empty lists, so an empty list leaves whatever adapter the
		// view already has.
		if (orderAccList.size() > 0) {
			AddpartsAdapter partsAdapter = new AddpartsAdapter(
					getApplication(), orderAccList, 1);
			list3.setAdapter(partsAdapter);
		}
		if (orderMaintList.size() > 0) {
			AddprojectAdapter addapter = new AddprojectAdapter(
					getApplication(), orderMaintList, 1);
			list2.setAdapter(addapter);
		}

		// Steps advance only for orders past 新订单 that have an assigned technician. The states run
		// 已接订单, then 已出发, then 已抵达, then 开始维修, then 结束维修, with O_State going from 2 to 6. Any
		// other state leaves the button label unchanged.
		if (!statue.equals("新订单") && data.getVmtId() != null) {
			if (statue.equals("已接订单")) {
				rightlayout.setVisibility(View.VISIBLE);
				rightlayout1.setVisibility(View.VISIBLE);
				li_navigation.setVisibility(View.GONE);
				service_state.setText("现在出发");
				O_State = 2;
			} else if (statue.equals("已出发")) {
				rightlayout1.setVisibility(View.VISIBLE);
				service_state.setText("已抵达");
				li_navigation.setVisibility(View.VISIBLE);
				navigation.setText("导航");
				O_State = 3;
			} else if (statue.equals("已抵达")) {
				rightlayout1.setVisibility(View.VISIBLE);
				service_state.setText("开始维修");
				li_navigation.setVisibility(View.GONE);
				O_State = 4;
			} else if (statue.equals("开始维修")) {
				rightlayout1.setVisibility(View.GONE);
				service_state.setText("结束维修");
				li_navigation.setVisibility(View.GONE);
				O_State = 5;
			} else if (statue.equals("结束维修")) {
				service_state.setText("结算");
				li_navigation.setVisibility(View.GONE);
				O_State = 6;
			}

		} else {
			rightlayout.setVisibility(View.GONE);
		}

		// Return and next-step controls are hidden for audited or finished orders, for orders
		// returned to the factory, and for orders assigned to another technician. For example, a
		// VmtId of "A" with a local v_Id of "B" hides them.
		if (statue.equals("审核") || statue.equals("已完成")
				|| data.getIsBackFactory() == 2
				|| (data.getVmtId() != null && !data.getVmtId().equals(
						OrderDao.v_Id))) {
			rightlayout.setVisibility(View.GONE);
			li_next.setVisibility(View.GONE);
		}
		loadingLayout.setVisibility(View.GONE);
		scrollView1.setVisibility(View.VISIBLE);
		isClickStart = true;
	}

	// 修改订单状态
	public void statebutton() {
		// Posts the O_State that the last assignment call chose, together with the order and
		// technician ids and an OperateFrom value of 2.
		String url = Configs.url + "OrderServiceApp.svc/UpOrderState";
		try {
			body = new JSONStringer().object().key("model").object()
					.key("Id").value(OrderDao.OrderId)
					.key("OperateFrom").value(2L)
					.key("V_ID").value(OrderDao.v_Id)
					.key("O_State").value(O_State).endObject()
					.endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new NetThread.OrderpostThread(handler, url, body,
				UpOrderState)).start();
	}

	// 接单时间
	public void ordertime() {
		// Requests the time slots for this technician. The reply fills times and ids and then
		// opens the picker.
		String url = Configs.url + "OrderTimeConfigServiceApp.svc/OrderTimeConfigList?V_ID=" + OrderDao.v_Id;
		new Thread(new NetThread.carDataThread(handler, url,
				OrderTime)).start();
	}

	// 接单时间选中监听
	AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long rowId) {
			spinner.setSelection(position);
			// The spinner position indexes the parallel ids list, so the slot id always matches
			// the displayed time.
			id = ids.get(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	// 选择接单时间
	public void ordertimedialog() {
		View view = getLayoutInflater().inflate(R.layout.orderdialog, null);
		spinner = (Spinner) view.findViewById(R.id.spinner);
		determine1 = (Button) view.findViewById(R.id.determine1);
		timeAdapte = new ArrayAdapter<String>(this,
				R.layout.myspinner, times);
		timeAdapte.setDropDownViewResource(R.layout.myspinner);
		spinner.setAdapter(timeAdapte);
		spinner.setOnItemSelectedListener(onItemSelectedListener);
		// The confirm button uses the activity's shared listener and is handled there under
		// determine1.
		determine1.setOnClickListener(onClickListener);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
		// Re-arms the time request, so another tap on 接单 can fetch the slots again.
		isClickTime = true;
	}

	// 电话号码选择
	public void phoendialog() {
		View view = getLayoutInflater().inflate(R.layout.phonedialog, null);
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		// Both radio buttons are created in code and added to the group, so each one's id is read
		// only at check time, after it has been added.
		RadioButton cuPhoneButton = new RadioButton(this);
		RadioButton linkPhoneButton = new RadioButton(this);
		cuPhoneButton.setText(data.getCuPhone());
		linkPhoneButton.setText(data.getO_LinkPhone());
		radioGroup.addView(cuPhoneButton);
		radioGroup.addView(linkPhoneButton);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Uri uri;
				// Checking a number dials it at once. Any check other than the customer button
				// dials the contact phone, and the dialog stays open.
				if (checkedId == cuPhoneButton.getId()) {
					uri = Uri.parse("tel:" + data.getCuPhone());
				} else {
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
