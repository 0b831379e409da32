package com.belvetor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import com.belvetor.bean.ScreenUtil;
import com.belvetor.technicianapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for the gallery picker: a thumbnail per image path and a box per cell. Tapping
 * the picture toggles its box; getSelectItems gives the ticked positions.
 */
public class ChildAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	Context mContext;
	List<String> list;
	GridView mGridView;
	private SparseBooleanArray mSelectMap = new SparseBooleanArray();
	/**
	 * Thumbnails are decoded down to about a quarter of the screen width.
	 */
	private int thumbSize;

	public ChildAdapter(Context context, List<String> list, GridView mGridView) {
		this.mInflater = LayoutInflater.from(context);
		mContext = context;
		this.list = list;
		this.mGridView = mGridView;
		thumbSize = ScreenUtil.getScreenWidth(context) / 4;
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_child_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.child_image);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is cleared before setChecked so that a recycled cell does not write this
		// position's state into the position it showed before.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(mSelectMap.get(position));
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSelectMap.put(position, isChecked);
			}
		});
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.checkBox.toggle();
			}
		});
		holder.image.setImageBitmap(decodeThumbnail(list.get(position)));
		return convertView;
	}

	/**
	 * The ticked positions, in ascending order.
	 */
	public List<Integer> getSelectItems() {
		List<Integer> selected = new ArrayList<Integer>();
		for (int i = 0; i < list.size(); i++) {
			if (mSelectMap.get(i)) {
				selected.add(i);
			}
		}
		return selected;
	}

	private Bitmap decodeThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= thumbSize
				&& options.outHeight / (sample * 2) >= thumbSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private class ViewHolder {
		ImageView image;
		CheckBox checkBox;
	}

}
