/*
 * Shows one order fetched from the server for OrderDao.OrderId and moves it through the
 * technician's workflow one step per tap. onCreate calls init, which binds the views and calls
 * getdetail. Each request runs on a NetThread and reports back to handler under its own message
 * code. The GetOrder reply is parsed with Gson into data, statue, the parts and project lists and
 * two photo strips, then assignment fills the views and picks the service_state label and the next
 * O_State. Taps on service_state, the accept-time dialog or the assess-damage dialog post a
 * request whose successful reply calls getdetail again, so the screen is always redrawn from
 * server data.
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

//订单审核
public class AccidentDetailActivity extends BaseActivity{
	/**
	 * assignment fills these with a label prefix plus a value from data; rightlayout and
	 * rightlayout1 also act as buttons that open ReturnedfactoryActivity and ReassignmentActivity.
	 */
	TextView rightlayout,rightlayout1,department,driver,carchepai,orderstatue,servicetype,mileage,ordercode,customer_number,report_number,
	usetime,takeoncaraddress,describe,payment,total_cost,contracted,pay,contact;
	ImageView driver_mobile;
	LinearLayout backlayout;//返回
	/**
	 * list3 shows the parts in orderAccList and list2 the projects in orderMaintList.
	 */
	ListViewForScrollView list2,list3;
	
	/**
	 * onClickListener reads the current label of service_state and navigation to decide what a tap
	 * does, so the labels set in assignment are also the control state.
	 */
	Button navigation,service_state,determine,determine1;
	/**
	 * statue holds the order state text from the latest GetOrder reply; assignment compares it
	 * against fixed strings to choose the buttons.
	 */
	String statue,type;
	
	/**
	 * Next state code sent by statebutton, set in assignment from statue: 已接订单 gives 2, 已出发 3, 已抵达
	 * 4, 开始维修 5, 结束维修 6; any other state leaves the previous value.
	 */
	int O_State;
	
	ScrollView scrollView1;//当加载完毕再使之显示
	RelativeLayout loadingLayout,nodataLayout;
	
	LinearLayout li_cost,li_next,li_navigation;
	
	/**
	 * Null until the first GetOrder reply is parsed; the phone and navigation taps read it.
	 */
	GetVmtOrderData data;
	
	/**
	 * dialog holds the accept-time picker, dialog2 the assess-damage form and dialog3 the phone
	 * choice.
	 */
	AlertDialog dialog,dialog2,dialog3;
	TextView name,phone;
	
	private LinearLayout imageLinearLayout;
	private LinearLayout showImageLayout;//装图片的linearlayout
	private HorizontalScrollView horizontalScrollView;
	private BitmapUtils bitmapUtils;// xutil图片加载工具
	private LinearLayout imageLinearLayout2;
	private LinearLayout showImageLayout2;//装图片的linearlayout
	/**
	 * Both are one sixth of the screen width, so thumbnails are square; a 1080 px wide screen
	 * gives 180 × 180.
	 */
	private int width,heigh;
	/**
	 * URL lists of the two photo strips; a tap passes the whole list plus the tapped index to
	 * ShowPictureActivity.
	 */
	ArrayList<String> urlDatas,urlDatas2;
	private RadioGroup radioGroup;
	
	/**
	 * OTC_ID of the time chosen in the spinner, copied from ids by onItemSelected and sent by the
	 * determine1 tap.
	 */
	String id;
	/**
	 * Each request passes its code to NetThread, which comes back as msg.what so handler knows
	 * which reply it has.
	 */
	private final int GetOrder		 = 1;
	private final int UpOrderState	 = 2;
	private final int AssessDamage	 = 3;
	private final int OrderTime	 	 = 4;
	private final int VmtSetOrder	 = 5;
	/**
	 * Shared request body; statebutton and the two dialog confirmations each overwrite it just
	 * before starting their post.
	 */
	JSONStringer body = null;
	
	/**
	 * times and ids are parallel: entry i of times is the label shown in the spinner and entry i
	 * of ids is the id sent for it.
	 */
	List<String> times = new ArrayList<String>();
	List<String> ids = new ArrayList<String>();
	
	private ArrayAdapter<String> timeAdapte;
	private Spinner spinner;
	
	/**
	 * Replaced only when a reply has state 审核 or 已完成; otherwise they keep their earlier content,
	 * empty at first.
	 */
	List<PartsDao> orderAccList = new ArrayList<PartsDao>();
	List<ProjectDao> orderMaintList = new ArrayList<ProjectDao>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	public void init(){
		// Views and listeners are bound before getdetail, because the reply handler writes into
		// these fields.
		setContentView(R.layout.journey_detail);
		
		loadingLayout = (RelativeLayout)findViewById(R.id.loadingRelativeLayout);
		nodataLayout = (RelativeLayout)findViewById(R.id.noDataRelativeLayout);
		scrollView1 = (ScrollView)findViewById(R.id.scrollView1);
		
		backlayout = (LinearLayout)findViewById(R.id.backlayout);
		backlayout.setOnClickListener(onClickListener);
		rightlayout = (TextView)findViewById(R.id.rightlayout);
		rightlayout.setOnClickListener(onClickListener);
		rightlayout1 = (TextView)findViewById(R.id.rightlayout1);
		rightlayout1.setOnClickListener(onClickListener);
		department = (TextView)findViewById(R.id.department);
		driver = (TextView)findViewById(R.id.driver);
		carchepai = (TextView)findViewById(R.id.carchepai);
		driver_mobile = (ImageView)findViewById(R.id.driver_mobile);
		driver_mobile.setOnClickListener(onClickListener);
		orderstatue = (TextView)findViewById(R.id.orderstatue);
		servicetype = (TextView)findViewById(R.id.servicetype);
		ordercode = (TextView)findViewById(R.id.ordercode);
		customer_number = (TextView)findViewById(R.id.customer_number);
		report_number = (TextView)findViewById(R.id.report_number);
		usetime = (TextView)findViewById(R.id.usetime);
		takeoncaraddress = (TextView)findViewById(R.id.takeoncaraddress);
		describe = (TextView)findViewById(R.id.describe);
		mileage = (TextView)findViewById(R.id.mileage);
		service_state = (Button)findViewById(R.id.service_state);
		service_state.setOnClickListener(onClickListener);
		
		li_navigation = (LinearLayout)findViewById(R.id.li_navigation);
		li_next = (LinearLayout)findViewById(R.id.li_next);
		navigation = (Button)findViewById(R.id.navigation);
		navigation.setOnClickListener(onClickListener);
		
		li_cost = (LinearLayout)findViewById(R.id.li_cost);
		payment = (TextView)findViewById(R.id.payment);
		total_cost = (TextView)findViewById(R.id.total_cost);
		contracted = (TextView)findViewById(R.id.contracted);
		pay = (TextView)findViewById(R.id.pay);
		contact = (TextView)findViewById(R.id.contact);
		
		list2 = (ListViewForScrollView)findViewById(R.id.list2);
		list2.smoothScrollToPosition(0, 0);
		list3 = (ListViewForScrollView)findViewById(R.id.list3);
		list3.smoothScrollToPosition(0, 0);
		
		// Thumbnail size also caps the decoded bitmap size below, so large photos are not loaded
		// at full resolution.
		width = ScreenUtil.getScreenWidth(this) / 6;
		heigh = ScreenUtil.getScreenWidth(this) / 6;
		bitmapUtils = new BitmapUtils(getApplication());
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_peoples);// 默认背景图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_peoples);// 加载失败图片
		// RGB_565 uses two bytes per pixel instead of four, halving thumbnail memory.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultShowOriginal(false);
		bitmapUtils.configDefaultBitmapMaxSize(width, heigh);
		
		imageLinearLayout = (LinearLayout) findViewById(R.id.orderDetail_imageLayout);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.orderDetail_horizontalScrollView1);
		showImageLayout = (LinearLayout) findViewById(R.id.orderDetail_imageContail);
		// Both photo sections stay hidden until a GetOrder reply contains photos.
		imageLinearLayout.setVisibility(View.GONE);
		
		imageLinearLayout2 = (LinearLayout) findViewById(R.id.orderDetail_imageLayout2);
		showImageLayout2 = (LinearLayout) findViewById(R.id.orderDetail_imageContail2);
		imageLinearLayout2.setVisibility(View.GONE);
		
		getdetail();
	}
	
	//获取订单详情
	public void getdetail(){
		// The reply arrives in handler as GetOrder.
		String url = Configs.url+"OrderServiceApp.svc/Order_Audit?Id="+OrderDao.OrderId;
		new NetThread.carDataThread(handler,url,GetOrder).start();
		// Content stays hidden behind the loading view until assignment swaps them back.
		scrollView1.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
	}
	
	//数据赋值
	public void assignment(GetVmtOrderData data){
		// Copies the order's Cid into the static OrderDao field, where code outside this activity
		// can read it.
		OrderDao.Cid = data.getCid();
		
		driver.setText("预约人  " + data.getCuname() + "(" + data.getCuPhone()+")");
		department.setText("部    门  " + data.getCsName());
		// The contact row is shown only when a link phone exists; it is never hidden here, so
		// otherwise it keeps its layout visibility.
		if(data.getO_LinkPhone() != null){
			contact.setVisibility(View.VISIBLE);
			contact.setText("联系人  " + data.getO_Linkman() + "(" + data.getO_LinkPhone()+")");
		}
		carchepai.setText("车辆信息   " + data.getCarinfo());
		orderstatue.setText("订单状态   " + statue);
		
		type = data.getOrdertypeText();
		servicetype.setText("订单类型   " + type);
		// IsBackFactory 2 adds the returned mark here and, further down, hides the action buttons.
		if(data.getIsBackFactory() == 2){
			servicetype.setText("订单类型   " + type + "(已返厂)");
		}
		mileage.setText("行驶里程   " + data.getO_VehcMileage());
		ordercode.setText("订单编号   " + data.getOrdernum());
		if(data.getCustomerNo() != null){
			customer_number.setText("客户编号   " + data.getCustomerNo());
		}else{
			customer_number.setVisibility(View.GONE);
		}
		report_number.setText("报  案  号   " + data.getO_Report());
		usetime.setText("预期完成   " + data.getReservationTime());
		takeoncaraddress.setText("预约地点   " + data.getOrderAddress());
		describe.setText("事故描述   " + data.getOrderText());
		
		payment.setText(data.getSettlementWay());
		total_cost.setText("￥" + data.getSummoney());
		contracted.setText("￥" + data.getO_LumpSumFee());
		pay.setText("￥" + data.getO_NonLumpSumFee());
		// An empty list sets no adapter, so the list keeps whatever adapter it had, none on the
		// first load.
		if(orderAccList.size() > 0){
			AddpartsAdapter adapter1 = new AddpartsAdapter(getApplication(),orderAccList,1);
			list3.setAdapter(adapter1);
		}
		if(orderMaintList.size() > 0){
			AddprojectAdapter adapter2 = new AddprojectAdapter(getApplication(),orderMaintList,1);
			list2.setAdapter(adapter2);
		}
		
		//不为新加订单且已经被分配则有以下按钮
		if(!statue.equals("新订单") && data.getVmtId() != null){
			if(statue.equals("已接订单")){
				rightlayout.setVisibility(View.VISIBLE);
				service_state.setText("现在出发");
				li_navigation.setVisibility(View.GONE);
				rightlayout1.setVisibility(View.VISIBLE);
				O_State = 2;
			}else if(statue.equals("已出发")){
				service_state.setText("已抵达");
				li_navigation.setVisibility(View.VISIBLE);
				rightlayout1.setVisibility(View.VISIBLE);
				navigation.setText("导航");
				O_State = 3;
			}else if(statue.equals("已抵达")){
				// The assess-damage form opens on every load while the order is 已抵达.
				dialog();
				service_state.setText("开始维修");
				rightlayout1.setVisibility(View.VISIBLE);
				li_navigation.setVisibility(View.GONE);
				O_State = 4;
			}else if(statue.equals("开始维修")){
				rightlayout1.setVisibility(View.GONE);
				service_state.setText("结束维修");
				li_navigation.setVisibility(View.GONE);
				O_State = 5;
			}else if(statue.equals("结束维修")){
				service_state.setText("结算");
				li_navigation.setVisibility(View.GONE);
				O_State = 6;
			}else if(statue.equals("结算")){
				service_state.setText("结算");
				li_navigation.setVisibility(View.GONE);
			}
		}else{
			rightlayout.setVisibility(View.GONE);
		}
		
		// Since && binds tighter than ||, the last test means assigned to a technician other than
		// OrderDao.v_Id; any of the four cases hides return-to-factory and the whole li_next row,
		// overriding the branches above.
		if(statue.equals("审核") || statue.equals("已完成") || data.getIsBackFactory() == 2 || data.getVmtId() != null && !data.getVmtId().equals(OrderDao.v_Id)){
			rightlayout.setVisibility(View.GONE);
			li_next.setVisibility(View.GONE);
		}
		
		loadingLayout.setVisibility(View.GONE);
		scrollView1.setVisibility(View.VISIBLE);
		// Re-enables the state button; after a successful state change this is the only place it
		// becomes true again.
		isClickStart = true;
	}
	
	//维修流程
	public void statebutton(){
		String url = Configs.url+"OrderServiceApp.svc/UpOrderState";
		try {
			// Body is {"model":{Id, OperateFrom, V_ID, O_State}} with OperateFrom fixed at 2 and
			// O_State as chosen in assignment.
			body = new JSONStringer().object().key("model").object()
					.key("Id").value(OrderDao.OrderId)
					.key("OperateFrom").value(2L)
					.key("V_ID").value(OrderDao.v_Id)
					.key("O_State").value(O_State).endObject()
					.endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The reply arrives in handler as UpOrderState.
		new Thread(new NetThread.OrderpostThread(handler,url,body,UpOrderState)).start();
	}
	
	//获得接单时间
	public void ordertime(){
		// Lists the accept times for this technician; the reply arrives as OrderTime.
		String url = Configs.url+"OrderTimeConfigServiceApp.svc/OrderTimeConfigList?V_ID="+OrderDao.v_Id;
		new Thread(new NetThread.carDataThread(handler,url,OrderTime)).start();
	}
	
	//接单时间dialog
	public void ordertimedialog(){
		View timeview = getLayoutInflater().inflate(R.layout.orderdialog, null);
		spinner = (Spinner) timeview.findViewById(R.id.spinner);
		determine1 = (Button) timeview.findViewById(R.id.determine1);
		
		// The spinner shows times; onItemSelectedListener maps the chosen position back to ids.
		timeAdapte = new ArrayAdapter<String>(this, R.layout.myspinner,times);
		timeAdapte.setDropDownViewResource(R.layout.myspinner);
		spinner.setAdapter(timeAdapte);
		spinner.setOnItemSelectedListener(onItemSelectedListener);
		determine1.setOnClickListener(onClickListener);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(timeview);
		dialog = builder.create();
		dialog.show();
		isClickTime = true;
	}
	
	//点击查看的dialog
	public void dialog(){
		// Only the name field is sent; phone is just required to be non-empty.
		View view = getLayoutInflater().inflate(R.layout.dialog, null);
		name = (EditText) view.findViewById(R.id.name);
		phone = (EditText) view.findViewById(R.id.phone);
		
		determine = (Button) view.findViewById(R.id.determine);
		determine.setOnClickListener(onClickListener);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		dialog2 = builder.create();
		dialog2.show();
		// Not cancelable, so the only way to close it is determine with both fields filled in.
		dialog2.setCancelable(false);
	}
	
	/**
	 * Lets the user pick the booker's or the linkman's number; the two radio buttons are built
	 * here because the numbers come from data.
	 */
	public void phoendialog(){
		View view = getLayoutInflater().inflate(R.layout.phonedialog, null);
		
		radioGroup=(RadioGroup)view.findViewById(R.id.radioGroup);
		
        RadioButton cuPhoneButton=new RadioButton(this);
        RadioButton linkPhoneButton=new RadioButton(this);
        cuPhoneButton.setText(data.getCuPhone());
        linkPhoneButton.setText(data.getO_LinkPhone());
        
        radioGroup.addView(cuPhoneButton);
        radioGroup.addView(linkPhoneButton);
        
        // RadioGroup gives each added button a generated id, and checkedId is compared against it.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Uri uri;
				// The first button dials the booker, the other the linkman.
				if(checkedId == cuPhoneButton.getId()){
					uri = Uri.parse("tel:" + data.getCuPhone()); 
				}else{
					uri = Uri.parse("tel:" + data.getO_LinkPhone()); 
				}
				// ACTION_DIAL opens the dialer with the number filled in, without placing the
				// call.
				Intent intent=new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		dialog3 = builder.create();
		dialog3.show();
	}
	
	/**
	 * Tap guards: isClickStart covers state changes and isClickTime the accept-time request; both
	 * start true.
	 */
	private boolean isClickStart = true;
	private boolean isClickTime = true;
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backlayout://返回
				finish();
				break;
			case R.id.rightlayout://返厂
				// These branches act only when NetWork.isNetStatue returns true; otherwise the tap
				// does nothing here.
				if (NetWork.isNetStatue(getApplication())) {
				Intent intent = new Intent(getApplication(),ReturnedfactoryActivity.class);
				startActivity(intent);
				// finish removes this screen, so going back from the next one does not return to
				// it.
				finish();
				}
				break;
			case R.id.rightlayout1://改派
				if (NetWork.isNetStatue(getApplication())) {
				Intent intent2 = new Intent(getApplication(),ReassignmentActivity.class);
				startActivity(intent2);
				finish();
				}
				break;
			case R.id.driver_mobile://电话
				// With a linkman phone the user picks a number; without one the booker is dialled
				// directly.
				if(!TextUtils.isEmpty(data.getO_LinkPhone())){
					phoendialog();
				}else{
					Uri uri = Uri.parse("tel:" + data.getCuPhone()); 
					Intent intent=new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				} 
				break;
			case R.id.navigation://导航
				if (NetWork.isNetStatue(getApplication())) {
					// assignment labels this button 导航 in state 已出发; that branch passes lng, lat
					// and address to MapActivity.
					if(navigation.getText().equals("导航")){
						Intent intent3 = new Intent(getApplication(),MapActivity.class);
						intent3.putExtra("lng", data.getLng());
						intent3.putExtra("lat", data.getLat());
						intent3.putExtra("address", data.getOrderAddress());
						startActivity(intent3);
					}else if(navigation.getText().equals("改派")){
						Intent intent = new Intent(getApplication(),ReassignmentActivity.class);
						startActivity(intent);
						finish();
					}
				}
				break;
			case R.id.service_state://操作订单状态
				if (NetWork.isNetStatue(getApplication())) {
					// The button's current label picks the action: 结算 opens settlement, 接单 fetches
					// accept times, anything else posts O_State.
					if(service_state.getText().equals("结算")){//结算
						Intent intent3 = new Intent(getApplication(),Ordersettlementctivity.class);
						startActivity(intent3);
						finish();
					}else if(service_state.getText().equals("接单")){
						// Cleared until the time list's reply arrives, so only one time request is
						// in flight at a time.
						if(isClickTime == true){
							isClickTime = false;
							ordertime();
						}
							
					}else{
						// Cleared before the request so repeated taps send only one state change.
						// A refused, empty or unparsable reply sets it back; after a success only
						// assignment() does, once the detail has been reloaded and redrawn.
						if(isClickStart == true){
							isClickStart = false;
							statebutton();
						}
					}
				}
				break;
			case R.id.determine1://确定接单
				if (NetWork.isNetStatue(getApplication())) {
					// The picker closes before posting; the body is {"model":{Id, V_ID, OTC_ID}}
					// with OTC_ID from the last spinner selection.
					dialog.cancel();
					String url1 = Configs.url+"OrderServiceApp.svc/VmtSetOrder";
					try {
						body = new JSONStringer().object().key("model").object()
								.key("Id").value(OrderDao.OrderId)
								.key("V_ID").value(OrderDao.v_Id)
								.key("OTC_ID").value(id).endObject()
								.endObject();
						new Thread(new NetThread.OrderpostThread(handler,url1,body,VmtSetOrder)).start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.determine://点击查看
				if (NetWork.isNetStatue(getApplication())) {
				// With a field empty a toast is shown and the form stays open.
				if(TextUtils.isEmpty(name.getText()) || TextUtils.isEmpty(phone.getText())){
					ToastUtil.showL(getApplication(), "请填写完整的信息", true);
				}else{
					dialog2.cancel();
					String url = Configs.url+"OrderServiceApp.svc/AssessDamage";
					try {
						body = new JSONStringer().object().key("model").object()
								.key("Id").value(OrderDao.OrderId)
								.key("O_AssessDamagePerson").value(name.getText().toString().trim()).endObject()
								.endObject();
						new Thread(new NetThread.OrderpostThread(handler,url,body,AssessDamage)).start();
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
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views directly.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case GetOrder:
				try{
					// Any exception here is only printed; assignment is then not reached and the
					// loading view stays up.
					String result = msg.obj.toString();
					if(result != null && !result.equals("")){
						JSONObject jsonObject = new JSONObject(result);
						Gson gson = new Gson();
						data = gson.fromJson(jsonObject.toString(), GetVmtOrderData.class);
						statue = data.getOrderstateText();
						
						// The cost section and the parts and project lists are loaded only for
						// orders under review or completed.
						if(statue.equals("审核") || statue.equals("已完成")){
							li_cost.setVisibility(View.VISIBLE);
							
							if(!jsonObject.isNull("orderAccList")){
								JSONArray jsonArray = jsonObject.getJSONArray("orderAccList");
								orderAccList = gson.fromJson(jsonArray.toString(),new TypeToken<List<PartsDao>>(){}.getType());
								}
							if(!jsonObject.isNull("orderMaintList")){
								JSONArray jsonArray = jsonObject.getJSONArray("orderMaintList");
								orderMaintList = gson.fromJson(jsonArray.toString(),new TypeToken<List<ProjectDao>>(){}.getType());
								}
						}
						
						// An absent or null OrderImg counts as no photos.
						if (!jsonObject.isNull("OrderImg") && jsonObject.getJSONArray("OrderImg").length() > 0) {
							JSONArray arr = jsonObject.getJSONArray("OrderImg");
							urlDatas = gson.fromJson(arr.toString(), new TypeToken<List<String>>(){}.getType());
							 // Old thumbnails are removed first so a reload does not add the same
							 // photos again.
							 showImageLayout.removeAllViews();
							 for (int i = 0; i < arr.length(); i++) {
								final String pathStr = arr.getString(i);
								final ImageView imageView = new ImageView(AccidentDetailActivity.this);
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, heigh);
								layoutParams.setMargins(5, 5, 5, 5);
								imageView.setLayoutParams(layoutParams);
								imageView.setId(100);
								imageView.setAdjustViewBounds(true);
								imageView.setBackgroundResource(R.drawable.icon_add_images);// 默认背景图片
								// BitmapUtils loads the image asynchronously, showing the default
								// images configured in init meanwhile.
								bitmapUtils.display(imageView, pathStr);
								showImageLayout.addView(imageView);
								// A final copy of i for the click listener, so each thumbnail
								// opens the viewer at its own position.
								final int index = i;
								imageView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setClass(AccidentDetailActivity.this, ShowPictureActivity.class);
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
						
						// The maintenance photos are built the same way as the order photos above,
						// into the second strip.
						if (jsonObject.getJSONArray("OrderMaintainImg").length() > 0) {
							JSONArray arr2 = jsonObject.getJSONArray("OrderMaintainImg");
							urlDatas2 = gson.fromJson(arr2.toString(), new TypeToken<List<String>>(){}.getType());
							 showImageLayout2.removeAllViews();
							 for (int i = 0; i < arr2.length(); i++) {
								final String pathStr2 = arr2.getString(i);
								final ImageView imageView2 = new ImageView(AccidentDetailActivity.this);
								LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width, heigh);
								layoutParams2.setMargins(5, 5, 5, 5);
								imageView2.setLayoutParams(layoutParams2);
								imageView2.setId(100);
								imageView2.setAdjustViewBounds(true);
								imageView2.setBackgroundResource(R.drawable.icon_add_images);// 默认背景图片
								bitmapUtils.display(imageView2, pathStr2);
								showImageLayout2.addView(imageView2);
								final int index2 = i;
								imageView2.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setClass(AccidentDetailActivity.this, ShowPictureActivity.class);
										intent.putExtra("index", index2);
										intent.putStringArrayListExtra("urlList", urlDatas2);
										startActivity(intent);
									}
								});
							}
							imageLinearLayout2.setVisibility(View.VISIBLE);
						} else {
							imageLinearLayout2.setVisibility(View.GONE);
						}
						// Called last, after statue, the lists and the photo strips are set, since
						// it reads all of them.
						assignment(data);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			break;
			case UpOrderState:
				// Reset first so an error, an empty reply or a refusal lets the user tap again.
				isClickStart = true;
				try{
					String result = msg.obj.toString();
					if(result != null && !result.equals("")){
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						int code = jsonObject.optInt("ResultSign", -1);
						String msgKey = jsonObject.optString("MessageKey");
						// A reply without ResultSign reads as -1: no reload, MessageKey is shown.
						if (code == 0) {
							isClickStart = false;
							getdetail();
						}else{
							ToastUtil.showL(getApplication(), msgKey, true);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			break;
			
			case AssessDamage:// 提交查看
				try{
					String result = msg.obj.toString();
					if(result != null && !result.equals("")){
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.optInt("ResultSign", -1);
						String msgKey = jsonObject.optString("MessageKey");
						// On success the detail is reloaded so the screen shows the order's new
						// state.
						if (code == 0) {
							ToastUtil.showL(getApplication(), "提交成功", true);
							getdetail();
						}else{
							ToastUtil.showL(getApplication(), msgKey, true);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			break;
			case OrderTime: //获取订单时间
				// Reset before parsing so a failed fetch still lets the user tap 接单 again.
				isClickTime = true;
				try{
					String result = msg.obj.toString();
					if(result != null && !result.equals("")){
						// Both lists are cleared so repeated fetches do not pile up; the reply is
						// an array of objects with timestring and id.
						times.clear();
						ids.clear();
						JSONArray array = new JSONArray(result);
						for (int i = 0; i < array.length(); i++) {
							times.add(array.getJSONObject(i).getString("timestring"));
							ids.add(array.getJSONObject(i).getString("id"));
						}
						// The picker opens only when a non-empty reply has been parsed into times
						// and ids.
						ordertimedialog();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			break;
			
			case VmtSetOrder: //接单
				try{
					String result = msg.obj.toString();
					System.out.println(result);
					if(result != null && !result.equals("")){
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.optInt("ResultSign", -1);
						String msgKey = jsonObject.optString("MessageKey");
						// On success the detail is reloaded, which redraws the buttons for the
						// accepted order.
						if (code == 0) {
							ToastUtil.showL(getApplication(), "接单成功", true);
							getdetail();
						}else{
							ToastUtil.showL(getApplication(), msgKey, true);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			break;
		}
	}};
	
	//接单时间
	android.widget.AdapterView.OnItemSelectedListener onItemSelectedListener = new android.widget.AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			spinner.setSelection(position);
			// The qualified name is needed because the parameter id hides the field.
			AccidentDetailActivity.this.id = ids.get(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
}
