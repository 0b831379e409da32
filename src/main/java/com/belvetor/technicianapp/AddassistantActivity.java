/*
 * Fills in the hooks of CataloguePickerActivity for choosing assistants: the layout, the path that
 * lists technicians, the box id, result code, the Gson parse of the reply into NameAndMoblie, the
 * row adapter, and how each row yields an id, a name and a mobile number, the last returned under
 * "phones". AssistantAdapter draws each technician with name and mobile.
 */
package com.belvetor.technicianapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvetor.bean.NameAndMoblie;
import com.belvetor.dao.OrderDao;

import java.util.List;

/**
 * 增减协助人: the station's other technicians with a search box. Confirm returns the ticked rows
 * to Ordersettlementctivity with result code -10 and the extras "ids", "names" and "phones".
 */
public class AddassistantActivity extends CataloguePickerActivity<NameAndMoblie> {

	@Override
	protected int layoutId() {
		return R.layout.add_assistant;
	}

	@Override
	protected String listPath() {
		// Built from OrderDao.v_Id with an empty queryValue, so the path asks for the unfiltered
		// list.
		return "VmtServiceApp.svc/GetVmtList?V_ID=" + OrderDao.v_Id + "&queryValue=";
	}

	@Override
	protected int checkId() {
		return R.id.check;
	}

	@Override
	protected int resultCode() {
		return -10;
	}

	@Override
	protected List<NameAndMoblie> parse(String str) {
		// The anonymous TypeToken keeps the List<NameAndMoblie> element type that erasure would
		// drop, so Gson builds NameAndMoblie objects rather than maps.
		return new Gson().fromJson(str, new TypeToken<List<NameAndMoblie>>() {
		}.getType());
	}

	@Override
	protected ListAdapter adapter(List<NameAndMoblie> daos) {
		// Inflates with the Application context instead of this Activity.
		return new AssistantAdapter(getApplication(), daos);
	}

	@Override
	protected int idOf(NameAndMoblie dao) {
		return dao.getId();
	}

	@Override
	protected String nameOf(NameAndMoblie dao) {
		return dao.getName();
	}

	@Override
	protected String detailOf(NameAndMoblie dao) {
		return dao.getMoblie();
	}

	/**
	 * The key under which the detailOf values, the mobile numbers, are returned.
	 */
	@Override
	protected String detailKey() {
		return "phones";
	}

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
			// No view holder: each bind looks up both TextViews again, and a recycled row's box
			// keeps whatever state it had.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.add_assistant_list, null);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getName());
			((TextView) convertView.findViewById(R.id.phone)).setText(list.get(position).getMoblie());
			return convertView;
		}
	}
}
