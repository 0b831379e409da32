/*
 * Binds a list of MaintainDao items to rows of an Android list, inflating add_maintain_list only
 * when no recycled row is offered and caching the row's child views in a ViewHolder kept as the
 * view tag. The type given to the constructor picks which MaintainDao fields getView shows, so
 * every row of one adapter takes the same branch. The list is held by reference, so the caller's
 * later additions or removals change getCount and getItem directly.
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

import com.belvetor.bean.MaintainDao;
import com.belvetor.technicianapp.R;

import java.util.List;

public class AddmaintainAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	Context mContext;
	List<MaintainDao> list;
	/**
	 * Only 0 and 1 have branches in getView; any other value fills in v_id alone.
	 */
	int type;

	public AddmaintainAdapter(Context context, List<MaintainDao> list,
			int type) {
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
			convertView = mInflater.inflate(R.layout.add_maintain_list, null);
			holder = new ViewHolder();
			holder.li = (LinearLayout) convertView.findViewById(R.id.li);
			holder.v_id = (TextView) convertView.findViewById(R.id.v_id);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (EditText) convertView.findViewById(R.id.price);
			// With no background and no focus the EditText cannot be typed into and reads as a
			// plain label.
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

		// The int id goes through String.valueOf because setText(int) would treat it as a string
		// resource id.
		holder.v_id.setText(String.valueOf(list.get(position).getUp_id()));
		if (type == 0) {
			// For up_name "Oil" and upl_name "5L" the row reads "Oil(5L)"; a null upl_name gives
			// "Oil(null)".
			holder.name.setText(list.get(position).getUp_name() + "("+list.get(position).getUpl_name()+")");
			holder.price.setText(list.get(position).getUp_Price());
		}
		if (type == 1) {
			// Indents the row by 50 pixels and hides both check boxes; nothing in this class shows
			// them again, which works because type is fixed per adapter.
			holder.li.setPadding(50, 0, 0, 0);
			holder.check.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
			holder.bgtext.setVisibility(View.VISIBLE);
			holder.name.setText(list.get(position).getName());
			holder.price.setText(list.get(position).getPrice());
			holder.price.setBackground(null);
			holder.price.setFocusable(false);
			holder.bgtext.setText(list.get(position).getIs_bgtext());
		}
		return convertView;
	}

	private class ViewHolder {
		TextView v_id, name, bgtext;
		LinearLayout li;
		CheckBox check, checkBox;
		EditText price;
	}

}
