/*
 * Fetches the technicians of station OrderDao.v_Id from the server and lets the user pick one.
 * Each request runs a NetThread.carDataThread on a new thread with the GetVmtList code, and
 * handler matches that code on msg.what. The handler parses the JSON reply into andMoblies and
 * puts it in a fresh MyAdapter. Typing in the search box sends a new request with the text, but
 * only while the network is up. Tapping a row returns that entry's id, name and phone with
 * RESULT_OK, so the tap index must refer to the same andMoblies that the adapter shows.
 */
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvetor.bean.NameAndMoblie;
import com.belvetor.common.BaseActivity;
import com.belvetor.common.Configs;
import com.belvetor.common.NetThread;
import com.belvetor.common.NetWork;
import com.belvetor.dao.OrderDao;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks another technician of OrderDao.v_Id's station and hands his id, name and phone back to
 * ReassignmentActivity.
 */
public class ChooseNameActivity extends BaseActivity {
	LinearLayout backlayout;
	ListView lv_list;
	EditText search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		setContentView(R.layout.choose_name);
		backlayout = (LinearLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(onClickListener);
		lv_list = (ListView) findViewById(R.id.lv_list);
		search = (EditText) findViewById(R.id.search);
		search.addTextChangedListener(textWatcher);
		// position indexes andMoblies, and the adapter is built over that same list each time it
		// is replaced, so a tapped row and its bean always match.
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// The caller reads the three extras "id", "name" and "phone".
				intent.putExtra("id", andMoblies.get(position).getId());
				intent.putExtra("name", andMoblies.get(position).getName());
				intent.putExtra("phone", andMoblies.get(position).getMoblie());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// The first request goes out with an empty queryValue, before anything has been typed.
		getVmtList("");
	}

	/**
	 * The list starts empty and is swapped for a new list on every non-empty reply, not merged
	 * with the old one.
	 */
	List<NameAndMoblie> andMoblies = new ArrayList<NameAndMoblie>();
	private final int GetVmtList = 1;

	/**
	 * URLEncoder turns the text into form encoding, so "ab c" is sent as "ab+c". If encoding
	 * fails, the exception is printed and no request is sent.
	 */
	public void getVmtList(String queryValue) {
		try {
			String url = Configs.url + "VmtServiceApp.svc/GetVmtList?V_ID="
					+ OrderDao.v_Id + "&queryValue="
					+ URLEncoder.encode(queryValue, "utf-8");
			new Thread(new NetThread.carDataThread(handler, url, GetVmtList))
					.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit can start a request. Each reply replaces the list, so the screen shows
			// whichever reply the handler receives last.
			if (NetWork.isNetStatue(getApplication())) {
				getVmtList(s.toString());
			}
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backlayout:
				finish();
				break;

			default:
				break;
			}
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GetVmtList:// 技师列表
				try {
					String s = msg.obj.toString();
					// An empty reply leaves the current list and adapter as they are. A reply that
					// Gson cannot parse is caught below and also leaves them unchanged.
					if (!s.equals("")) {
						andMoblies = new Gson().fromJson(s,
								new TypeToken<List<NameAndMoblie>>() {
								}.getType());
						// A new adapter is made for each reply, and it holds the new list by
						// reference.
						lv_list.setAdapter(new MyAdapter(ChooseNameActivity.this,
								andMoblies));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	/**
	 * One row per technician: his name over his mobile number.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		List<NameAndMoblie> list;

		public MyAdapter(Context context, List<NameAndMoblie> list) {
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
			// The row id is just the position, so the listener's id argument equals position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a missing recycled view is inflated. Both texts are set on every call, so a
			// reused row never shows a previous technician.
			if (convertView == null) {
				convertView = mInflater.inflate(
						android.R.layout.simple_list_item_2, parent, false);
			}
			((TextView) convertView.findViewById(android.R.id.text1))
					.setText(list.get(position).getName());
			((TextView) convertView.findViewById(android.R.id.text2))
					.setText(list.get(position).getMoblie());
			return convertView;
		}

	}
}
