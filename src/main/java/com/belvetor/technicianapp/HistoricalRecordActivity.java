/*
 * Fetches the maintenance records of one order from the order service and shows them in a list.
 * init builds the request from the "oid" extra and starts a network thread. The reply arrives
 * through handler as a GetOrder message, and its JSON "orderUpKeepList" array is parsed with Gson
 * into MaintainDao objects and bound through AddmaintainAdapter. An empty reply or any parse
 * failure shows a retry toast.
 */
package com.belvetor.technicianapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvetor.adapter.AddmaintainAdapter;
import com.belvetor.bean.MaintainDao;
import com.belvetor.common.BaseActivity;
import com.belvetor.common.Configs;
import com.belvetor.common.NetThread;
import com.belvetor.common.ToastUtil;
import com.belvetor.list.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Type HistoricalRecordActivity
 * @desc 历史维保记录
 */
public class HistoricalRecordActivity extends BaseActivity {
	private int mOid;
	LinearLayout backlayout;
	ListViewForScrollView list;
	List<MaintainDao> orderUpKeepList = new ArrayList<MaintainDao>();
	private final int GetOrder = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		setContentView(R.layout.historical_record);
		// Without an "oid" extra, the query falls back to order id 1.
		mOid = this.getIntent().getIntExtra("oid", 1);
		backlayout = (LinearLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(onClickListener);
		list = (ListViewForScrollView) findViewById(R.id.list);

		//显示首行,不需要的话可不用
		list.smoothScrollToPosition(0, 0);
		String url = Configs.url + "OrderServiceApp.svc/Order_Audit?Id=" + mOid;
		new NetThread.carDataThread(handler, url, GetOrder).start();
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backlayout:
				finish();
				break;
			}
		}
	};

	/**
	 * 消息处理
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GetOrder:
				try {

					// If msg.obj is null, this line throws and the catch below shows the same
					// retry toast.
					String result = msg.obj.toString();
					if (result != null && !result.equals("")) {
						JSONObject jsonObject = new JSONObject(result);
						Gson gson = new Gson();
						// A missing or null array leaves the list without an adapter and shows no
						// toast.
						if (!jsonObject.isNull("orderUpKeepList")) {
							JSONArray jsonArray3 = jsonObject.getJSONArray("orderUpKeepList");
							// The anonymous TypeToken subclass keeps the generic List<MaintainDao>
							// type at runtime, so Gson builds MaintainDao elements. The field is
							// replaced with the new list, not filled in place.
							orderUpKeepList = gson.fromJson(jsonArray3.toString(), new TypeToken<List<MaintainDao>>() {
							}.getType());

							AddmaintainAdapter adapter3 = new AddmaintainAdapter(
									HistoricalRecordActivity.this.getApplication(), orderUpKeepList, 1);
							list.setAdapter(adapter3);
						}
					} else {
						ToastUtil.showL(getApplication(), "数据刷新失败，请重试！", true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showL(getApplication(), "数据刷新失败，请重试！", true);
				}
				break;
			}
		}
	};
}
