/*
 * Shows each ListDao as a list_list row of name and status, inflating a row only when none is
 * recycled and keeping its two TextViews in a ViewHolder tag. The list is held by reference and
 * read by position on every bind.
 */
package com.belvetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvetor.bean.ListDao;
import com.belvetor.technicianapp.R;

import java.util.List;

/**
 * List adapter for an order's inspection results: the item name and 正常 when IsNormal is 1,
 * else 异常.
 */
public class ListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	Context mContext;
	List<ListDao> list;

	public ListAdapter(Context context, List<ListDao> list) {
		this.mInflater = LayoutInflater.from(context);
		mContext = context;
		this.list = list;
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
			convertView = mInflater.inflate(R.layout.list_list, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getI_Name());
		// Only the exact value 1 counts as normal; 0 or any other number, such as 2, shows 异常.
		holder.type.setText(list.get(position).getIsNormal() == 1 ? "正常" : "异常");
		return convertView;
	}

	private class ViewHolder {
		TextView name, type;
	}

}
