/*
 * Lets the user pick one to nine JPEG or PNG images from external storage in a grid, then either
 * preview them or return them to the caller. onCreate binds the views, then getImages queries the
 * media store on a worker thread, fills the shared path list and posts message 1. The handler then
 * builds the ChildAdapter over that list. onClick turns the adapter's selected positions into
 * paths; preview opens PictureViewpagerActivity with them under "data", and confirm returns them
 * with result code 50.
 */
package com.belvetor.technicianapp;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvetor.adapter.ChildAdapter;
import com.belvetor.common.BaseActivity;
import com.belvetor.common.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PictureChildGridviewActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Image file paths in query order, written only by the worker thread in getImages and read
	 * after message 1 arrives, so adapter positions index into it.
	 */
	private List<String> list = new ArrayList<String>();
	private GridView mGridView;
	private ChildAdapter adapter;
	private LinearLayout button_back;
	private TextView button_prelook;
	private TextView button_confirm;
	private ArrayList<String> pathList;

	// handler处理UI线程
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				adapter = new ChildAdapter(getApplication(), list, mGridView);
				mGridView.setAdapter(adapter);

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picturechildgridview);
		initView();
		getImages();
	}

	private void initView() {
		button_back = (LinearLayout) findViewById(R.id.backlayout);
		button_prelook = (TextView) findViewById(R.id.picturechildgridview_prelook);
		button_confirm = (TextView) findViewById(R.id.picturechildgridview_confirm);
		mGridView = (GridView) findViewById(R.id.picturechildgridview_gridView1);
		button_back.setOnClickListener(this);
		button_prelook.setOnClickListener(this);
		button_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 图片尚未加载完成时没有adapter，视为未选择
		List<Integer> indexList = adapter != null ? adapter.getSelectItems()
				: new ArrayList<Integer>();
		// Rebuilt from the current selection on every click; e.g. selected positions 0 and 3
		// become list entries 0 and 3.
		pathList = new ArrayList<String>();
		pathList.clear();
		// 获取选择的图片列表
		for (int i = 0; i < indexList.size(); i++) {
			int index = indexList.get(i);
			String pathString = list.get(index);
			pathList.add(pathString);
		}
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;
		case R.id.picturechildgridview_prelook:
			Intent intent = null;
			if (pathList.size() > 0) {

				// More than nine only shows a warning here; the preview still opens with every
				// selected path.
				if (pathList.size() > 9) {
					ToastUtil.showL(getApplication(), "最多只能选择9张图片", true);
				}
				intent = new Intent();
				intent.setClass(this, PictureViewpagerActivity.class);
				intent.putStringArrayListExtra("data", pathList);
				startActivity(intent);

			} else {
				ToastUtil.showL(getApplication(), "请选择图片", true);
			}

			break;

		// Only a selection of one to nine paths is returned, under "data" with result code 50.
		case R.id.picturechildgridview_confirm:

			if (pathList.size() == 0) {
				ToastUtil.showL(getApplication(), "请最少选择1张图片", true);
			} else if (pathList.size() > 9) {
				ToastUtil.showL(getApplication(), "最多只能选择9张图片", true);

			} else {// 选择成功，返回list给原界面
				Intent i = new Intent();
				i.putStringArrayListExtra("data", pathList);
				setResult(50, i);
				finish();

			}

			break;

		}

	}

	/**
	 * Without mounted storage no adapter is ever set, so every click sees an empty selection.
	 */
	private void getImages() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
		} else {
			// 可以使用threadpool
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 查询Media.Images表中的jpeg和png图片，按date_modified排序
					Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					ContentResolver mContentResolver = PictureChildGridviewActivity.this
							.getContentResolver();
					// Matches rows whose MIME type is image/jpeg or image/png, ordered ascending
					// by modification time, so older images come first.
					Cursor mCursor = mContentResolver.query(
							mImageUri,
							null,
							MediaStore.Images.Media.MIME_TYPE + "=? or "
									+ MediaStore.Images.Media.MIME_TYPE + "=?",
							new String[] { "image/jpeg", "image/png" },
							MediaStore.Images.Media.DATE_MODIFIED);

					while (mCursor.moveToNext()) {
						// 图片的路径
						String path = mCursor.getString(mCursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						// 添加到arraylist
						list.add(path);

					}
					// The message that follows is sent only after every row is in list, so the
					// handler builds the adapter over the full result.
					mCursor.close();

					// 通知Handler扫描图片完成
					mHandler.sendEmptyMessage(1);

				}
			}).start();

		}

	}
}
