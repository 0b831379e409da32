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
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belvetor.common.BaseActivity;
import com.belvetor.common.Configs;
import com.belvetor.common.NetThread;
import com.belvetor.list.ListViewForScrollView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A list from the server with a search box, shared by the settlement pickers (AddassistantActivity,
 * AddprojectActivity, AddpartsActivity, AddmaintainActivity). Confirm returns the ticked rows to
 * Ordersettlementctivity with the screen's result code and the extras "ids", "names" and
 * detailKey() ("prices" unless the screen says otherwise).
 */
public abstract class CataloguePickerActivity<T> extends BaseActivity {
	LinearLayout backlayout;
	TextView rightlayout;// 确定
	EditText search;
	ListViewForScrollView list;
	List<T> daos = new ArrayList<T>();
	private final int GetList = 1;

	/** The screen's layout. */
	protected abstract int layoutId();

	/** The list's URL under Configs.url up to the search text, e.g. "AccessoriesServiceApp.svc/List?queryValue=". */
	protected abstract String listPath();

	/** The id of the row's check box. */
	protected abstract int checkId();

	/** The result code Confirm returns with. */
	protected abstract int resultCode();

	/** The server's reply as beans. */
	protected abstract List<T> parse(String str);

	/** The adapter that shows the beans as catalogue rows. */
	protected abstract ListAdapter adapter(List<T> daos);

	/** The bean's id, name and detail (price or phone), as Confirm returns them. */
	protected abstract int idOf(T dao);

	protected abstract String nameOf(T dao);

	protected abstract String detailOf(T dao);

	/** The extra that holds the details. */
	protected String detailKey() {
		return "prices";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId());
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
			String url = Configs.url + listPath() + URLEncoder.encode(str, "utf-8");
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
				ArrayList<String> details = new ArrayList<String>();
				for (int i = 0; i < list.getChildCount(); i++) {
					CheckBox check = (CheckBox) list.getChildAt(i).findViewById(checkId());
					if (check.isChecked()) {
						ids.add(idOf(daos.get(i)));
						names.add(nameOf(daos.get(i)));
						details.add(detailOf(daos.get(i)));
					}
				}
				Intent intent = new Intent();
				intent.putIntegerArrayListExtra("ids", ids);
				intent.putStringArrayListExtra("names", names);
				intent.putStringArrayListExtra(detailKey(), details);
				setResult(resultCode(), intent);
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
						daos = parse(str);
						list.setAdapter(adapter(daos));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
}
