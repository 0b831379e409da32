/*
 * Displays the details of one service order. init binds the layout's views and sets up a thumbnail
 * loader, then getdetail starts a NetThread request for the order whose id is read from
 * OrderDao.OrderId. The reply goes to the main-thread handler. The handler parses it with org.json
 * and Gson, fills either the vehicle hand-over rows or the parts, project and upkeep lists
 * depending on the order type text, and builds tappable thumbnail strips for two image arrays.
 * assignment then writes the remaining text, fees and list adapters, and stores the order's Cid in
 * OrderDao. The phone icon dials only after data has arrived.
 */
package com.belvetor.technicianapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.belvetor.adapter.AddmaintainAdapter;
import com.belvetor.adapter.AddpartsAdapter;
import com.belvetor.adapter.AddprojectAdapter;
import com.belvetor.bean.GetVmtOrderData;
import com.belvetor.bean.MaintainDao;
import com.belvetor.bean.PartsDao;
import com.belvetor.bean.ProjectDao;
import com.belvetor.bean.ScreenUtil;
import com.belvetor.common.BaseActivity;
import com.belvetor.common.Configs;
import com.belvetor.common.NetThread;
import com.belvetor.dao.OrderDao;
import com.belvetor.list.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class HistoryJourneyActivity extends BaseActivity{
	AlertDialog dialog3;
	LinearLayout backlayout;
	TextView department,driver,orderstatue,servicetype,ordercode,usetime
			,takeoncaraddress,upkeeptext,describe,mileage,rescueFee,payment,total_cost
			,contracted,pay,contact,car_mileage,car_mileage2,condition,condition2
			,abnormal_describe,abnormal_describe2,car_mass,car_mass2,name;
	RatingBar ratingbar,ratingbar2;
	ListViewForScrollView list2,list3,list4;
	LinearLayout li_cost,li_RescueFee,li_maintain,car_message;
	//维修方式
	TextView maintenance_mode,company_name,company_phone,maintenance_describe;
	/**
	 * Parsed order reply. It stays null until the handler's first successful parse, so the click
	 * listener checks it before using it.
	 */
	GetVmtOrderData data;
	//获取详情
	private final int GetOrder=1;
	/**
	 * type holds the order type text taken from the reply; assignment reuses it for the type row
	 * instead of reading it from data again.
	 */
	String statue,type;
	AlertDialog dialog,dialog2;
	//图片显示用到的
	private LinearLayout imageLinearLayout,imageLinearLayout2,showImageLayout,showImageLayout2;
	private HorizontalScrollView horizontalScrollView;
	/**
	 * Image URL lists for the two thumbnail strips. Each is parsed from the same JSON array as its
	 * strip, so position i in the list matches the i-th thumbnail.
	 */
	ArrayList<String> urlDatas,urlDatas2;//保存图片请求地址的集合
	
	/**
	 * Thumbnail size in pixels, one sixth of the screen width for both sides. For example, a 1080
	 * px wide screen gives 180 x 180 thumbnails.
	 */
	private int width;
	private int heigh;
	private BitmapUtils bitmapUtils;
	TextView carchepai;
	ImageView driver_mobile;
	//订单详情三信息
	JSONStringer body=null;
	/**
	 * These start as empty lists and are replaced only when the reply has the matching non-null
	 * array. assignment sets an adapter only for lists that are not empty.
	 */
	List<PartsDao> orderAccList=new ArrayList<PartsDao>();
	List<ProjectDao> orderMaintList=new ArrayList<ProjectDao>();
	List<MaintainDao> orderUpKeepList=new ArrayList<MaintainDao>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init(){
		// The content view must be set before any findViewById below, or every lookup would return
		// null.
		setContentView(R.layout.history_journey);
		backlayout = (LinearLayout) findViewById(R.id.backlayout); 
		backlayout.setOnClickListener(onClickListener);
		department=(TextView) findViewById(R.id.department);
		driver=(TextView) findViewById(R.id.driver);
		carchepai=(TextView) findViewById(R.id.carchepai);
		driver_mobile=(ImageView) findViewById(R.id.driver_mobile);
		driver_mobile.setOnClickListener(onClickListener);
		orderstatue=(TextView) findViewById(R.id.orderstatue);
		servicetype=(TextView) findViewById(R.id.servicetype);
		ordercode=(TextView) findViewById(R.id.ordercode);
		usetime=(TextView) findViewById(R.id.usetime);
		takeoncaraddress=(TextView) findViewById(R.id.takeoncaraddress);
		upkeeptext=(TextView) findViewById(R.id.upkeeptext);
		describe=(TextView) findViewById(R.id.describe);
		mileage=(TextView) findViewById(R.id.mileage);
		li_cost=(LinearLayout) findViewById(R.id.li_cost);
		li_RescueFee=(LinearLayout) findViewById(R.id.li_RescueFee);
		li_maintain=(LinearLayout) findViewById(R.id.li_maintain);
		rescueFee=(TextView) findViewById(R.id.rescueFee);
		payment=(TextView) findViewById(R.id.payment);
		total_cost=(TextView) findViewById(R.id.total_cost);
		contracted=(TextView) findViewById(R.id.contracted);
		pay=(TextView) findViewById(R.id.pay);
		contact=(TextView) findViewById(R.id.contact);
		list2=(ListViewForScrollView) findViewById(R.id.list2);
		list2.smoothScrollToPosition(0,0);
		list3=(ListViewForScrollView) findViewById(R.id.list3);
		list3.smoothScrollToPosition(0,0);
		list4=(ListViewForScrollView) findViewById(R.id.list4);
		list4.smoothScrollToPosition(0,0);
		car_message=(LinearLayout) findViewById(R.id.car_message);
		car_mileage=(TextView) findViewById(R.id.car_mileage);
		car_mileage2=(TextView) findViewById(R.id.car_mileage2);
		condition=(TextView) findViewById(R.id.condition);
		condition2=(TextView) findViewById(R.id.condition2);
		abnormal_describe=(TextView) findViewById(R.id.abnormal_describe);
		abnormal_describe2=(TextView) findViewById(R.id.abnormal_describe2);
		car_mass=(TextView) findViewById(R.id.car_mass);
		car_mass2=(TextView) findViewById(R.id.car_mass2);
		ratingbar=(RatingBar) findViewById(R.id.ratingbar);
		ratingbar2=(RatingBar) findViewById(R.id.ratingbar2);
		name=(TextView) findViewById(R.id.name);
		maintenance_mode=(TextView) findViewById(R.id.maintenance_mode);
		company_name=(TextView) findViewById(R.id.company_name);
		company_phone=(TextView) findViewById(R.id.company_phone);
		maintenance_describe=(TextView)findViewById(R.id.maintenance_describe);
		//动态添加图片 start
		// 获取控件的默认宽高(这里就是图片显示的宽高了)
		width=ScreenUtil.getScreenWidth(this)/6;
		heigh=ScreenUtil.getScreenWidth(this)/6;
		// 建立缓存
		bitmapUtils = new BitmapUtils(getApplication());
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_peoples);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_peoples);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultShowOriginal(false);
		bitmapUtils.configDefaultBitmapMaxSize(width, heigh);// 限制图片的大小
		// 图片容器
		imageLinearLayout = (LinearLayout) findViewById(R.id.orderDetail_imageLayout);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.orderDetail_horizontalScrollView1);
		showImageLayout = (LinearLayout) findViewById(R.id.orderDetail_imageContail);
		// Both image sections start hidden; the handler shows each one only when the reply carries
		// images for it.
		imageLinearLayout.setVisibility(View.GONE);
		// 维修保养图片容器
		imageLinearLayout2 = (LinearLayout) findViewById(R.id.orderDetail_imageLayout2);
		showImageLayout2 = (LinearLayout) findViewById(R.id.orderDetail_imageContail2);
		imageLinearLayout2.setVisibility(View.GONE);
		
		//获取详情
		getdetail();
		
	}
	
	
	public void getdetail(){
		// The order id comes from static OrderDao state, which must be set before this activity
		// starts.
		String url=Configs.url + "OrderServiceApp.svc/Order_Audit?Id=" + OrderDao.OrderId;
		// The handler expects a Message whose what is GetOrder and whose obj is the reply text.
		NetThread.carDataThread dataThread = new NetThread.carDataThread(handler, url, GetOrder);
		dataThread.start();
	}
	
	
	//获取详情
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// A Handler built with no looper binds to the thread that creates it, which is the main
		// thread when the activity is instantiated. That is why the views can be changed here
		// directly.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GetOrder:
				try {
					String result=msg.obj.toString();	
					System.out.println(result);
					// An empty reply leaves the screen as init set it up.
					if (result!=null&&!result.equals("")) {
						JSONObject jsonObject = new JSONObject(result);
						Gson gson = new Gson();
						// Gson maps the whole reply onto the bean for flat fields, while the same
						// JSONObject is read directly below for the nested arrays.
						data=gson.fromJson(jsonObject.toString(),GetVmtOrderData.class);
						//取还车
						type=data.getOrdertypeText();
						// Orders with type text "取车" or "还车" show the two hand-over rows instead
						// of costs, time and mileage. Their three detail lists stay empty, so
						// assignment attaches no adapters for them.
						if (type.equals("取车")||type.equals("还车")) {
							li_cost.setVisibility(View.GONE);
							car_message.setVisibility(View.VISIBLE);
							usetime.setVisibility(View.GONE);
							mileage.setVisibility(View.GONE);
							if (!jsonObject.isNull("TakeVehcRegisterList") && jsonObject.getJSONArray("TakeVehcRegisterList").length()>1){
								JSONArray registerList=jsonObject.getJSONArray("TakeVehcRegisterList");
								// Needs both entries: index 0 fills the first row (pick-up or
								// leaving the works) and index 1 the second. With fewer, the rows
								// stay unfilled and the rest of the order is still shown.
								String mileage=registerList.getJSONObject(0).getString("TVR_Mileage");
								String mileage2=registerList.getJSONObject(1).getString("TVR_Mileage");
								int mass=registerList.getJSONObject(0).getInt("TVR_OilMass");
								int mass2=registerList.getJSONObject(1).getInt("TVR_OilMass");
								int status=registerList.getJSONObject(0).getInt("TVR_IsNormal");
								int status2=registerList.getJSONObject(1).getInt("TVR_IsNormal");
								String CarPerson=registerList.getJSONObject(1).getString("TVR_GerCarPerson");
								// Only the labels and the person name differ between the two
								// types; the values come from the same two entries in both cases.
								if(type.equals("取车")){
									car_mileage.setText("取车里程   "+mileage);
									car_mileage2.setText("进厂里程   "+mileage2);
									car_mass.setText("取车油量   ");
									car_mass2.setText("进厂油量   ");
									name.setText("取车人       "+CarPerson);
								}else{
									car_mileage.setText("出厂里程   "+mileage);
									car_mileage2.setText("送达里程   "+mileage2);
									car_mass.setText("出厂油量   ");
									car_mass2.setText("送达油量   ");
									name.setText("签收人       "+CarPerson);
								}
								// The oil mass integer is used directly as the star count. For
								// example, a TVR_OilMass of 3 shows three stars.
								ratingbar.setRating(mass);
								ratingbar2.setRating(mass2);
								// A TVR_IsNormal of 1 means no abnormality. Any other value shows
								// the abnormal row together with that entry's TVR_Text.
								if (status==1) {
									condition.setText("有无异常   无异常");
								}else{
									condition.setText("有无异常   有异常");
									abnormal_describe.setVisibility(View.VISIBLE);
									abnormal_describe.setText("异常描述   "+registerList.getJSONObject(0).getString("TVR_Text"));
								}
								if (status2==1) {
									condition2.setText("有无异常   无异常");
								}else{
									condition2.setText("有无异常   有异常");
									abnormal_describe2.setVisibility(View.VISIBLE);
									abnormal_describe2.setText("异常描述   "+registerList.getJSONObject(1).getString("TVR_Text"));
								}
							}
						}else{
							//订单详情三信息
							if (!jsonObject.isNull("orderAccList")){
								// Gson turns each JSON array into typed beans through TypeToken,
								// because a plain class literal cannot carry the list's element
								// type.
								JSONArray accArray=jsonObject.getJSONArray("orderAccList");
								orderAccList=gson.fromJson(accArray.toString(), new TypeToken<List<PartsDao>>() {}.getType());
							}
							if (!jsonObject.isNull("orderMaintList")){
								JSONArray maintArray=jsonObject.getJSONArray("orderMaintList");
								orderMaintList=gson.fromJson(maintArray.toString(), new TypeToken<List<ProjectDao>>() {}.getType());
							}
							if (!jsonObject.isNull("orderUpKeepList")){
								JSONArray upKeepArray=jsonObject.getJSONArray("orderUpKeepList");
								orderUpKeepList=gson.fromJson(upKeepArray.toString(), new TypeToken<List<MaintainDao>>() {}.getType());
							}
						}
							
						
						//事故订单图片
						if (data.getOrdertype().equals("1")) {
							// Only orders whose ordertype is "1" (marked as an accident in
							// assignment) get the first image strip. For other types it keeps the
							// hidden state from init.
							if (!jsonObject.isNull("OrderImg")){
								//图片详情
								JSONArray imageArray = jsonObject.getJSONArray("OrderImg");
								urlDatas = gson.fromJson(imageArray.toString(), new TypeToken<List<String>>() {}.getType());								
								//显示每张图
								showImageLayout.removeAllViews();
								for (int i = 0; i < imageArray.length(); i++) {
									final String pathStr = imageArray.getString(i);
									ImageView imageView = new ImageView(HistoryJourneyActivity.this);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, heigh);
									params.setMargins(5, 5, 5, 5);
									imageView.setLayoutParams(params);
									imageView.setId(100);
									imageView.setAdjustViewBounds(true);
									imageView.setBackgroundResource(R.drawable.icon_add_images);
									// The image loads asynchronously; until it arrives, the
									// default loading image from init is shown.
									bitmapUtils.display(imageView, pathStr);
									showImageLayout.addView(imageView);
									// The loop index is copied into a final local so each
									// anonymous listener keeps its own position. For example,
									// tapping the third thumbnail sends index 2.
									final int index = i;
									imageView.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View arg0) {
											Intent intent=new Intent();
											intent.setClass(HistoryJourneyActivity.this,ShowPictureActivity.class);
											intent.putExtra("index",index);
											// The whole URL list is passed along with the index,
											// so the viewer can open at the tapped image and page
											// through the rest.
											intent.putStringArrayListExtra("urlList", urlDatas);
											startActivity(intent);
										}
									});
								}
							// The strip is made visible only after all its thumbnails have been
							// added.
							imageLinearLayout.setVisibility(View.VISIBLE);
							}else {
								imageLinearLayout.setVisibility(View.GONE);
							}
							
						}
						
						//维修保养图片
						if (jsonObject.getJSONArray("OrderMaintainImg").length()>0) {
							//图片详情
							JSONArray imageArray = jsonObject.getJSONArray("OrderMaintainImg");
							// Unlike OrderImg, this array is read without an isNull check. If the
							// key is missing, getJSONArray throws into the catch below and
							// assignment is skipped.
							urlDatas2 = gson.fromJson(imageArray.toString(), new TypeToken<List<String>>() {}.getType());								
							//显示每张图
							showImageLayout2.removeAllViews();
							for (int i = 0; i < imageArray.length(); i++) {
								final String pathStr = imageArray.getString(i);
								ImageView imageView = new ImageView(HistoryJourneyActivity.this);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, heigh);
								params.setMargins(5, 5, 5, 5);
								imageView.setLayoutParams(params);
								imageView.setId(100);
								imageView.setAdjustViewBounds(true);
								imageView.setBackgroundResource(R.drawable.icon_add_images);
								bitmapUtils.display(imageView, pathStr);
								showImageLayout2.addView(imageView);
								final int index = i;
								imageView.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										Intent intent=new Intent();
										intent.setClass(HistoryJourneyActivity.this,ShowPictureActivity.class);
										intent.putExtra("index",index);
										intent.putStringArrayListExtra("urlList", urlDatas2);
										startActivity(intent);
									}
								});
							}
						
						// This strip is shown for any order type with at least one maintenance
						// image, and hidden when the array is empty.
						imageLinearLayout2.setVisibility(View.VISIBLE);
						}else {
							imageLinearLayout2.setVisibility(View.GONE);
						}
						
						// Must run after the lists above are filled, because assignment decides
						// which adapters to attach from their sizes.
						assignment(data);
					
					}	
				} catch (Exception e) {
					// Any parse or key error stops processing at that point. Views already updated
					// keep their new values, and everything after the failure, including
					// assignment, is skipped.
					e.printStackTrace();
				}
				
				break;
			}
		}
	};
	
	//赋值
	public void assignment(GetVmtOrderData data){
		// The order's Cid is written to shared static OrderDao state, where other screens can read
		// it.
		OrderDao.Cid=data.getCid();
		driver.setText("预约人  "+data.getCuname()+"("+data.getCuPhone()+")");
		// The contact row is shown only when a link phone exists; otherwise it keeps the
		// visibility from the layout.
		if (!data.getO_LinkPhone().equals("")) {
			contact.setVisibility(View.VISIBLE);
			contact.setText("联系人  "+data.getO_Linkman()+"("+data.getO_LinkPhone()+")");
		}
		department.setText("部    门  "+data.getCsName());
		carchepai.setText("车辆信息   "+data.getCarinfo());
		statue=data.getOrderstateText();
		orderstatue.setText("订单状态   "+statue);		
		servicetype.setText("订单类型   "+type);
		mileage.setText("行驶里程   "+data.getO_VehcMileage());
		ordercode.setText("订单编号   "+data.getOrdernum());
		usetime.setText("预期完成   "+data.getReservationTime());
		takeoncaraddress.setText("预约地点   "+ data.getOrderAddress());
		// The order type code selects the label for the description row. Codes 1 to 4 each have
		// their own label, and any other code hides the row.
		if (data.getOrdertype().equals("1")) { //事故
			describe.setText("事故描述  "+data.getOrderText());
		}else if (data.getOrdertype().equals("2")) { //故障
			describe.setText("故障描述   "+data.getOrderText());
		}else if(data.getOrdertype().equals("3")){ //保养
			upkeeptext.setVisibility(View.GONE);
			upkeeptext.setText("保养项目   "+data.getO_UpKeepText());
			describe.setText("保养描述   "+data.getOrderText());
		}else if(data.getOrdertype().equals("4")){//救援
			describe.setText("救援描述   "+data.getOrderText());
			// The rescue fee row appears only when the fee text is not empty. For example, "80" is
			// shown as "￥ 80".
			if (!data.getRescueFee().equals("")) {
				li_RescueFee.setVisibility(View.VISIBLE);
				rescueFee.setText("￥ "+data.getRescueFee());
			}else{
				li_RescueFee.setVisibility(View.GONE);
			}
		}else{
			describe.setVisibility(View.GONE);
		}
		
		//救援里面维修方式 （2电话指引、3异地维修）
		if(data.getRescueWay()==2){
			// Both rescue ways hide the cost block again, even if the handler left it visible;
			// other RescueWay values leave everything as it was.
			maintenance_mode.setVisibility(View.VISIBLE);
			maintenance_describe.setVisibility(View.VISIBLE);
			li_cost.setVisibility(View.GONE);
			maintenance_mode.setText("维修方式   电话指引");
			maintenance_describe.setText("维修描述   "+data.getO_PhoneGuidelinesDescription());
		}else if(data.getRescueWay()==3){
			maintenance_mode.setVisibility(View.VISIBLE);
			company_name.setVisibility(View.VISIBLE);
			company_phone.setVisibility(View.VISIBLE);
			li_cost.setVisibility(View.GONE);
			maintenance_mode.setText("维修方式   异地维修");
			company_name.setText("维修公司   "+data.getO_RemoteCompany());
			company_phone.setText("公司电话   "+data.getO_RemotePhone());
		}
		
		payment.setText(data.getSettlementWay());
		// TextUtils.isEmpty is true for both null and "", so a missing amount shows as "￥0".
		// Otherwise the text is shown as it came, for example "120.5" becomes "￥120.5".
		if (TextUtils.isEmpty(data.getSummoney())) {
			total_cost.setText("￥0");
		}else {
			total_cost.setText("￥"+data.getSummoney());
		}
		if (TextUtils.isEmpty(data.getO_LumpSumFee())) {
			contracted.setText("￥0");
		}else {
			contracted.setText("￥"+data.getO_LumpSumFee());
		}
		if (TextUtils.isEmpty(data.getO_NonLumpSumFee())) {
			pay.setText("￥0");
		}else {
			pay.setText("￥"+data.getO_NonLumpSumFee());
		}
		
		
		//订单详情三信息
		//配件
		if(orderAccList.size()>0){
			// The trailing 1 is passed to each adapter as received; the adapter decides how to use
			// it.
			AddpartsAdapter apadt=new AddpartsAdapter(getApplication(), orderAccList,1);
			list3.setAdapter(apadt);
		}
		//项目
		if(orderMaintList.size()>0){
			AddprojectAdapter ppadt=new AddprojectAdapter(getApplication(), orderMaintList,1);
			list2.setAdapter(ppadt);
		}
		//维修保养
		if(orderUpKeepList.size()>0){
			// The upkeep section is shown only when it has rows; the parts and project lists stay
			// visible even when empty.
			li_maintain.setVisibility(View.VISIBLE);
			AddmaintainAdapter mpadt=new AddmaintainAdapter(getApplication(),orderUpKeepList,1);
			list4.setAdapter(mpadt);
		}
	}
	
	
	
	//点击
	@SuppressWarnings("deprecation")
	OnClickListener onClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// The same listener is shared by the back layout and the phone icon, so it dispatches
			// on the clicked view's id.
			switch (arg0.getId()) {
			case R.id.backlayout:
				finish();
				break;
			case R.id.driver_mobile:
				//电话
				// Nothing to dial until the detail reply has arrived.
				if (data == null) break;
				// With a contact phone, the user chooses between the two numbers in a dialog;
				// without one, the customer phone is dialed straight away.
				if (!TextUtils.isEmpty(data.getO_LinkPhone())) {
					phoendialog();
				}else{
					// ACTION_DIAL opens the dialer with the number filled in and places no call,
					// so no call permission is needed.
					Uri uri=Uri.parse("tel:"+ data.getCuPhone());
					Intent intent=new Intent(Intent.ACTION_DIAL,uri);
					startActivity(intent);
				}
				break;
			}
		}
	};
	
	//电话弹框
	private RadioGroup radioGroup;
	/**
	 * Builds a fresh dialog on each tap, with one radio button for the customer phone and one for
	 * the contact phone. It relies on data being non-null, which the click listener checks
	 * beforehand.
	 */
	public void phoendialog(){
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.phonedialog, null);
		radioGroup=(RadioGroup) view.findViewById(R.id.radioGroup);
		
		final RadioButton cuPhoneButton,linkPhoneButton;
		cuPhoneButton=new RadioButton(HistoryJourneyActivity.this);
		linkPhoneButton=new RadioButton(HistoryJourneyActivity.this);
		cuPhoneButton.setText(data.getCuPhone());
		linkPhoneButton.setText(data.getO_LinkPhone());
		// The buttons are created in code with no id set. The listener compares the checked id
		// with cuPhoneButton's id, so it depends on the group giving each added button an id.
		radioGroup.addView(cuPhoneButton);
		radioGroup.addView(linkPhoneButton);
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Any checked id other than the customer button's dials the contact phone. Each
				// new selection opens the dialer again.
				if (arg1==cuPhoneButton.getId()) {
					Uri uri=Uri.parse("tel:"+ data.getCuPhone());
					Intent intent = new Intent(Intent.ACTION_DIAL,uri);
					startActivity(intent);
				}else {
					Uri uri=Uri.parse("tel:"+ data.getO_LinkPhone());
					Intent intent = new Intent(Intent.ACTION_DIAL,uri);
					startActivity(intent);
				}
			}
		});
		
		
		
		AlertDialog.Builder builder = 	new AlertDialog.Builder(HistoryJourneyActivity.this);
		builder.setView(view);
		// The dialog is kept in dialog3, which nothing else in this class reads.
		dialog3 = builder.create();
		dialog3.show();
		}
}
