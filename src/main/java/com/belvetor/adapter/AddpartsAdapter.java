/*
 * Binds PartsDao items to add_parts_list rows the same way AddmaintainAdapter does: a row is
 * inflated only when none is recycled, its children are found once and cached in a ViewHolder tag,
 * and the constructor's type picks the branch. Type 0 shows the a_ fields plus a quantity. Type 1
 * shows the oac_ fields, a count and a text label in place of the check box.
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

import com.belvetor.bean.PartsDao;
import com.belvetor.technicianapp.R;

import java.util.List;

public class AddpartsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	Context mContext;
	List<PartsDao> list;
	int type;
	/**
	 * One quantity shared by every row: type 0 writes this field, not each PartsDao's own number,
	 * so all rows show the same value, "1" unless code in this package changes it.
	 */
	int number = 1;
	float s;

	public AddpartsAdapter(Context context, List<PartsDao> list, int type) {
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
			convertView = mInflater.inflate(R.layout.add_parts_list, null);
			holder = new ViewHolder();
			holder.li = (LinearLayout) convertView.findViewById(R.id.li);
			holder.v_id = (TextView) convertView.findViewById(R.id.v_id);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (EditText) convertView.findViewById(R.id.price);
			holder.price.setBackground(null);
			holder.price.setFocusable(false);
			holder.te_number = (TextView) convertView.findViewById(R.id.te_number);
			holder.text_number = (TextView) convertView.findViewById(R.id.text_number);
			holder.bgtext = (TextView) convertView.findViewById(R.id.bgtext);
			holder.checkBox1 = (CheckBox) convertView.findViewById(R.id.checkBox1);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.v_id.setText(String.valueOf(list.get(position).getA_id()));
		if (type == 0) {
			// For a_name "Filter" and ab_name "A" the name reads "Filter(A)"; a null part of
			// either prints as "null".
			holder.name.setText(list.get(position).getA_name() + "(" + list.get(position).getAb_name() + ")");
			holder.price.setText(list.get(position).getA_price());
			// String.valueOf is needed here because setText(int) would look the number up as a
			// resource id.
			holder.te_number.setText(String.valueOf(number));
		}
		if (type == 1) {
			// Indents by 50 pixels and swaps the check box for the count and label texts; nothing
			// switches them back, which relies on type never changing.
			holder.li.setPadding(50, 0, 0, 0);
			holder.checkBox1.setVisibility(View.GONE);
			holder.text_number.setVisibility(View.VISIBLE);
			holder.bgtext.setVisibility(View.VISIBLE);
			holder.name.setText(list.get(position).getOac_name());
			// oac_count is already a String, so it is shown as given with no conversion.
			holder.text_number.setText(list.get(position).getOac_count());
			holder.price.setText(list.get(position).getOac_price());
			holder.price.setBackground(null);
			holder.price.setFocusable(false);
			holder.bgtext.setText(list.get(position).getOac_is_bgtext());
		}
		return convertView;
	}
	
	private class ViewHolder {
		TextView v_id, name, bgtext, te_number, text_number;
		LinearLayout li;
		CheckBox checkBox1;
		EditText price;
	}
}
