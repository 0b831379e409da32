/*
 * Shows the technician's orders in two tabs, current and history, each a fragment swapped into
 * myorder_content, plus a search panel that the right-hand header toggles. Start and end times
 * come back from DateTimePickActivity under request codes 1 and 2. Search passes the keyword and
 * both times to the OrderSearch supplied through setOrderSearch, then clears the panel and the
 * static picker state in DateTimePickActivity. onCreate selects the current tab, and onDestroy
 * sets the static INDEX back to -1.
 */
package com.belvetor.technicianapp;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetor.bean.OrderSearch;
import com.belvetor.common.BaseActivity;
import com.belvetor.common.NetWork;
import com.belvetor.fragment.CurrentJourneyFragment;
import com.belvetor.fragment.HistoryJourneyFragment;

/**
 * 我的订单
 */
@SuppressLint("HandlerLeak")
public class MyOrderActivity extends BaseActivity {

	private LinearLayout button_back;
	private TextView currentBtn;
	private TextView historyBtn;
	private FrameLayout content;
	LinearLayout myorder_rightlayout;

	private CurrentJourneyFragment currentFragment;
	private HistoryJourneyFragment historyFragment;

	// 订单查询界面
	LinearLayout orderSearchLayout;
	// 分割员查询
	EditText orderSearch_splite;
	// 开始时间
	TextView orderSearch_startTime;
	// 结束时间
	TextView orderSearch_endTime;
	// 查询
	TextView orderSearch_btnSearch;
	// 取消
	TextView orderSearch_btnCancel;

	// 判断是进行中的订单还是历史订单，“-1”为初始值
	public static int INDEX = -1;

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			FragmentManager fm = getFragmentManager();
			fm.beginTransaction();
			switch (v.getId()) {
			case R.id.myorder_backlayout:
				finish();
				break;
			case R.id.myorder_rightlayout:
				// The header only shows or hides the panel and opens no page, so it makes no
				// network check.
				if (orderSearchLayout.getVisibility() == View.GONE) {
					orderSearchLayout.setVisibility(View.VISIBLE);
				} else {
					orderSearchLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.myorder_currentorder:

				// 判断网络是否正常
				if (!NetWork.isNetStatue(getApplication())) {
					return;
				}

				// The button style and the fragment change together, so the highlighted tab
				// matches the list shown. An offline tap returns before either one changes.
				switchBtn(1);
				setDefaultFragment(1);
				break;
			case R.id.myorder_historyorder:

				// 判断网络是否正常
				if (!NetWork.isNetStatue(getApplication())) {
					return;
				}

				switchBtn(2);
				setDefaultFragment(2);
				break;
			case R.id.orderSearch_startTime:

				// 判断网络是否正常
				if (!NetWork.isNetStatue(getApplication())) {
					return;
				}

				Intent intent = new Intent();
				intent.setClass(MyOrderActivity.this,
						DateTimePickActivity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 1);
				break;
			case R.id.orderSearch_endTime:

				// 判断网络是否正常
				if (!NetWork.isNetStatue(getApplication())) {
					return;
				}

				Intent intent2 = new Intent();
				intent2.setClass(MyOrderActivity.this,
						DateTimePickActivity.class);
				intent2.putExtra("type", 2);
				startActivityForResult(intent2, 2);
				break;
			case R.id.orderSearch_btnSearch:

				// 判断网络是否正常
				if (!NetWork.isNetStatue(getApplication())) {
					return;
				}

				// 操作view
				orderSearchLayout.setVisibility(View.GONE);
				// 操作数据
				String spliteStr = orderSearch_splite.getText().toString();
				String startTimeStr = orderSearch_startTime.getText()
						.toString();
				String endTimeStr = orderSearch_endTime.getText().toString();

				// 查询指令
				orderSearch.searchOrder(spliteStr, startTimeStr, endTimeStr);

				// Clearing the fields, setting DateTimePickActivity.from to -1 and emptying
				// saveTimeString lets the next search start without the last picked times. Cancel
				// does the same reset without searching.
				orderSearch_splite.setText("");
				orderSearch_startTime.setText("");
				orderSearch_endTime.setText("");
				DateTimePickActivity.from = -1;
				DateTimePickActivity.saveTimeString = "";
				break;
			case R.id.orderSearch_btnCancel:
				// 操作view
				orderSearchLayout.setVisibility(View.GONE);
				// 数据
				orderSearch_splite.setText("");
				orderSearch_startTime.setText("");
				orderSearch_endTime.setText("");
				DateTimePickActivity.from = -1;
				DateTimePickActivity.saveTimeString = "";
				break;
			}
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	private OrderSearch orderSearch;

	/**
	 * Stores the object that receives search requests; a later call replaces the earlier one.
	 */
	public void setOrderSearch(OrderSearch orderSearch) {

		this.orderSearch = orderSearch;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		init();

		// init must run first, because the fragment replace needs myorder_content in the layout
		// and switchBtn needs both tab views.
		setDefaultFragment(1);
		switchBtn(1);
	}

	public void init() {
		this.setContentView(R.layout.my_order);

		button_back = (LinearLayout) findViewById(R.id.myorder_backlayout);
		button_back.setOnClickListener(onClickListener);

		currentBtn = (TextView) findViewById(R.id.myorder_currentorder);
		currentBtn.setOnClickListener(onClickListener);

		historyBtn = (TextView) findViewById(R.id.myorder_historyorder);
		historyBtn.setOnClickListener(onClickListener);

		content = (FrameLayout) findViewById(R.id.myorder_content);

		myorder_rightlayout = (LinearLayout) findViewById(R.id.myorder_rightlayout);
		myorder_rightlayout.setOnClickListener(onClickListener);

		// 订单查询
		orderSearchLayout = (LinearLayout) findViewById(R.id.orderSearchLayout);
		orderSearch_splite = (EditText) findViewById(R.id.orderSearch_splite);
		orderSearch_startTime = (TextView) findViewById(R.id.orderSearch_startTime);
		orderSearch_startTime.setOnClickListener(onClickListener);

		orderSearch_endTime = (TextView) findViewById(R.id.orderSearch_endTime);
		orderSearch_endTime.setOnClickListener(onClickListener);

		orderSearch_btnSearch = (TextView) findViewById(R.id.orderSearch_btnSearch);
		orderSearch_btnSearch.setOnClickListener(onClickListener);

		orderSearch_btnCancel = (TextView) findViewById(R.id.orderSearch_btnCancel);
		orderSearch_btnCancel.setOnClickListener(onClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1 with result 10 and request 2 with result 20 are accepted, so a cancel or
		// a mismatched code leaves both time fields unchanged. For an accepted pair, data must be
		// non-null.
		super.onActivityResult(requestCode, resultCode, data);

		// 回传时间
		if ((requestCode == 1) && (resultCode == 10)) {
			String datetimeString = data.getStringExtra("datetime");
			orderSearch_startTime.setText(datetimeString);
		} else if ((requestCode == 2) && (resultCode == 20)) {
			String datetimeString = data.getStringExtra("datetime");
			orderSearch_endTime.setText(datetimeString);
		}
	}

	@Override
	protected void onDestroy() {

		// INDEX is static and outlives this activity, so setting it here gives the next visit the
		// initial -1 again.
		INDEX = -1;
		super.onDestroy();
	}

	/**
	 * 设置显示的界面
	 */
	private void setDefaultFragment(int i) {
		FragmentManager fm = getFragmentManager();
		// Each tab's fragment is created once and then reused, so returning to a tab puts the same
		// instance back in the container. Any i other than 1 or 2 commits an empty transaction and
		// leaves the current fragment in place.
		FragmentTransaction transaction = fm.beginTransaction();
		switch (i) {
		case 1:
			if (currentFragment == null) {
				currentFragment = new CurrentJourneyFragment();
			}

			transaction.replace(R.id.myorder_content, currentFragment);
			break;
		case 2:
			if (historyFragment == null) {
				historyFragment = new HistoryJourneyFragment();
			}
			transaction.replace(R.id.myorder_content, historyFragment);
			break;
		}
		// 需要对事务提交，不然transaction中添加的Fragment和删除的Fragment操作都不会体现出来
		transaction.commit();
	}

	/**
	 * 切换按钮样式
	 */
	private void switchBtn(int index) {
		// Both tabs are first reset to the unselected look and then only the chosen one is
		// highlighted, so an index other than 1 or 2 leaves neither tab highlighted.
		currentBtn.setBackgroundResource(R.drawable.bg_order_left_def);
		currentBtn.setTextColor(Color.WHITE);

		historyBtn.setBackgroundResource(R.drawable.bg_order_right_def);
		historyBtn.setTextColor(Color.WHITE);

		switch (index) {
		case 1:
			currentBtn.setBackgroundResource(R.drawable.bg_order_left_set);
			currentBtn.setTextColor(Color.rgb(27, 157, 255));
			break;
		case 2:
			historyBtn.setBackgroundResource(R.drawable.bg_order_right_set);
			historyBtn.setTextColor(Color.rgb(27, 157, 255));
			break;
		}
	}
}
