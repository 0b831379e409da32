/*
 * Shows one rescue order fetched from the Order_Audit service for OrderDao.OrderId and lets the
 * technician move the order through its states. getdetail() starts a background request, and the
 * main-thread handler parses each reply by its message code. The GetOrder reply fills data, the
 * part and project lists and the photo strip, and then assignment() renders them. assignment()
 * derives the button labels and O_State from the state text, and the shared click listener picks
 * its action by comparing those same labels, so the labels and the state branches must change
 * together. Requests share the body field, and the isClickStart and isClickTime flags block repeat
 * taps while a request is pending.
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

/**
 * Every network reply comes back through handler, so all view updates happen on the main thread.
 * Every URL and request body reads the static OrderDao.OrderId and OrderDao.v_Id, so both must
 * hold the current order and technician before this screen opens.
 */
public class RescueDetailsActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init() builds the views and then starts the first detail request, so the loading view
		// shows from the start.
		init();	
	}
	
//	控件
	LinearLayout backlayout;
	/**
	 * rightlayout opens the return-to-factory screen and keeps this one open, while rightlayout1
	 * opens reassignment and finishes this screen. assignment() toggles the visibility of both
	 * according to the order state.
	 */
	TextView rightlayout,rightlayout1;
	TextView department,driver,carchepai;
	ImageView driver_mobile;
	TextView orderstatue,servicetype,ordercode,customer_number;
	TextView usetime,takeoncaraddress,describe,mileage;
	/**
	 * service_state and navigation have no fixed role. Their text, set in assignment(), decides
	 * what a tap on them does.
	 */
	Button service_state,navigation,bt_factory,bt_scene;	
	TextView phone;
	LinearLayout li_navigation,back_factory,scene;
	LinearLayout li_next,li_cost,li_RescueFee;
	TextView rescueFee;
	TextView payment,total_cost,contracted,pay,contact;
	ListViewForScrollView list2,list3;
	
	RelativeLayout loadingLayout,nodataLayout;
	ScrollView scrollView1;
	
//	数据
	GetVmtOrderData data;
	
//	解析图片
	private int width, heigh;
	private BitmapUtils bitmapUtils;
	private LinearLayout imageLinearLayout;
	// 进行显示所有的图片
	private LinearLayout showImageLayout;
	private HorizontalScrollView horizontalScrollView;
	/**
	 * Holds the full image URL list handed to ShowPictureActivity together with the index of the
	 * tapped thumbnail.
	 */
	ArrayList<String> urlDatas;
	
	
	
	
//	网络访问
		private final int GetOrder = 1;
		/**
		 * These codes, with GetOrder above, tag each request so that handleMessage can route its
		 * reply, so they must stay distinct.
		 */
		private final int UpOrderState = 2;
		private final int OrderTime = 3;
		private final int VmtSetOrder = 4;
		private final int Rescue_back = 5;
		private final int Rescue_callPhone = 6;
		private final int Rescue_remote = 7;
		private final int Rescue_onSite = 8;
		/**
		 * Overwritten by each POST built in this class and handed straight to its thread. The
		 * listener and statebutton() share it.
		 */
		JSONStringer body = null;
		
		
		
		

//	点击事件
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Besides views in the main layout, this switch serves determine1, btn_call and
			// btn_back, which live in dialogs and register this same listener each time a dialog
			// is built.
			switch (v.getId()) {
			case R.id.backlayout:
				finish();
				break;
			case R.id.rightlayout:
				// When NetWork.isNetStatue returns false, the branch does nothing and gives no
				// message, and most cases below follow the same pattern.
				if(NetWork.isNetStatue(getApplication())){
					Intent intent = new Intent(getApplication(), ReturnedfactoryActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.rightlayout1:
				if(NetWork.isNetStatue(getApplication())){
					Intent intent = new Intent(getApplication(), ReassignmentActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			case R.id.driver_mobile:
				// With no link phone, the customer number goes straight to the dialer. Otherwise
				// phoendialog() lets the user pick between the customer number and the link phone.
				// ACTION_DIAL only fills in the dialer and does not place the call.
				if(TextUtils.isEmpty(data.getO_LinkPhone())){					
					Uri uri = Uri.parse("tel:"+data.getCuPhone());
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
					
				}else{
					phoendialog();
				}
				
				break;
			case R.id.service_state:
				if(NetWork.isNetStatue(getApplication())){
					// The labels compared here must match the text that assignment() sets exactly.
					// 结算 appears only for 结束维修, 接单 for new or unassigned orders, and 异地维修 for
					// 已接订单. Any other label, such as those set for 已出发, 已抵达 and 开始维修, posts the
					// next state through statebutton().
					if(service_state.getText().equals("结算")){
						Intent intent = new Intent(getApplication(),Ordersettlementctivity.class);
						startActivity(intent);
						finish();
					}else if(service_state.getText().equals("接单")){
						// The flag blocks repeat taps while the time list is loading. The reply sets
						// it back to true: ordertimedialog() once the dialog is shown, or the
						// handler when the reply is empty or unparsable.
						if(isClickTime){	
							isClickTime = false;
							ordertime();
						}	
					}else if(service_state.getText().equals("异地维修")){
						rescueremotedialog();					
					}else{
						
						if(isClickStart){
							isClickStart = false;
							statebutton();						
						}
					}
					
				}
				break;
			case R.id.navigation:
				if(NetWork.isNetStatue(getApplication())){
					// 导航 passes the order's coordinates and address to MapActivity. 改派 is shown
					// for new orders and 电话指引 for accepted ones.
					if(navigation.getText().equals("导航")){						
						Intent intent_map = new Intent(getApplication(), MapActivity.class);
						intent_map.putExtra("lng", data.getLng());
						intent_map.putExtra("lat", data.getLat());
						intent_map.putExtra("address", data.getOrderAddress());
						startActivity(intent_map);
					}else if(navigation.getText().equals("改派")){
						Intent intent = new Intent(getApplication(), ReassignmentActivity.class);
						startActivity(intent);
						finish();
					}else if(navigation.getText().equals("电话指引")){
						callPhonedialog();
					}
					
				}
				break;
			case R.id.determine1:
				if(NetWork.isNetStatue(getApplication())){
					// determine1 is the confirm button of the time-slot dialog. id holds the slot
					// id stored by the spinner listener. The dialog closes before the request
					// starts, and the VmtSetOrder reply reloads the details on success.
					dialog.cancel();
					String url = Configs.url+"OrderServiceApp.svc/VmtSetOrder";
					
					try {
						// Produces {"model":{"Id":order id,"V_ID":technician id,"OTC_ID":slot
						// id}}. A JSONStringer failure is only printed, and no request is sent.
						body = new JSONStringer().object().key("model").object().key("Id")
								.value(OrderDao.OrderId).key("V_ID").value(OrderDao.v_Id)
								.key("OTC_ID").value(id)
								.endObject().endObject();
						new Thread(new NetThread.OrderpostThread(handler, url, body, VmtSetOrder)).start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.bt_factory:
				if(NetWork.isNetStatue(getApplication())){					
					Intent intent = new Intent(RescueDetailsActivity.this, ReturnedfactoryActivity.class);
					startActivity(intent);
				}				
				break;	
			case R.id.bt_scene:
				if(NetWork.isNetStatue(getApplication())){		
					try {
						// A GET request with the order id in the query. On success the
						// Rescue_onSite reply reloads the details, and any exception here is
						// dropped without logging.
						String create_url = Configs.url+"OrderServiceApp.svc/Rescue_onSite?oid="+OrderDao.OrderId;
						new Thread(new NetThread.carDataThread(handler, create_url,Rescue_onSite)).start();
						
					} catch (Exception e) {
					}	
				}
				break;	
				
			case R.id.btn_call:
				if(NetWork.isNetStatue(getApplication())){
					// The phone-guidance description must be non-empty. On success the handler
					// dismisses alertDialog1 and returns to MyOrderActivity.
					if(TextUtils.isEmpty(call_describe.getText())){
						ToastUtil.showL(getApplication(), "请填写完整的信息", true);
					}else{
						try {							
							String url = Configs.url+"OrderServiceApp.svc/Rescue_callPhone";
							
							body = new JSONStringer().object().key("model").object().key("oid")
									.value(OrderDao.OrderId).key("O_PhoneGuidelinesDescription")
									.value(call_describe.getText().toString().trim())
									.endObject().endObject();
							
							new Thread(new NetThread.OrderpostThread(handler, url, body, Rescue_callPhone)).start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}
				break;	
				
			case R.id.btn_back:
				if(NetWork.isNetStatue(getApplication())){
					// The company name and phone are both required, and both are sent trimmed. A
					// successful reply dismisses alertDialog2 and leaves for MyOrderActivity.
					if(TextUtils.isEmpty(company.getText())||TextUtils.isEmpty(company_phone.getText())){
						ToastUtil.showL(getApplication(), "请填写完整的信息", true);
					}else{
						try {							
							String url = Configs.url+"OrderServiceApp.svc/Rescue_remote";
							
							body = new JSONStringer().object().key("model").object().key("oid")
									.value(OrderDao.OrderId).key("O_RemoteCompany")
									.value(company.getText().toString().trim()).key("O_RemotePhone")
									.value(company_phone.getText().toString().trim())
									.endObject().endObject();
							
							new Thread(new NetThread.OrderpostThread(handler, url, body, Rescue_remote)).start();
						} catch (Exception e) {
							
						}
					}
					
				}
					
				break;
			}
		}
	};
	public void init(){
		// setContentView must come first, or every findViewById below would return null.
		setContentView(R.layout.rescue_details);
		
		loadingLayout = (RelativeLayout) findViewById(R.id.loadingRelativeLayout);
		nodataLayout = (RelativeLayout) findViewById(R.id.noDataRelativeLayout);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		
		backlayout = (LinearLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(onClickListener);
		rightlayout = (TextView) findViewById(R.id.rightlayout);
		rightlayout.setOnClickListener(onClickListener);
		
		rightlayout1 = (TextView) findViewById(R.id.rightlayout1);
		rightlayout1.setOnClickListener(onClickListener);
		
		department  = (TextView) findViewById(R.id.department);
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
		describe = (TextView) findViewById(R.id.describe);
		mileage = (TextView) findViewById(R.id.mileage);
		
		service_state = (Button) findViewById(R.id.service_state);
		service_state.setOnClickListener(onClickListener);
		
		li_navigation = (LinearLayout) findViewById(R.id.li_navigation);
		navigation = (Button) findViewById(R.id.navigation);
		navigation.setOnClickListener(onClickListener);
		
		back_factory = (LinearLayout) findViewById(R.id.back_factory);
		bt_factory = (Button) findViewById(R.id.bt_factory);
		bt_factory.setOnClickListener(onClickListener);
		
		scene = (LinearLayout) findViewById(R.id.scene);
		bt_scene = (Button) findViewById(R.id.bt_scene);
		bt_scene.setOnClickListener(onClickListener);
		
		li_next = (LinearLayout) findViewById(R.id.li_next);
		
		li_cost = (LinearLayout) findViewById(R.id.li_cost);
		li_RescueFee = (LinearLayout) findViewById(R.id.li_RescueFee);
		rescueFee = (TextView) findViewById(R.id.rescueFee);
		payment = (TextView) findViewById(R.id.payment);
		total_cost = (TextView) findViewById(R.id.total_cost);
		contracted = (TextView) findViewById(R.id.contracted);
		pay = (TextView) findViewById(R.id.pay);
		
		contact = (TextView) findViewById(R.id.contact);
		
		list2 = (ListViewForScrollView) findViewById(R.id.list2);
		list2.smoothScrollToPosition(0, 0);
		list3 = (ListViewForScrollView) findViewById(R.id.list3);
		list3.smoothScrollToPosition(0, 0);
		
//		解析图片
		// 设定单张图片显示的宽度
		width = ScreenUtil.getScreenWidth(this) / 6;
		// Both sides use one sixth of the screen width, so a 1080 px wide screen gives 180 by 180
		// thumbnails. The same pair also caps the decoded bitmap size below.
		heigh = ScreenUtil.getScreenWidth(this) / 6;

		// The same placeholder shows while an image loads and when it fails. RGB_565 stores 2
		// bytes per pixel instead of the 4 that ARGB_8888 uses.
		bitmapUtils = new BitmapUtils(getApplication());
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_peoples);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_peoples);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultShowOriginal(false);
		bitmapUtils.configDefaultBitmapMaxSize(width, heigh);

		imageLinearLayout = (LinearLayout) findViewById(R.id.orderDetail_imageLayout);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.orderDetail_horizontalScrollView1);
		// 进行显示所有的图片
		showImageLayout = (LinearLayout) findViewById(R.id.orderDetail_imageContail);
		// The photo strip stays hidden until a GetOrder reply lists at least one image.
		imageLinearLayout.setVisibility(View.GONE);
		getdetail();
	}
	public void getdetail(){			
		// The content stays hidden behind the loading view until assignment() swaps them back.
		// This method runs again after each successful state change, accept or on-site report, so
		// the screen shows the new state.
		String url = Configs.url+"OrderServiceApp.svc/Order_Audit?Id="+OrderDao.OrderId;
		new NetThread.carDataThread(handler, url, GetOrder).start();
		scrollView1.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * The state number that statebutton() sends. assignment() sets it to 2 for 已接订单, rising one
	 * step per state up to 6 for 结束维修. States with no branch keep the previous value, which starts
	 * at 0.
	 */
	int O_State;
	String statue,type;
	/**
	 * Both lists are replaced only when a 审核 or 已完成 reply carries the key. Otherwise they keep
	 * their earlier contents across reloads.
	 */
	List<PartsDao> orderAccList = new ArrayList<PartsDao>();
	List<ProjectDao> orderMaintList = new ArrayList<ProjectDao>();
	@SuppressWarnings("unchecked")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			switch (msg.what) {
			case GetOrder:
				try {
					// A null msg.obj makes toString() throw, and the catch only prints the error,
					// leaving the loading view on screen. Every case below behaves the same way.
					String jsonString = msg.obj.toString();
					if (!(jsonString == null) && !jsonString.equals("")) {
						JSONObject jsonObject = new JSONObject(jsonString);
						Gson gson = new Gson();
						
						// Gson maps the whole reply object onto GetVmtOrderData, and the nested
						// lists are parsed separately below.
						data = gson.fromJson(jsonObject.toString(),GetVmtOrderData.class);	
						statue = data.getOrderstateText();
						if (statue.equals("审核") || statue.equals("已完成")) {
							li_cost.setVisibility(View.VISIBLE);
							if (!jsonObject.isNull("orderAccList")) {
								JSONArray orderAcc = jsonObject.getJSONArray("orderAccList");										
								 orderAccList = gson.fromJson(orderAcc.toString(), new TypeToken<List<PartsDao>>(){}.getType());
							}
							
							if (!jsonObject.isNull("orderMaintList")) {
								JSONArray OrderMaint = jsonObject.getJSONArray("orderMaintList");
								 orderMaintList = gson.fromJson(OrderMaint.toString(), new TypeToken<List<ProjectDao>>(){}.getType());
							}
							
						}
						
						//				        获取图片
						if (jsonObject.getJSONArray("OrderMaintainImg").length() > 0) {
							JSONArray arrayImgs = jsonObject.getJSONArray("OrderMaintainImg");
							
							urlDatas = gson.fromJson(arrayImgs.toString(), new TypeToken<List<String>>(){}.getType());
							
							// 先移除显示layout中的所有视图，再进行添加
							showImageLayout.removeAllViews();
							for (int i = 0; i < arrayImgs.length(); i++) {
								// 获得图片地址
								String pathStr = arrayImgs.getString(i);
								// 构建新的ImageView视图
								ImageView imageView = new ImageView(RescueDetailsActivity.this);
								// 构造参数
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, heigh);
								params.setMargins(5, 5, 5, 5);
								imageView.setLayoutParams(params);
								imageView.setId(100);
								// 进行图片自动拉伸，与控件父类是LinearLayout结合使用
								imageView.setAdjustViewBounds(true);
								imageView.setBackgroundResource(R.drawable.icon_add_images);

								// 对图片地址进行显示
								bitmapUtils.display(imageView, pathStr);
								// 显示列表
								showImageLayout.addView(imageView);
								
								// The listener needs a final copy of i. For example, tapping the
								// third thumbnail opens the viewer at index 2 of urlDatas.
								final int index = i;
								imageView.setOnClickListener(new View.OnClickListener() {
													public void onClick(View view) {
														
														Intent intent = new Intent();
														intent.setClass(RescueDetailsActivity.this, ShowPictureActivity.class);
														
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
						// Rendering happens only after a non-empty reply parses completely.
						assignment(data);
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case UpOrderState:
				isClickStart = true;
				try {
					String jsonString = msg.obj.toString();
					System.out.println(jsonString);					
					if(!(jsonString==null) && !jsonString.equals("")){						
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						// ResultSign 0 means success and anything else shows MessageKey; a reply
						// without ResultSign reads as -1.
						int  resultSign = jsonObject.optInt("ResultSign", -1);
						String errormes = jsonObject.optString("MessageKey");
						if(resultSign==0){
							ToastUtil.showL(getApplication(), "提交成功", true);							
							isClickStart = false;
							// A successful change reloads the details, and assignment() then
							// reflects the new state and label.
							getdetail();
						}else{
							ToastUtil.showL(getApplication(), errormes, true);
						}
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case OrderTime:
				isClickTime = true;
				try {
					String jsonString = msg.obj.toString();
					System.out.println(jsonString);
			
					if(!(jsonString==null) && !jsonString.equals("")){	
						// Both lists are cleared together so that they stay aligned by index,
						// which lets spinner position i map to ids.get(i).
						times.clear();
						ids.clear();
						
						// The reply must be an array of objects, each with timestring and id. For
						// example, a two-element array gives two spinner rows, and choosing the
						// second row stores the second id.
						JSONArray timearray = new JSONArray(jsonString);
						for(int i = 0;i<timearray.length();i++){
							times.add(timearray.getJSONObject(i).getString("timestring"));
							ids.add(timearray.getJSONObject(i).getString("id"));
						}					
						ordertimedialog();	
					}									
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case VmtSetOrder:
				try {
					String jsonString = msg.obj.toString();
					System.out.println(jsonString);
					
					if(!(jsonString==null) && !jsonString.equals("")){	
						
						JSONObject jsonObject  = new JSONObject(jsonString);
						// The same ResultSign and MessageKey check as for state changes. A missing
						// flag reads as -1 and shows the server message.
						int  resultSign = jsonObject.optInt("ResultSign", -1);
						String errormes = jsonObject.optString("MessageKey");
						if(resultSign==0){
							ToastUtil.showL(getApplication(), "接单成功", true);
							getdetail();
						}else{
							ToastUtil.showL(getApplication(), errormes, true);
						}
					}				
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case Rescue_back:
				try {
					String jsonString = msg.obj.toString();
					System.out.println(jsonString);
					if(!(jsonString==null) && !jsonString.equals("")){	
						
						JSONObject jsonObject = new JSONObject(jsonString);
						int  resultSign = jsonObject.optInt("ResultSign", -1);
						String errormes = jsonObject.optString("MessageKey");
						if(resultSign==0){
							ToastUtil.showL(getApplication(), "提交成功", true);
							// On success the screen hands over to the order list and closes
							// itself, and a failure only shows the message.
							Intent intent = new Intent(getApplication(), MyOrderActivity.class);
							startActivity(intent);
							finish();
						}else{
							ToastUtil.showL(getApplication(), errormes, true);
						}
						
					}				
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case Rescue_callPhone:
				try {
					String jsonString = msg.obj.toString();
					System.out.println(jsonString);
					if(!(jsonString==null) && !jsonString.equals("")){	
						
						JSONObject jsonObject = new JSONObject(jsonString);
						int  resultSign = jsonObject.optInt("ResultSign", -1);
						String errormes = jsonObject.optString("MessageKey");
						if(resultSign==0){
							ToastUtil.showL(getApplication(), "提交成功", true);
							// The guidance dialog is closed before the screen leaves for the order
							// list.
							alertDialog1.dismiss();
							Intent intent = new Intent(getApplication(), MyOrderActivity.class);
							startActivity(intent);
							finish();
						}else{
							ToastUtil.showL(getApplication(), errormes, true);
						}
						
					}				
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case Rescue_remote:
				try {
					String jsonString = msg.obj.toString();
					System.out.println(jsonString);
					if(!(jsonString==null) && !jsonString.equals("")){	
						
						JSONObject jsonObject = new JSONObject(jsonString);
						int  resultSign = jsonObject.optInt("ResultSign", -1);
						String errormes = jsonObject.optString("MessageKey");
						if(resultSign==0){
							ToastUtil.showL(getApplication(), "提交成功", true);
							// alertDialog2 was created by rescueremotedialog(), whose submit
							// button sent this request.
							alertDialog2.dismiss();
							Intent intent = new Intent(getApplication(), MyOrderActivity.class);
							startActivity(intent);
							finish();
						}else{
							ToastUtil.showL(getApplication(), errormes, true);
						}
						
					}				
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
				
			case Rescue_onSite:
				try {
					String jsonString = msg.obj.toString();
					System.out.println(jsonString);
					if(!(jsonString==null) && !jsonString.equals("")){	
						
						JSONObject jsonObject = new JSONObject(jsonString);
						int  resultSign = jsonObject.optInt("ResultSign", -1);
						String errormes = jsonObject.optString("MessageKey");
						if(resultSign==0){
							ToastUtil.showL(getApplication(), "提交成功", true);
							// Reloading picks up the new state, which changes the labels and hides
							// or shows rows.
							getdetail();
						}else{
							ToastUtil.showL(getApplication(), errormes, true);
						}
						
					}				
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			}
		}
	};
	
	
	List<String> times = new ArrayList<String>();
	List<String> ids = new ArrayList<String>();
	AlertDialog dialog;
	AlertDialog dialog3;
	private Spinner spinner;
	private ArrayAdapter<String> timeAdapte;
	String id;
	
	Button btn_call,btn_back;
	EditText call_describe;
	
	AlertDialog alertDialog1;	//电话指引
	EditText company,company_phone;	//异地维修
	
	AlertDialog alertDialog2;//异地维修
	
	/**
	 * Also writes data.getCid() into the static OrderDao.Cid. Text is filled first, then the cost
	 * lists, then the state-driven buttons, and finally the loading view is swapped for the
	 * content.
	 */
	public void assignment(GetVmtOrderData data){
		
		OrderDao.Cid = data.getCid();
		driver.setText("预约人  "+data.getCuname()+"("+data.getCuPhone()+")");
		if(data.getO_LinkPhone()!=null){
			contact.setVisibility(View.VISIBLE);
			contact.setText("联系人  "+data.getO_Linkman()+"("+data.getO_LinkPhone()+")");	
		}
		department.setText("部    门  "+data.getCsName());
		carchepai.setText("车辆信息   "+data.getCarinfo());
		statue = data.getOrderstateText();
		orderstatue.setText("订单状态   "+statue);
		
		type = data.getOrdertypeText();
		servicetype.setText("订单类型   "+type);
		if(data.getIsBackFactory()==2){
			servicetype.setText("订单类型   "+type+"(已返厂)");
		}
		
		mileage.setText("行驶里程   "+data.getO_VehcMileage());
		ordercode.setText("订单编号   "+data.getOrdernum());

		if(data.getCustomerNo()!=null){
			customer_number.setText("客户编号   "+data.getCustomerNo());
		}else{
			customer_number.setVisibility(View.GONE);
		}
		usetime.setText("预期完成   "+data.getReservationTime());
		takeoncaraddress.setText("预约地点   "+data.getOrderAddress());
		describe.setText("救援描述   "+data.getOrderText());
		
		
		// The fee row shows only for a non-empty fee string. For example, "50" is displayed as "￥
		// 50".
		if(!data.getRescueFee().equals("")){
			li_RescueFee.setVisibility(View.VISIBLE);
			rescueFee.setText("￥ "+data.getRescueFee());
		}else{
			li_RescueFee.setVisibility(View.GONE);
		}
		payment.setText(data.getSettlementWay());
		total_cost.setText("￥"+data.getSummoney());
		contracted.setText("￥"+data.getO_LumpSumFee());
		pay.setText("￥"+data.getO_NonLumpSumFee());
		
		// Adapters are set only for non-empty lists, so a reply without items leaves any earlier
		// adapter in place.
		if(orderAccList.size()>0){
			
			AddpartsAdapter addpartsAdapter = new AddpartsAdapter(getApplication(), orderAccList,1);
			list3.setAdapter(addpartsAdapter);
		}
		if(orderMaintList.size()>0){
			
			AddprojectAdapter add = new AddprojectAdapter(getApplication(), orderMaintList,1);
			list2.setAdapter(add);
		}
		
		
		// Each branch sets the label of the next action and the O_State it will post. For example,
		// 已出发 shows 已抵达 with O_State 3, so a tap posts 3. An order with no VmtId is treated as
		// new, whatever its state text says.
		if(statue.equals("新订单")||data.getVmtId()==null){
			rightlayout.setVisibility(View.GONE);
			service_state.setText("接单");
			navigation.setText("改派");
			
		}else if(statue.equals("已接订单")){
			rightlayout.setVisibility(View.VISIBLE);
			rightlayout1.setVisibility(View.VISIBLE);
			back_factory.setVisibility(View.VISIBLE);
			scene.setVisibility(View.VISIBLE);
			service_state.setText("异地维修");
			navigation.setText("电话指引");
			O_State = 2;
		}else if(statue.equals("已出发")){
			rightlayout1.setVisibility(View.VISIBLE);
			back_factory.setVisibility(View.GONE);
			scene.setVisibility(View.GONE);
			service_state.setText("已抵达");
			li_navigation.setVisibility(View.VISIBLE);
			navigation.setText("导航");
			O_State = 3;
		}else if(statue.equals("已抵达")){
			rightlayout1.setVisibility(View.VISIBLE);
			back_factory.setVisibility(View.GONE);
			scene.setVisibility(View.GONE);
			service_state.setText("开始维修");
			li_navigation.setVisibility(View.GONE);
			O_State = 4;
		}else if(statue.equals("开始维修")){
			rightlayout1.setVisibility(View.GONE);
			back_factory.setVisibility(View.GONE);
			scene.setVisibility(View.GONE);
			service_state.setText("结束维修");
			li_navigation.setVisibility(View.GONE);
			O_State = 5;
		}else if(statue.equals("结束维修")){
			back_factory.setVisibility(View.GONE);
			scene.setVisibility(View.GONE);
			service_state.setText("结算");
			li_navigation.setVisibility(View.GONE);
			O_State = 6;
		}
		
		
		// Hides the extra actions and the next-step row when the order is under review or done,
		// has been returned to the factory (IsBackFactory 2), or belongs to a V_ID other than
		// OrderDao.v_Id. This check runs after the state branches so that it overrides them.
		if(statue.equals("审核")||statue.equals("已完成")||data.getIsBackFactory()==2||(data.getVmtId()!=null && !data.getVmtId().equals(OrderDao.v_Id))){
			rightlayout.setVisibility(View.GONE);
			li_next.setVisibility(View.GONE);
			
		}
		
		loadingLayout.setVisibility(View.GONE);
		scrollView1.setVisibility(View.VISIBLE);
		// After a state change is accepted, the button stays inert until a detail reload has been
		// rendered here. A refused, empty or unparsable state reply sets isClickStart back at once.
		isClickStart = true;
	}
	
	
	private boolean isClickStart = true;
	
	/**
	 * Sends {"model":{"Id","OperateFrom":2,"V_ID","O_State"}} using the O_State that assignment()
	 * last set, and the UpOrderState case in handler reads the reply.
	 */
	public void statebutton(){
		
		String url = Configs.url+"OrderServiceApp.svc/UpOrderState";
		
		try {
			body = new JSONStringer().object().key("model").object().key("Id")
					.value(OrderDao.OrderId).key("OperateFrom").value(2L).key("V_ID")
					.value(OrderDao.v_Id).key("O_State").value(O_State)
					.endObject().endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new NetThread.OrderpostThread(handler, url, body, UpOrderState)).start();	
	}
	
	
	private boolean isClickTime = true;
	
	/**
	 * Fetches the time slots for this technician. The OrderTime reply fills times and ids and then
	 * opens the dialog.
	 */
	public void ordertime(){			
		String url = Configs.url+"OrderTimeConfigServiceApp.svc/OrderTimeConfigList?V_ID="+OrderDao.v_Id;
		new Thread(new NetThread.carDataThread(handler, url, OrderTime)).start();	
		
	}
	Button determine,determine1;
	/**
	 * Each call inflates a new dialog and replaces dialog, spinner and determine1, so the listener
	 * always acts on the newest one. The adapter is backed directly by times.
	 */
	public void ordertimedialog(){
		
		View view = getLayoutInflater().inflate(R.layout.orderdialog, null);
		spinner = (Spinner) view.findViewById(R.id.spinner);
		determine1 = (Button) view.findViewById(R.id.determine1);
		
		timeAdapte = new ArrayAdapter<String>(this,R.layout.myspinner, times);
		timeAdapte.setDropDownViewResource(R.layout.myspinner);
		spinner.setAdapter(timeAdapte);
	    spinner.setOnItemSelectedListener(onItemSelectedListener) ;
	    
	    determine1.setOnClickListener(onClickListener);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(RescueDetailsActivity.this);
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
		
		isClickTime = true;
		
	}
	 
//	接单时间选择
	AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The parameter id shadows the field, so the qualified name is needed to store the
			// chosen slot id.
			spinner.setSelection(position);
			RescueDetailsActivity.this.id = ids.get(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};



	
	
//	电话指引dialog
	public void callPhonedialog(){
		// Each call builds a new view and replaces call_describe and btn_call, so the listener
		// reads the text of the dialog now showing.
		View view = getLayoutInflater().inflate(R.layout.callphonedialog, null);
		call_describe = (EditText) view.findViewById(R.id.call_describe);
		btn_call = (Button) view.findViewById(R.id.btn_call);
		btn_call.setOnClickListener(onClickListener);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(RescueDetailsActivity.this);
		builder.setView(view);
		alertDialog1 = builder.create();
		alertDialog1.show();
	}
	
//	异地维修dialog
	public void rescueremotedialog(){
		// As with the guidance dialog, company and company_phone are replaced on each call and
		// read by the btn_back case.
		View view = getLayoutInflater().inflate(R.layout.rescueremotedialog, null);
		company = (EditText) view.findViewById(R.id.company);
		company_phone = (EditText) view.findViewById(R.id.company_phone);
		btn_back = (Button) view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(onClickListener);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(RescueDetailsActivity.this);
		builder.setView(view);
		alertDialog2 = builder.create();
		alertDialog2.show();
	}
	
//	拨打电话
	RadioGroup radioGroup;
	/**
	 * Adds one radio button per number. RadioGroup gives each added button without an id a
	 * generated one, which lets the listener tell the two apart.
	 */
	public void phoendialog(){
		View view = getLayoutInflater().inflate(R.layout.phonedialog, null);
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		RadioButton cuPhoneButton = new RadioButton(RescueDetailsActivity.this);
		RadioButton linkPhoneButton = new RadioButton(RescueDetailsActivity.this);
		cuPhoneButton.setText(data.getCuPhone());
		linkPhoneButton.setText(data.getO_LinkPhone());
		radioGroup.addView(cuPhoneButton);
		radioGroup.addView(linkPhoneButton);
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Uri uri;
				// Checking the customer button dials CuPhone, and any other checked id dials the
				// link phone. Each check opens the dialer while the dialog stays open.
				if(checkedId == cuPhoneButton.getId()){
					uri = Uri.parse("tel:"+data.getCuPhone());
				}else{
					uri = Uri.parse("tel:"+data.getO_LinkPhone());
				}
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(RescueDetailsActivity.this);
		builder.setView(view);
		dialog3 = builder.create();
		dialog3.show();
	}
	
}
