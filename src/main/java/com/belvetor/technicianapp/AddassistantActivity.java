package com.belvetor.technicianapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvetor.bean.NameAndMoblie;
import com.belvetor.common.BaseActivity;
import com.belvetor.common.Configs;
import com.belvetor.common.NetThread;
import com.belvetor.dao.OrderDao;
import com.belvetor.list.ListViewForScrollView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 增减协助人: the station's other technicians with a search box. Confirm returns the ticked rows
 * to Ordersettlementctivity with result code -10 and the extras "ids", "names" and "phones".
 */
public class AddassistantActivity extends BaseActivity {
	LinearLayout backlayout;
	TextView rightlayout;// 确定
	EditText search;
	ListViewForScrollView list;
	List<NameAndMoblie> andMoblies = new ArrayList<NameAndMoblie>();
	private final int GetList = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_assistant);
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
			String url = Configs.url + "VmtServiceApp.svc/GetVmtList?V_ID=" + OrderDao.v_Id + "&queryValue=" + URLEncoder.encode(str, "utf-8");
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
				ArrayList<String> phones = new ArrayList<String>();
				for (int i = 0; i < list.getChildCount(); i++) {
					CheckBox check = (CheckBox) list.getChildAt(i).findViewById(R.id.check);
					if (check.isChecked()) {
						ids.add(andMoblies.get(i).getId());
						names.add(andMoblies.get(i).getName());
						phones.add(andMoblies.get(i).getMoblie());
					}
				}
				Intent intent = new Intent();
				intent.putIntegerArrayListExtra("ids", ids);
				intent.putStringArrayListExtra("names", names);
				intent.putStringArrayListExtra("phones", phones);
				setResult(-10, intent);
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
						andMoblies = new Gson().fromJson(str, new TypeToken<List<NameAndMoblie>>() {
						}.getType());
						list.setAdapter(new AssistantAdapter(getApplication(), andMoblies));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * One technician per row: name, mobile and an unticked box.
	 */
	class AssistantAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		List<NameAndMoblie> list;

		public AssistantAdapter(Context context, List<NameAndMoblie> list) {
			mInflater = LayoutInflater.from(context);
			this.list = list;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.add_assistant_list, null);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getName());
			((TextView) convertView.findViewById(R.id.phone)).setText(list.get(position).getMoblie());
			return convertView;
		}
	}
}
