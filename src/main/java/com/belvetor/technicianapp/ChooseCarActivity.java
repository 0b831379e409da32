/*
 * Lets the user pick a service vehicle and hands the choice back to the calling screen. On start
 * it loads the vehicles for OrderDao.v_Id with an empty query, and each edit of the search box
 * sends a new query. Every reply goes through handler, which rebuilds carInfoDaos and gives the
 * list a fresh MyAdapter. Tapping a row returns that row's sv_id and car text as the "id" and
 * "name" extras with RESULT_OK and closes the screen.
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
import com.belvetor.bean.CarInfoDao;
import com.belvetor.bean.NameAndMoblie;
import com.belvetor.common.BaseActivity;
import com.belvetor.common.Configs;
import com.belvetor.common.NetThread;
import com.belvetor.common.NetWork;
import com.belvetor.dao.OrderDao;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ChooseCarActivity extends BaseActivity {
	LinearLayout backlayout;
	TextView toptitle;
	ListView car_list;
	EditText search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		setContentView(R.layout.choose_car);
		backlayout = (LinearLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(onClickListener);
		toptitle = (TextView) findViewById(R.id.toptitle);
		car_list = (ListView) findViewById(R.id.car_list);
		search = (EditText) findViewById(R.id.search);
		search.addTextChangedListener(textWatcher);
		car_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getApplication(),
						TakeCarActivity.class);
				// position indexes carInfoDaos directly; this holds because every adapter set on
				// car_list is built from that same list.
				intent.putExtra("id", carInfoDaos.get(position).getSv_id());
				intent.putExtra("name", carInfoDaos.get(position).getCarInfo());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// The first load sends an empty queryValue and goes straight to handler, so it bypasses
		// the search-text check below.
		String url = Configs.url
				+ "ServiceVehcServiceApp.svc/GetServiceVehc?V_ID="
				+ OrderDao.v_Id + "&queryValue=";
		new Thread(new NetThread.carDataThread(handler, url, GetServiceVehc))
				.start();

	}

	List<CarInfoDao> carInfoDaos = new ArrayList<CarInfoDao>();
	List<NameAndMoblie> andMoblies = new ArrayList<NameAndMoblie>();
	private final int GetServiceVehc = 1;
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

			// Every edit starts a new request. Replies can arrive in any order; only the reply for
			// the text still in the box fills the list.
			if (NetWork.isNetStatue(getApplication())) {
				search.setFocusable(true);
				String str = s.toString();

				if (str != null) {
					try {
						// 查询车辆信息的接口
						String url = Configs.url
								+ "ServiceVehcServiceApp.svc/GetServiceVehc?V_ID="
								+ OrderDao.v_Id + "&queryValue="
								+ URLEncoder.encode(str, "utf-8");
						final String query = str;
						// This wrapper Handler is created in the UI callback, so it runs on the
						// main thread and compares the query it was built for with the box's
						// current text. For example, after typing "A" then "AB", a late reply for
						// "A" is dropped.
						new Thread(new NetThread.carDataThread(new Handler() {
							public void handleMessage(Message msg) {
								if (query.equals(search.getText().toString())) {
									// handleMessage is called directly, so the reply is processed
									// at once on the same thread.
									handler.handleMessage(msg);
								}
							}
						}, url, GetServiceVehc)).start();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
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
			case GetServiceVehc:// 车辆信息的接口
				try {
					// Clearing first also empties the list the current adapter holds, so each
					// reply replaces the shown rows rather than adding to them.
					carInfoDaos.clear();
					andMoblies.clear();
					// msg.obj is compared with "[]" as an object. A null reply skips parsing and
					// shows the emptied list.
					if (msg.obj != null && !msg.obj.equals("[]")) {

						JSONArray jsonArray = new JSONArray(msg.obj.toString());
						Gson gson = new Gson();
						// Gson's result replaces the list object, so the old adapter keeps the
						// cleared list until the new adapter is set below.
						carInfoDaos = gson.fromJson(jsonArray.toString(),
								new TypeToken<List<CarInfoDao>>() {
								}.getType());

					}
					// An empty reply ("[]") shows the emptied list.
					MyAdapter adapter = new MyAdapter(getApplication(),
							carInfoDaos);
					car_list.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
					// a reply that does not parse shows the emptied list too
					car_list.setAdapter(new MyAdapter(getApplication(), carInfoDaos));
				}
				break;
			}
		};
	};

	/**
	 * Reuses row views through a ViewHolder kept in the view tag, so findViewById runs only when a
	 * row is first inflated.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		Context mContext;
		List<CarInfoDao> list;

		public MyAdapter(Context context, List<CarInfoDao> list) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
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
			// Ids are just positions; the click handler reads carInfoDaos by position, not by this
			// id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.carinfo_list, null);
				holder = new ViewHolder();
				holder.bookingaddress = (TextView) convertView
						.findViewById(R.id.bookingaddress);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.bookingaddress.setText(list.get(position).getCarInfo());
			return convertView;
		}

		private class ViewHolder {
			TextView bookingaddress;
		}

	}
}
