/*
 * Binds each ProjectDao in the list to an add_project_list row, inflating a row only when no
 * recycled view is offered and caching its child views in a ViewHolder kept as the row's tag. The
 * type given to the constructor is fixed for the adapter's life and decides which pair of
 * ProjectDao fields fills the row and whether the boxes show. The list is held by reference, so
 * count and rows follow the caller's list on the next redraw.
 */
package com.belvetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetor.bean.ProjectDao;
import com.belvetor.technicianapp.R;

import java.util.List;

/**
 * List adapter for maintenance labour rows. Type 0 rows are picker rows (m_name, mlc_Price and a
 * tick box); type 1 rows show an order's settled items (name, price, lump-sum text) with the
 * boxes hidden.
 */
public class AddprojectAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	Context mContext;
	List<ProjectDao> list;
	/**
	 * Only 0 and 1 bind anything; any other value leaves the row's texts as inflated or as last
	 * bound.
	 */
	int type;

	public AddprojectAdapter(Context context, List<ProjectDao> list, int type) {
		this.mInflater = LayoutInflater.from(context);
		mContext = context;
		this.list = list;
		this.type = type;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent; the holder below is built once per new row, so recycled
			// rows skip every findViewById.
			convertView = mInflater.inflate(R.layout.add_project_list, null);
			holder = new ViewHolder();
			holder.li = (LinearLayout) convertView.findViewById(R.id.li);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (EditText) convertView.findViewById(R.id.price);
			// With no background and no focus the price EditText reads as plain text and cannot be
			// edited.
			holder.price.setBackground(null);
			holder.price.setFocusable(false);
			holder.bgtext = (TextView) convertView.findViewById(R.id.bgtext);
			holder.check = (CheckBox) convertView.findViewById(R.id.check);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.select_all);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Type 0 never touches visibility or padding, so both boxes keep the state the layout
		// gives them.
		if (type == 0) {
			holder.name.setText(list.get(position).getM_name());
			holder.price.setText(list.get(position).getMlc_Price());
		}
		if (type == 1) {
			// The left padding is 50 pixels, as in the other settled lists.
			holder.li.setPadding(50, 0, 0, 0);
			holder.check.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
			holder.bgtext.setVisibility(View.VISIBLE);
			holder.name.setText(list.get(position).getName());
			holder.price.setText(list.get(position).getPrice());
			holder.bgtext.setText(list.get(position).getIs_bgtext());
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name, bgtext;
		LinearLayout li;
		CheckBox check, checkBox;
		EditText price;
	}

}
