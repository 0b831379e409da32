/*
 * Settles a technician order by collecting assistants, care projects, parts and repairs from child
 * picker screens, then letting the user tick rows, edit prices and part counts, and choose how the
 * customer pays. Each price edit, tick, count change or row bind calls acc. It rebuilds the four
 * upload lists and the fee totals from the rows currently shown, and a post queued after each
 * activity result runs it again once new rows are laid out. Next sends the totals and lists as one
 * JSON model on a worker thread. The handler reads the reply and, on success, passes the queued
 * photo paths to an upload service. Photos come from the camera or a picker, show as thumbnails
 * ahead of the add button, and can be dropped through a delete screen.
 */
package com.belvetor.technicianapp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.belvetor.bean.AssistantDao;
import com.belvetor.bean.JsonUtil;
import com.belvetor.bean.MaintList;
import com.belvetor.bean.MaintainDao;
import com.belvetor.bean.MaintainList;
import com.belvetor.bean.OrderAccList;
import com.belvetor.bean.OrderAssistantVmt;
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

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 订单结算
 */
public class Ordersettlementctivity extends BaseActivity {
	LinearLayout backlayout;// 返回按钮
	ScrollView scrollView;// ScrollView 控制上下翻
	/**
	 * Made visible by init only when OrderDao.ordertype is 3.
	 */
	LinearLayout li_maintain;// 年检业务 返修费
	/**
	 * Made visible by init only when OrderDao.ordertype is 4.
	 */
	LinearLayout li_RescueFee;// 救援 路程费

	/**
	 * Shares textWatcher with every row price field, so each keystroke here reruns acc and
	 * refreshes the three fee labels.
	 */
	EditText rescueFee;// 救援路程费
	EditText ed_describe;// 补充说明

	TextView add_assistant;// 增减协助人
	TextView add_project;// 增加养护项目
	TextView add_image;// 增减图片
	TextView add_parts;// 增加配件
	TextView add_maintain;// 增加维修
	ListViewForScrollView list1;// 协助人列表
	ListViewForScrollView list2;// 养护项目列表
	ListViewForScrollView list3;// 配件列表
	ListViewForScrollView list4;// 维修列表

	/**
	 * This and payments act as a two-way toggle: pressing one sets Settlement and highlights
	 * itself while dimming the other.
	 */
	TextView account;// 计入账目
	TextView payments;// 顾客施工现场支付
	TextView total_cost;// 总计
	TextView contracted;// 约定价
	TextView pay;// 支出
	Button next;// 下一步

	/* 添加图片 */
	private File out;
	private ImageView button_addImageView; // 添加图片按钮
	LinearLayout addImageLayout; // 显示所有被选图片的父布局容器
	private BitmapUtils bitmapUtils; // 用于显示图片的Xutil打包
	/**
	 * Photo paths in the order they were added; the picker refuses any batch that would take the
	 * total past 9, and a successful post hands this list to the upload service.
	 */
	private ArrayList<String> pathList = new ArrayList<String>(); // 放置需要上传的图片
	/**
	 * Thumbnail cell side, one sixth of the screen width for both sides, so a 1080 px wide screen
	 * gives 180 by 180 cells; it is also the decode cap for bitmapUtils.
	 */
	int width;
	int heigh;

	private PopupWindow popupWindow;// 弹出框
	LinearLayout button_nothing;// 弹出框的透明部分
	private TextView button_mobile;// 手机照片
	private TextView button_camera;// 照相器照
	private TextView button_cancel;// 取消
	/**
	 * Message what value that links the settlement post to its reply case in handler.
	 */
	private final int OrderJs = 1;
	/**
	 * Scratch count shared by every part row's plus and minus buttons; the button writes it into
	 * the row's count text, and acc then reads that text and stores it in the PartsDao.
	 */
	private int number;// 配件数量

	/**
	 * Backing data for the four adapters. acc pairs list child i with entry i of these lists, so
	 * child and data positions must match. New picks are appended, never replacing earlier
	 * entries.
	 */
	List<AssistantDao> assistantDao = new ArrayList<AssistantDao>();
	List<ProjectDao> projectDaos = new ArrayList<ProjectDao>();
	List<PartsDao> partsDaos = new ArrayList<PartsDao>();
	List<MaintainDao> maintainDaos = new ArrayList<MaintainDao>();
	ArrayList<Integer> types = new ArrayList<Integer>();

	/**
	 * Scratch lists refilled from each pick result; phones holds phone numbers for assistants but
	 * the price strings for projects, parts and repairs.
	 */
	ArrayList<Integer> mids = new ArrayList<Integer>();
	ArrayList<String> names = new ArrayList<String>();
	ArrayList<String> phones = new ArrayList<String>();
	AddassistantAdapter adapter1;
	AddprojectAdapter adapter2;
	AddpartsAdapter adapter3;
	AddmaintainAdapter adapter4;

	/**
	 * vmts1 to vmts4 are the upload lists; acc clears and refills them and creates a fresh vmt
	 * object for each ticked row, so no two entries share an object.
	 */
	List<OrderAssistantVmt> vmts1 = new ArrayList<OrderAssistantVmt>();
	OrderAssistantVmt vmt1 = new OrderAssistantVmt();

	List<MaintList> vmts2 = new ArrayList<MaintList>();
	MaintList vmt2 = new MaintList();

	List<OrderAccList> vmts3 = new ArrayList<OrderAccList>();
	OrderAccList vmt3 = new OrderAccList();

	List<MaintainList> vmts4 = new ArrayList<MaintainList>();
	MaintainList vmt4 = new MaintainList();

	int orderId;// id
	/**
	 * Request JSON, rebuilt each time Next passes its checks.
	 */
	JSONStringer body = null;
	/**
	 * Formats every money value with exactly two decimals, so 12.5 becomes 12.50 and 1 becomes
	 * 1.00.
	 */
	DecimalFormat dcmFmt = new DecimalFormat("0.00");
	/**
	 * These six totals belong to acc: each run zeroes and recomputes them, and Next only reads
	 * them.
	 */
	double SumFee = 0.00;// 约定价
	double AccPrice = 0.00;// 配件金额
	double LaborCost = 0.00;// 维修费
	double NonLumpSumFee = 0.00;// 支付
	double TotalFee = 0.00;// 订单费用
	double O_RescueFee = 0.00;// 路程费

	/**
	 * Stays 0 until a payment button is pressed; Next refuses to post while it is 0.
	 */
	int Settlement = 0;// 结算方式 1：顾客施工现场支付 2：计入账目

	/**
	 * The popup is built after the layout, and the clicks that open it are only handled once both
	 * steps have run.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		initPopupView();
	}

	/**
	 * Binds views and listeners, shows the fee row that matches the order type, configures
	 * thumbnail loading and places the add-image button as the only child of the image row.
	 */
	public void init() {
		setContentView(R.layout.order_settlementctivity);
		backlayout = (LinearLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(onClickListener);
		scrollView = (ScrollView) findViewById(R.id.scroll);

		li_maintain = (LinearLayout) findViewById(R.id.li_maintain);
		li_RescueFee = (LinearLayout) findViewById(R.id.li_RescueFee);
		rescueFee = (EditText) findViewById(R.id.rescueFee);
		rescueFee.addTextChangedListener(textWatcher);
		ed_describe = (EditText) findViewById(R.id.ed_describe);

		add_assistant = (TextView) findViewById(R.id.add_assistant);
		add_assistant.setOnClickListener(onClickListener);
		add_project = (TextView) findViewById(R.id.add_project);
		add_project.setOnClickListener(onClickListener);
		add_image = (TextView) findViewById(R.id.add_image);
		add_image.setOnClickListener(onClickListener);
		add_parts = (TextView) findViewById(R.id.add_parts);
		add_parts.setOnClickListener(onClickListener);
		add_maintain = (TextView) findViewById(R.id.add_maintain);
		add_maintain.setOnClickListener(onClickListener);
		list1 = (ListViewForScrollView) findViewById(R.id.list1);
		list1.smoothScrollToPosition(0, 0);
		list2 = (ListViewForScrollView) findViewById(R.id.list2);
		list2.smoothScrollToPosition(0, 0);
		list3 = (ListViewForScrollView) findViewById(R.id.list3);
		list3.smoothScrollToPosition(0, 0);
		list4 = (ListViewForScrollView) findViewById(R.id.list4);
		list4.smoothScrollToPosition(0, 0);

		payments = (TextView) findViewById(R.id.payments);
		payments.setOnClickListener(onClickListener);
		account = (TextView) findViewById(R.id.account);
		account.setOnClickListener(onClickListener);

		total_cost = (TextView) findViewById(R.id.total_cost);
		contracted = (TextView) findViewById(R.id.contracted);
		pay = (TextView) findViewById(R.id.pay);

		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(onClickListener);

		// Type 3 shows the repair-fee section and type 4 shows the rescue-fee row; other types
		// leave both as the layout declares them.
		if (OrderDao.ordertype == 3) {
			li_maintain.setVisibility(View.VISIBLE);
		}
		if (OrderDao.ordertype == 4) {
			li_RescueFee.setVisibility(View.VISIBLE);
		}

		width = ScreenUtil.getScreenWidth(this) / 6;
		heigh = ScreenUtil.getScreenWidth(this) / 6;

		// Thumbnails decode in RGB_565, two bytes per pixel, and are capped at the cell size
		// rather than shown at full size, which keeps each image small in memory.
		bitmapUtils = new BitmapUtils(getApplication());
		bitmapUtils.configDefaultLoadingImage(R.drawable.friends_sends_pictures_no);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.friends_sends_pictures_no);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultShowOriginal(false);
		bitmapUtils.configDefaultBitmapMaxSize(width, heigh);

		addImageLayout = (LinearLayout) findViewById(R.id.orderinfo_imageContail);
		button_addImageView = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, heigh);
		params.setMargins(5, 5, 5, 5);
		button_addImageView.setLayoutParams(params);
		// Id 100 sends its clicks to case 100 of onClickListener; the delete result rebuilds this
		// button with the same id so that routing survives.
		button_addImageView.setId(100);
		button_addImageView.setAdjustViewBounds(true);
		button_addImageView.setBackgroundResource(R.drawable.icon_add);// 用于设置默认背景图片
		addImageLayout.addView(button_addImageView);
		button_addImageView.setOnClickListener(onClickListener);

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves the screen buttons, the add-image button and the popup's four
			// parts, and switches on the view id.
			switch (v.getId()) {
			case 100:
				// 添加图片按钮
				if (!popupWindow.isShowing()) {
					// The scroll view only anchors the window; the popup is placed at the bottom
					// of the screen.
					popupWindow.showAtLocation(scrollView, Gravity.BOTTOM, 0, 0);
				}
				break;
			case R.id.backlayout:
				finish();
				break;

			case R.id.add_assistant:
				// 增减协助人
				if (NetWork.isNetStatue(getApplication())) {
					Intent intent = new Intent(getApplication(), AddassistantActivity.class);
					startActivityForResult(intent, 1);
				}
				break;

			case R.id.add_project:
				// 增加养护项目
				if (NetWork.isNetStatue(getApplication())) {
					Intent intent = new Intent(getApplication(), AddprojectActivity.class);
					startActivityForResult(intent, 2);
				}
				break;
			case R.id.add_image:
				// 增减图片
				if (NetWork.isNetStatue(getApplication())) {
					// Unlike the add button, this route needs a network connection and shows the
					// popup without first checking whether it is already up.
					popupWindow.showAtLocation(scrollView, Gravity.BOTTOM, 0, 0);
				}
				break;
			case R.id.add_parts:
				// 增加配件
				if (NetWork.isNetStatue(getApplication())) {
					Intent intent = new Intent(getApplication(), AddpartsActivity.class);
					startActivityForResult(intent, 3);
				}
				break;
			case R.id.add_maintain:
				// 增加维修
				if (NetWork.isNetStatue(getApplication())) {
					Intent intent = new Intent(getApplication(), AddmaintainActivity.class);
					startActivityForResult(intent, 4);
				}
				break;
			// Choosing a payment way does not change any total, because acc never reads
			// Settlement; the acc call only refreshes the lists and labels.
			case R.id.payments:
				// 顾客施工现场支付
				Settlement = 1;
				payments.setBackgroundResource(R.drawable.btn_bg_price_set);
				account.setBackgroundResource(R.drawable.btn_bg_price_def);
				acc(false);
				break;
			case R.id.account:
				// 计入账目
				Settlement = 2;
				payments.setBackgroundResource(R.drawable.btn_bg_price_def);
				account.setBackgroundResource(R.drawable.btn_bg_price_set);
				acc(false);
				break;
			case R.id.next:
				// 保存结算内容 费用结算
				if (NetWork.isNetStatue(getApplication())) {
					if (Settlement != 0) {
						String url = Configs.url + "OrderServiceApp.svc/OrderJs";
						// Totals and lists come from the last acc run, which follows every change
						// and the layout of newly picked rows; nothing is recomputed here.
						String content1 = JsonUtil.toJson(vmts1);
						String content2 = JsonUtil.toJson(vmts2);
						String content3 = JsonUtil.toJson(vmts3);
						String content4 = JsonUtil.toJson(vmts4);
						try {
							// V_ID is parsed from OrderDao.v_Id as an int; a non-numeric value
							// throws, the catch prints it, and nothing is posted. Money goes out
							// as two-decimal strings, and Settlement passes through the same
							// format, so way 1 is sent as 1.00. The four lists are embedded as
							// JSON strings, not nested arrays.
							body = new JSONStringer().object().key("model").object().key("V_ID")
									.value(Integer.parseInt(OrderDao.v_Id)).key("Id").value(OrderDao.OrderId).key("O_LumpSumFee")
									.value(dcmFmt.format(SumFee)).key("O_AccPrice").value(dcmFmt.format(AccPrice)).key("O_LaborCost")
									.value(dcmFmt.format(LaborCost)).key("O_NonLumpSumFee").value(dcmFmt.format(NonLumpSumFee))
									.key("O_TotalFee").value(dcmFmt.format(TotalFee)).key("O_RescueFee").value(dcmFmt.format(O_RescueFee))
									.key("O_SettlementWay").value((dcmFmt.format(Settlement))).key("O_FeeText")
									.value(ed_describe.getText().toString()).key("Oav_List").value(content1).key("Oml_List")
									.value(content2).key("Oal_List").value(content3).key("Oup_List").value(content4).endObject()
									.endObject();
							// The reply comes back to handler with what OrderJs.
							new Thread(new NetThread.OrderpostThread(handler, url, body, OrderJs)).start();// 提交费用结算
						} catch (Exception e) {
							// A failure while building the body ends here with no toast shown to
							// the user.
							e.printStackTrace();
						}
					} else {
						ToastUtil.showL(getApplication(), "请选择付款方式", true);
					}
				}
				break;
			// The see-through part of the popup dismisses it, as the cancel button does.
			case R.id.popup_checkpic_nothing:
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			case R.id.popup_checkpic_btnmobile:
				// 选择图片
				Intent it = new Intent();
				it.setClass(Ordersettlementctivity.this, PictureChildGridviewActivity.class);
				startActivityForResult(it, 5);
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			case R.id.popup_checkpic_btncamera:
				// 拍照 相机
				Intent inttPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 调用照相机
				// The file path is fixed before the camera starts, so the result handler can fall
				// back to it when no uri comes back.
				out = new File(getPhotopath());
				Uri uri = Uri.fromFile(out);
				inttPhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri); // 将拍取的照片保存到指定URI
				startActivityForResult(inttPhoto, 10);
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			case R.id.popup_checkpic_btncancel:
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			}
		}
	};

	// 初始化弹出框
	private void initPopupView() {
		// The popup spans the screen width and wraps its content height.
		View popupView = LayoutInflater.from(getApplication()).inflate(R.layout.popupwindow_checkpicture, null);
		button_nothing = (LinearLayout) popupView.findViewById(R.id.popup_checkpic_nothing);
		button_mobile = (TextView) popupView.findViewById(R.id.popup_checkpic_btnmobile);
		button_camera = (TextView) popupView.findViewById(R.id.popup_checkpic_btncamera);
		button_cancel = (TextView) popupView.findViewById(R.id.popup_checkpic_btncancel);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable lets a tap outside close the popup. The background
		// drawable is set because older platform versions only dismiss on an outside touch when a
		// background is present.
		popupWindow.setFocusable(true);// 设置允许获取焦点
		popupWindow.setOutsideTouchable(true);// 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// All four popup views use the shared onClickListener, so their handling lives in its
		// popup cases.
		button_nothing.setOnClickListener(onClickListener);
		button_mobile.setOnClickListener(onClickListener);
		button_camera.setOnClickListener(onClickListener);
		button_cancel.setOnClickListener(onClickListener);
	}

	/* 存放图片的路径 */
	private String getPhotopath() {
		// Builds a path under a fixed folder in external storage and creates the folder first. The
		// file name is the current time to the second plus .jpg, so two captures in the same
		// second map to the same file.
		String pathUrl = Environment.getExternalStorageDirectory() + "/mymy/";// 图片文件存放地址
		SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String filename = timeStampFormat.format(new Date());
		String imageName = filename + ".jpg";
		File file = new File(pathUrl);
		// mkdirs returns false when the folder already exists, and the result is not checked
		// either way.
		file.mkdirs();
		pathUrl = pathUrl + imageName;
		return pathUrl;
	}

	/**
	 * Recomputes every total and all four upload lists from scratch, reading the row views rather
	 * than the data lists, then writes TotalFee, SumFee and NonLumpSumFee to their labels. Every
	 * call in this class passes false, so the laid-out children of each list are what count.
	 */
	public void acc(boolean fromAdapters) {
		// Clearing first means each run reflects only the current rows, so repeated calls from
		// watchers, ticks and binds never add the same row twice.
		vmts1.clear();
		vmts2.clear();
		vmts3.clear();
		vmts4.clear();
		SumFee = 0.00;// 约定价
		AccPrice = 0.00;// 配件金额
		LaborCost = 0.00;// 维修费
		NonLumpSumFee = 0.00;// 支出
		TotalFee = 0.00;// 总计
		O_RescueFee = 0.00;// 路程费
		// Worked example: a project at 100 with lump-sum ticked, a repair at 50 without it, a part
		// at 20 x 3 with it, and a rescue fee of 30 give SumFee 160, NonLumpSumFee 50, LaborCost 150,
		// AccPrice 60 and TotalFee 240.
		if (!fromAdapters) {
			// Assistants carry no price; a ticked row only adds its vid to vmts1, and an unticked
			// row is left out.
			for (int i = 0; i < list1.getChildCount(); i++) {
				vmt1 = new OrderAssistantVmt();
				LinearLayout linearLayout = (LinearLayout) list1.getChildAt(i);
				CheckBox check = (CheckBox) linearLayout.findViewById(R.id.check);
				int tyep = check.isChecked() ? 1 : 2;
				if (tyep == 1) {
					vmt1.setO_ID(OrderDao.OrderId);
					vmt1.setV_ID(assistantDao.get(i).getVid());
					vmts1.add(vmt1);
				}
			}

			// Child i is paired with projectDaos entry i, so a child missing from the list, or
			// rows in a different order, would attach prices to the wrong project id.
			for (int i = 0; i < list2.getChildCount(); i++) {
				vmt2 = new MaintList();
				LinearLayout linearLayout = (LinearLayout) list2.getChildAt(i);
				CheckBox check = (CheckBox) linearLayout.findViewById(R.id.check);
				CheckBox checkBox = (CheckBox) linearLayout.findViewById(R.id.select_all);
				EditText price = (EditText) linearLayout.findViewById(R.id.price);
				String ed_price = price.getText().toString().trim();
				// A price that is not a number, empty or half typed such as ".", counts as 0.
				if (!isNumber(ed_price)) {
					ed_price = "0";
				}
				// Only ticked rows count. The lump-sum box then sends the price to SumFee (ticked,
				// flag 1) or NonLumpSumFee (unticked, flag 2), and the same 1/2 flag is uploaded as
				// OML_IsLumpSum.
				int tyep = check.isChecked() ? 1 : 2;
				if (tyep == 1) {
					int tyep2 = checkBox.isChecked() ? 1 : 2;
					if (tyep2 == 1) {
						// Prices are parsed as float before being added to the double totals; 0.1
						// becomes 0.10000000149, and the two-decimal format shows it as 0.10.
						SumFee = SumFee + Float.parseFloat(ed_price);
					} else {
						NonLumpSumFee = NonLumpSumFee + Float.parseFloat(ed_price);
					}
					// The cleaned price is written back, so a rebind after an edit shows the same
					// value and a non-numeric entry comes back as 0.
					projectDaos.get(i).setMlc_Price(ed_price);
					// LaborCost counts every ticked row, lump-sum or not. It is a breakdown inside
					// SumFee plus NonLumpSumFee.
					LaborCost = LaborCost + Float.parseFloat(ed_price);
					vmt2.setO_ID(OrderDao.OrderId);
					vmt2.setOML_IsLumpSum(tyep2);
					vmt2.setM_ID(projectDaos.get(i).getMid());
					vmt2.setOML_LaborCost(ed_price);
					vmts2.add(vmt2);
				}
			}

			// Parts add unit price times count: a unit of 12.5 with count 2 and the lump-sum box
			// ticked puts 25 into SumFee and AccPrice and sends OAL_Money as 25.00.
			for (int i = 0; i < list3.getChildCount(); i++) {
				vmt3 = new OrderAccList();
				LinearLayout linearLayout = (LinearLayout) list3.getChildAt(i);
				CheckBox checkbox1 = (CheckBox) linearLayout.findViewById(R.id.checkBox1);
				CheckBox checkbox2 = (CheckBox) linearLayout.findViewById(R.id.checkBox2);
				TextView te_number = (TextView) linearLayout.findViewById(R.id.te_number);
				EditText price = (EditText) linearLayout.findViewById(R.id.price);

				String ed_price = price.getText().toString().trim();
				if (!isNumber(ed_price)) {
					ed_price = "0";
				}
				// The count comes from the row text that the plus and minus buttons change, and is
				// stored back into the PartsDao below.
				int number = Integer.parseInt(te_number.getText().toString());
				int tyep = checkbox1.isChecked() ? 1 : 2;
				if (tyep == 1) {
					int types2 = checkbox2.isChecked() ? 1 : 2;
					if (types2 == 1) {
						SumFee = SumFee + Float.parseFloat(ed_price) * number;
					} else {
						NonLumpSumFee = NonLumpSumFee + Float.parseFloat(ed_price) * number;
					}
					partsDaos.get(i).setA_price(ed_price);
					partsDaos.get(i).setNumber(number);
					vmt3.setO_ID(OrderDao.OrderId);
					vmt3.setOAL_IsLumpSum(types2);
					vmt3.setAI_ID(partsDaos.get(i).getA_id());
					vmt3.setOAL_Count(number);
					vmt3.setOAL_UnitPrice(ed_price);
					// AccPrice and OAL_Money take the unit price times the count, as SumFee does.
					AccPrice = AccPrice + Float.parseFloat(ed_price) * number;
					vmt3.setOAL_Money(dcmFmt.format(Float.parseFloat(ed_price) * number));
					vmts3.add(vmt3);
				}
			}
			// Repairs apply the project rules above to MaintainDao rows, writing the cleaned price
			// back with setUp_Price.
			for (int i = 0; i < list4.getChildCount(); i++) {
				vmt4 = new MaintainList();
				LinearLayout linearLayout = (LinearLayout) list4.getChildAt(i);
				CheckBox check = (CheckBox) linearLayout.findViewById(R.id.check);
				CheckBox checkBox = (CheckBox) linearLayout.findViewById(R.id.select_all);
				EditText price = (EditText) linearLayout.findViewById(R.id.price);
				String ed_price = price.getText().toString().trim();
				if (!isNumber(ed_price)) {
					ed_price = "0";
				}
				int tyep = check.isChecked() ? 1 : 2;
				if (tyep == 1) {
					int tyep2 = checkBox.isChecked() ? 1 : 2;
					if (tyep2 == 1) {
						SumFee = SumFee + Float.parseFloat(ed_price);
					} else {
						NonLumpSumFee = NonLumpSumFee + Float.parseFloat(ed_price);
					}
					maintainDaos.get(i).setUp_Price(ed_price);
					LaborCost = LaborCost + Float.parseFloat(ed_price);
					vmt4.setO_ID(OrderDao.OrderId);
					vmt4.setOUP_IsLumpSum(tyep2);
					vmt4.setUP_ID(maintainDaos.get(i).getUp_id());
					vmt4.setOUP_LaborCost(ed_price);
					vmts4.add(vmt4);
				}
			}
		} else {
			if (adapter1 != null) {
				for (int i = 0; i < adapter1.getCount(); i++) {
					vmt1 = new OrderAssistantVmt();
					vmt1.setO_ID(OrderDao.OrderId);
					vmt1.setV_ID(assistantDao.get(i).getVid());
					vmts1.add(vmt1);
				}
			}
			if (adapter2 != null) {
				for (int i = 0; i < adapter2.getCount(); i++) {
					vmt2 = new MaintList();
					LinearLayout linearLayout = (LinearLayout) adapter2.getView(i, null, list2);
					CheckBox checkBox = (CheckBox) linearLayout.findViewById(R.id.select_all);
					EditText price = (EditText) linearLayout.findViewById(R.id.price);
					int types = checkBox.isChecked() ? 1 : 2;
					SumFee = SumFee + Float.parseFloat(price.getText().toString());
					LaborCost = LaborCost + Float.parseFloat(price.getText().toString());
					vmt2.setO_ID(OrderDao.OrderId);
					vmt2.setOML_IsLumpSum(types);
					vmt2.setM_ID(projectDaos.get(i).getMid());
					vmt2.setOML_LaborCost(price.getText().toString().trim());
					vmts2.add(vmt2);
				}
			}
			if (adapter3 != null) {
				for (int i = 0; i < adapter3.getCount(); i++) {
					vmt3 = new OrderAccList();
					LinearLayout linearLayout = (LinearLayout) adapter3.getView(i, null, list3);
					CheckBox checkbox = (CheckBox) linearLayout.findViewById(R.id.checkBox2);
					TextView te_number = (TextView) linearLayout.findViewById(R.id.te_number);
					EditText price = (EditText) linearLayout.findViewById(R.id.price);
					int types = checkbox.isChecked() ? 1 : 2;
					SumFee = SumFee + Float.parseFloat(price.getText().toString());
					vmt3.setO_ID(OrderDao.OrderId);
					vmt3.setOAL_IsLumpSum(types);
					vmt3.setAI_ID(partsDaos.get(i).getA_id());
					vmt3.setOAL_Count(Integer.parseInt(te_number.getText().toString().trim()));
					vmt3.setOAL_UnitPrice(partsDaos.get(i).getA_price().trim());
					AccPrice = AccPrice + Float.parseFloat(price.getText().toString().trim());
					vmt3.setOAL_Money(price.getText().toString().trim());
					vmts3.add(vmt3);
				}
			}
			if (adapter4 != null) {
				for (int i = 0; i < adapter4.getCount(); i++) {
					vmt4 = new MaintainList();
					LinearLayout linearLayout = (LinearLayout) adapter4.getView(i, null, list4);
					CheckBox checkBox = (CheckBox) linearLayout.findViewById(R.id.select_all);
					EditText price = (EditText) linearLayout.findViewById(R.id.price);
					int types = checkBox.isChecked() ? 1 : 2;
					SumFee = SumFee + Float.parseFloat(price.getText().toString());
					LaborCost = LaborCost + Float.parseFloat(price.getText().toString());
					vmt4.setO_ID(OrderDao.OrderId);
					vmt4.setOUP_IsLumpSum(types);
					vmt4.setUP_ID(maintainDaos.get(i).getUp_id());
					vmt4.setOUP_LaborCost(price.getText().toString().trim());
					vmts4.add(vmt4);
				}
			}
		}
		// The rescue fee is read whenever the field holds a number, even when its row is hidden for
		// other order types. Other text counts as 0.
		if (isNumber(rescueFee.getText().toString())) {
			// With a rescue fee of 30, lump-sum items of 160 and non-lump-sum items of 50,
			// TotalFee is 240 and the labels read 240.00, 160.00 and 50.00.
			O_RescueFee = Float.parseFloat(rescueFee.getText().toString());
		}
		// LaborCost and AccPrice stay out of the total because their amounts already sit in SumFee
		// or NonLumpSumFee.
		TotalFee = SumFee + NonLumpSumFee + O_RescueFee;// 总计
		// Each label shows the currency sign followed by the two-decimal amount.
		total_cost.setText("￥" + dcmFmt.format(TotalFee));
		contracted.setText("￥" + dcmFmt.format(SumFee));
		pay.setText("￥" + dcmFmt.format(NonLumpSumFee));
	}

	/** Whether the text parses as a price ("" and a half-typed "." do not). */
	private static boolean isNumber(String text) {
		try {
			// Float.parseFloat also accepts forms such as 1e2, which counts as 100, and ignores
			// surrounding whitespace.
			Float.parseFloat(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Handles what OrderJs, the reply to the settlement post. ResultSign 0 means accepted: queued photos
	 * go to the upload service with the order id, and the screen closes 1000 ms later. Any other
	 * sign shows MessageKey. A blank or unparsable reply shows a failure toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case OrderJs:
				try {
					String str = msg.obj.toString();
					if (str != null && !str.equals("")) {
						JSONObject jsonData = new JSONObject(str);
						// A reply with no ResultSign reads as -1, so it takes the MessageKey
						// branch rather than the success branch.
						int ResultSign = jsonData.optInt("ResultSign", -1);
						String MessageKey = jsonData.optString("MessageKey");
						if (ResultSign == 0) {
							// 开启服务上传图片
							if (pathList.size() > 0) {
								Intent i = new Intent();
								i.putStringArrayListExtra("list", pathList);
								i.putExtra("id", OrderDao.OrderId);
								i.putExtra("type", 0);
								i.setAction("startServiceAction");
								// Limiting the intent to this package makes it explicit, which
								// newer platform versions require for startService.
								i.setPackage(getPackageName());
								startService(i);
							}
							ToastUtil.showL(getApplication(), "提交成功", true);
							new Handler().postDelayed(new Runnable() {
								public void run() {
									finish();
								}
							}, 1000);
						} else {
							ToastUtil.showL(getApplication(), MessageKey, true);
						}
					} else {
						ToastUtil.showL(getApplication(), "提交失败，请重试！", true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showL(getApplication(), "提交失败，请重试！", true);
				}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The ids, names and phones lists run in parallel by index. New assistants are appended to
		// assistantDao, and a fresh adapter over the whole list replaces the old one.
		if (resultCode == -10) {
			mids = data.getIntegerArrayListExtra("ids");
			names = data.getStringArrayListExtra("names");
			phones = data.getStringArrayListExtra("phones");
			// An empty pick leaves the list and its adapter unchanged.
			if (names.size() > 0) {
				for (int i = 0; i < names.size(); i++) {
					AssistantDao dao = new AssistantDao();
					dao.setVid(mids.get(i));
					dao.setName(names.get(i));
					dao.setMoblie(phones.get(i));
					assistantDao.add(dao);
				}
				adapter1 = new AddassistantAdapter(getApplication(), assistantDao, 1);
				list1.setAdapter(adapter1);
			}

		} else if (resultCode == -2) {
			mids = data.getIntegerArrayListExtra("ids");
			names = data.getStringArrayListExtra("names");
			phones = data.getStringArrayListExtra("prices");
			if (names.size() > 0) {
				for (int i = 0; i < names.size(); i++) {
					ProjectDao dao = new ProjectDao();
					dao.setMid(mids.get(i));
					dao.setM_name(names.get(i));
					dao.setMlc_Price(phones.get(i));
					projectDaos.add(dao);
				}
				adapter2 = new AddprojectAdapter(getApplication(), projectDaos, 1);
				list2.setAdapter(adapter2);
			}

		} else if (resultCode == -3) {
			mids = data.getIntegerArrayListExtra("ids");
			names = data.getStringArrayListExtra("names");
			phones = data.getStringArrayListExtra("prices");
			if (names.size() > 0) {
				for (int i = 0; i < names.size(); i++) {
					PartsDao dao = new PartsDao();
					dao.setA_id(mids.get(i));
					dao.setA_name(names.get(i));
					dao.setA_price(phones.get(i));
					// New parts start at count 1, the floor the minus button will not go below.
					dao.setNumber(1);
					partsDaos.add(dao);
				}
				adapter3 = new AddpartsAdapter(getApplication(), partsDaos, 1);
				list3.setAdapter(adapter3);
			}
		} else if (resultCode == -4) {
			mids = data.getIntegerArrayListExtra("ids");
			names = data.getStringArrayListExtra("names");
			phones = data.getStringArrayListExtra("prices");
			if (names.size() > 0) {
				for (int i = 0; i < names.size(); i++) {
					MaintainDao dao = new MaintainDao();
					dao.setUp_id(mids.get(i));
					dao.setUp_name(names.get(i));
					dao.setUp_Price(phones.get(i));
					maintainDaos.add(dao);
				}
				adapter4 = new AddmaintainAdapter(getApplication(), maintainDaos, 1);
				list4.setAdapter(adapter4);
			}
		} else if (requestCode == 10 && resultCode == RESULT_OK) {
			// 通过照相获得图片并显示出来 并添加路径数组
			String picturePath = "";
			// With EXTRA_OUTPUT set, data can come back null or without a uri. The photo is then at
			// the file chosen before the camera started.
			if (data != null && data.getData() != null) {
				// 相机返回了内容地址时从媒体库查出文件路径
				Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
				// The path is read from the media store's data column of the first result row.
				if (cursor.moveToFirst()) {
					picturePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				}
				cursor.close();
			} else {
				picturePath = out.getAbsolutePath();
			}

			pathList.add(picturePath);

			// Copied into a final local so the delete click sends exactly this path to the delete
			// screen.
			final String pathString = picturePath;

			ImageView childView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, heigh);
			params.setMargins(5, 5, 5, 5);
			childView.setLayoutParams(params);
			childView.setAdjustViewBounds(true);
			childView.setBackgroundResource(R.drawable.icon_add);// 用于设置默认背景图片
			bitmapUtils.display(childView, picturePath);
			// Inserted at index 0, so the newest thumbnail comes first and the add button stays
			// last.
			addImageLayout.addView(childView, 0);

			// 新开一个acticity删除图片
			childView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(Ordersettlementctivity.this, DeletePictureActivity.class);
					intent.putExtra("path", pathString);
					startActivityForResult(intent, 100);
				}
			});
		} else if (requestCode == 5 && resultCode == 50) {
			// 选择图片
			ArrayList<String> pathLists = data.getStringArrayListExtra("data");
			// The whole batch is refused when it would exceed 9 in total: 7 held plus 3 picked
			// gives 10, so none of the 3 are added.
			if (pathList.size() + pathLists.size() > 9) {
				ToastUtil.showL(getApplication(), "最多只能选中9张图片", true);
			} else {
				for (int i = 0; i < pathLists.size(); i++) {
					final String pathString = pathLists.get(i);
					ImageView childView = new ImageView(getApplication());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, heigh);
					params.setMargins(5, 5, 5, 5);
					childView.setLayoutParams(params);
					childView.setAdjustViewBounds(true);
					childView.setBackgroundResource(R.drawable.icon_add);// 用于设置默认背景图片
					bitmapUtils.display(childView, pathString);
					addImageLayout.addView(childView, 0);
					pathList.add(pathString);
					// 新开一个acticity删除图片
					childView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(Ordersettlementctivity.this, DeletePictureActivity.class);
							intent.putExtra("path", pathString);
							startActivityForResult(intent, 100);
						}
					});
				}
			}
		} else if (requestCode == 100 && resultCode == 100) {
			// The delete screen returns the path to drop; a path not in pathList changes nothing.
			final String pathStr = data.getStringExtra("path");
			if (pathList.contains(pathStr)) {
				pathList.remove(pathStr);
				// Everything is removed and rebuilt instead of finding the matching thumbnail. The
				// add button is recreated with id 100 so its clicks still reach case 100.
				addImageLayout.removeAllViews();
				button_addImageView = new ImageView(this);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, heigh);
				params1.setMargins(5, 5, 5, 5);
				button_addImageView.setLayoutParams(params1);
				button_addImageView.setId(100);
				button_addImageView.setAdjustViewBounds(true);
				button_addImageView.setBackgroundResource(R.drawable.icon_add);// 用于设置默认背景图片
				addImageLayout.addView(button_addImageView);
				button_addImageView.setOnClickListener(onClickListener);
				// Each remaining path is inserted at index 0, so with [a, b] left the row reads b,
				// a, then the add button, the same order the add branches produce.
				for (int i = 0; i < pathList.size(); i++) {
					final String pathString = pathList.get(i);
					ImageView childView = new ImageView(getApplication());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, heigh);
					params.setMargins(5, 5, 5, 5);
					childView.setLayoutParams(params);
					childView.setAdjustViewBounds(true);
					childView.setBackgroundResource(R.drawable.icon_add);// 用于设置默认背景图片
					bitmapUtils.display(childView, pathString);
					addImageLayout.addView(childView, 0);

					// 新开一个acticity删除图片
					childView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(Ordersettlementctivity.this, DeletePictureActivity.class);
							intent.putExtra("path", pathString);
							startActivityForResult(intent, 100);
						}
					});
				}
			}
		}
		// Each row's getView runs acc before the row is a child of its list, so the totals and
		// the lists to post are recomputed once the picked rows are laid out.
		handler.post(new Runnable() {
			public void run() {
				acc(false);
			}
		});
	}

	/**
	 * 协助人Adapter
	 * 
	 */
	public class AddassistantAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		Context mContext;
		List<AssistantDao> list;
		int type;

		public AddassistantAdapter(Context mContext, List<AssistantDao> list, int type) {
			this.mInflater = LayoutInflater.from(mContext);
			this.mContext = mContext;
			this.list = list;
			this.type = type;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.add_assistant_list, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.phone = (TextView) convertView.findViewById(R.id.phone);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(list.get(position).getName());
			holder.phone.setText(list.get(position).getMoblie());
			if (type == 1) {
				holder.checkBox.setChecked(true);
			}
			// The tick listener only reruns acc; acc reads the checkbox state itself.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					acc(false);
				}
			});
			// acc runs on every bind, before the row is a child of the list, so it misses this row;
			// onActivityResult recomputes once the rows are laid out.
			acc(false);
			return convertView;
		}

		private class ViewHolder {
			TextView name;
			TextView phone;
			CheckBox checkBox;
		}
	}

	/**
	 * 养护项目Adapter
	 * 
	 */
	class AddprojectAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		Context mContext;
		List<ProjectDao> list;
		int type;

		public AddprojectAdapter(Context mContext, List<ProjectDao> list, int type) {
			this.mInflater = LayoutInflater.from(mContext);
			this.mContext = mContext;
			this.list = list;
			this.type = type;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.add_project_list, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.price = (EditText) convertView.findViewById(R.id.price);
				// The watcher is attached once per inflated view, not on each bind, so a recycled
				// row keeps a single watcher. Setting the price text on bind also fires it and
				// reruns acc.
				holder.price.addTextChangedListener(textWatcher);
				holder.check = (CheckBox) convertView.findViewById(R.id.check);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_all);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (type == 1) {
				holder.check.setChecked(true);
				holder.checkBox.setVisibility(View.VISIBLE);
			}
			holder.name.setText(list.get(position).getM_name());
			holder.price.setText(list.get(position).getMlc_Price());
			holder.check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					acc(false);
				}
			});
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					acc(false);
				}
			});
			acc(false);
			return convertView;
		}

		private class ViewHolder {
			TextView name;
			EditText price;
			CheckBox check;
			CheckBox checkBox;

		}
	}

	/**
	 * 配件Adapter
	 * 
	 */
	class AddpartsAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		Context mContext;
		List<PartsDao> list;
		int type;

		public AddpartsAdapter(Context mContext, List<PartsDao> list, int type) {
			this.mInflater = LayoutInflater.from(mContext);
			this.mContext = mContext;
			this.list = list;
			this.type = type;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.add_parts_list, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.price = (EditText) convertView.findViewById(R.id.price);
				holder.price.addTextChangedListener(textWatcher);
				holder.li_number = (LinearLayout) convertView.findViewById(R.id.li_number);
				holder.te_number = (TextView) convertView.findViewById(R.id.te_number);
				holder.jia = (ImageButton) convertView.findViewById(R.id.jia);
				holder.jian = (ImageButton) convertView.findViewById(R.id.jian);
				holder.checkBox1 = (CheckBox) convertView.findViewById(R.id.checkBox1);
				holder.checkBox2 = (CheckBox) convertView.findViewById(R.id.checkBox2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(list.get(position).getA_name());
			holder.price.setText(list.get(position).getA_price());
			// The count text comes from the PartsDao, which acc keeps in step with what the row
			// shows.
			holder.te_number.setText(String.valueOf(list.get(position).getNumber()));
			if (type == 1) {
				holder.li_number.setVisibility(View.VISIBLE);
				holder.checkBox1.setChecked(true);
				holder.checkBox2.setVisibility(View.VISIBLE);
			}
			holder.checkBox1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					acc(false);
				}
			});
			holder.checkBox2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					acc(false);
				}
			});

			// The holder is copied to a final local so the plus and minus handlers can update this
			// row's count text.
			final ViewHolder holder1 = holder;
			holder.jian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Minus stops at 1, and at count 1 the click does nothing. Count 3 becomes 2
					// in the text, then acc reads 2 and stores it in the PartsDao.
					if (list.get(position).getNumber() > 1) {
						number = list.get(position).getNumber();
						number = number - 1;
						holder1.te_number.setText(String.valueOf(number));
						acc(false);
					}
				}
			});
			holder.jia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Plus has no upper bound: count 3 becomes 4 in the text before acc stores it.
					number = list.get(position).getNumber();
					number = number + 1;
					holder1.te_number.setText(String.valueOf(number));
					acc(false);
				}
			});
			acc(false);
			return convertView;
		}

		private class ViewHolder {
			TextView name;
			TextView te_number;
			LinearLayout li_number;
			EditText price;
			CheckBox checkBox1;
			CheckBox checkBox2;
			ImageButton jian;
			ImageButton jia;
		}
	}

	/**
	 * 维修Adapter
	 * 
	 */
	class AddmaintainAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		Context mContext;
		List<MaintainDao> list;
		int type;

		public AddmaintainAdapter(Context mContext, List<MaintainDao> list, int type) {
			this.mInflater = LayoutInflater.from(mContext);
			this.mContext = mContext;
			this.list = list;
			this.type = type;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.add_maintain_list, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.price = (EditText) convertView.findViewById(R.id.price);
				holder.price.addTextChangedListener(textWatcher);
				holder.check = (CheckBox) convertView.findViewById(R.id.check);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_all);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (type == 1) {
				holder.check.setChecked(true);
				holder.checkBox.setVisibility(View.VISIBLE);
			}
			holder.name.setText(list.get(position).getUp_name());
			holder.price.setText(list.get(position).getUp_Price());
			holder.check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					acc(false);
				}
			});
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					acc(false);
				}
			});
			acc(false);
			return convertView;
		}

		private class ViewHolder {
			TextView name;
			EditText price;
			CheckBox check;
			CheckBox checkBox;

		}
	}

	/**
	 * EditTeXt添加监听
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			acc(false);
		}
	};
}
