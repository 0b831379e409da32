package com.belvetor.technicianapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvetor.adapter.AddprojectAdapter;
import com.belvetor.bean.ProjectDao;
import com.belvetor.common.BaseActivity;
import com.belvetor.common.Configs;
import com.belvetor.common.NetThread;
import com.belvetor.list.ListViewForScrollView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 增加养护项目: the labour catalogue with a search box. Confirm returns the ticked rows to
 * Ordersettlementctivity with result code -2 and the extras "ids", "names" and "prices".
 */
public class AddprojectActivity extends BaseActivity {
	LinearLayout backlayout;
	TextView rightlayout;// 确定
	EditText search;
	ListViewForScrollView list;
	List<ProjectDao> projectDaos = new ArrayList<ProjectDao>();
	private final int GetList = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_project);
		backlayout = (LinearLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(onClickListener);
		rightlayout = (TextView) findViewById(R.id.rightlayout);
		rightlayout.setOnClickListener(onClickListener);
		list = (ListViewForScrollView) findViewById(R.id.list);
		search = (EditText) findViewById(R.id.search);
		search.addTextChangedListener(textWatcher);
		load("");
	}

	private void load(String str) {
		try {
			String url = Configs.url + "MaintainLaborCostServiceApp.svc/List?queryValue=" + URLEncoder.encode(str, "utf-8");
			new Thread(new NetThread.carDataThread(handler, url, GetList)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			load(s.toString());
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backlayout:
				finish();
				break;
			case R.id.rightlayout:
				// Every row is laid out (ListViewForScrollView), so child i is item i.
				ArrayList<Integer> ids = new ArrayList<Integer>();
				ArrayList<String> names = new ArrayList<String>();
				ArrayList<String> prices = new ArrayList<String>();
				for (int i = 0; i < list.getChildCount(); i++) {
					CheckBox check = (CheckBox) list.getChildAt(i).findViewById(R.id.check);
					if (check.isChecked()) {
						ids.add(projectDaos.get(i).getMid());
						names.add(projectDaos.get(i).getM_name());
						prices.add(projectDaos.get(i).getMlc_Price());
					}
				}
				Intent intent = new Intent();
				intent.putIntegerArrayListExtra("ids", ids);
				intent.putStringArrayListExtra("names", names);
				intent.putStringArrayListExtra("prices", prices);
				setResult(-2, intent);
				finish();
				break;
			}
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GetList:
				try {
					String str = msg.obj.toString();
					if (!str.equals("")) {
						projectDaos = new Gson().fromJson(str, new TypeToken<List<ProjectDao>>() {
						}.getType());
						list.setAdapter(new AddprojectAdapter(getApplication(), projectDaos, 0));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
}
