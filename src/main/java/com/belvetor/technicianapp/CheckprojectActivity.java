/*
 * Shows the inspection items of the current order. init requests the list for OrderDao.OrderId on
 * a background thread. The handler turns a JSON array reply into ListDao rows for a ListAdapter,
 * or shows text_null when the reply is "[]".
 */
package com.belvetor.technicianapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvetor.adapter.ListAdapter;
import com.belvetor.bean.ListDao;
import com.belvetor.common.BaseActivity;
import com.belvetor.common.Configs;
import com.belvetor.common.NetThread;
import com.belvetor.dao.OrderDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CheckprojectActivity extends BaseActivity {
	LinearLayout backlayout;
	ListView list;
	TextView text_null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		setContentView(R.layout.check_project);
		backlayout = (LinearLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(onClickListener);
		list = (ListView) findViewById(R.id.list);
		text_null = (TextView) findViewById(R.id.text_null);
		// 检查项目接口
		String url = Configs.url
				+ "OrderInspProjectServiceApp.svc/List?oid=";
		// The order id is appended unencoded to the oid parameter, and OrderInsp is the code the
		// handler switches on.
		new Thread(new NetThread.carDataThread(handler, url + OrderDao.OrderId,
				OrderInsp)).start();
	}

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

	List<ListDao> listDaos = new ArrayList<ListDao>();
	private final int OrderInsp = 1;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case OrderInsp:// 检查项目接口
				try {
					String result = msg.obj.toString();
					// Only the exact text "[]" counts as empty. A reply that is not a JSON array
					// throws and is printed, and then neither the list nor text_null is shown.
					if (result != null && !result.equals("[]")) {

						// Parsing with JSONArray first rejects non-array replies before Gson maps
						// each element onto a ListDao.
						JSONArray jsonArray = new JSONArray(result);
						Gson gson = new Gson();
						listDaos = gson.fromJson(jsonArray.toString(),
								new TypeToken<List<ListDao>>() {
								}.getType());
						ListAdapter adapter = new ListAdapter(getApplication(),
								listDaos);
						list.setAdapter(adapter);

					} else {
						text_null.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};

}
