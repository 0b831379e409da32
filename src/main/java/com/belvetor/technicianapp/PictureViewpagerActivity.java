/*
 * Shows the image paths passed in the "data" extra as full-width swipeable pages, closing when the
 * back bar or any image is tapped. initView builds one ImageView per path up front. The inner
 * pager adapter attaches the view for a position and starts an asynchronous BitmapUtils load of
 * the matching path into it. It removes that view again when the pager drops the page.
 */
package com.belvetor.technicianapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.belvetor.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PictureViewpagerActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout button_back;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private ViewPager mViewPager;
	private BitmapUtils bitmapUtils;
	private ArrayList<String> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pictureviewpager);
		initView();

	}

	private void initView() {
		// The loading and failure placeholders are the same drawable, and RGB_565 uses two bytes
		// per pixel instead of the four of ARGB_8888, giving up alpha to save memory.
		bitmapUtils = new BitmapUtils(getApplication());
		// 加载失败图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.friends_sends_pictures_no);
		// 加载中图
		bitmapUtils.configDefaultLoadingImage(R.drawable.friends_sends_pictures_no);
		// 设置图片格式
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// 关闭查看大图
		bitmapUtils.configDefaultShowOriginal(false);
		// The caller must supply this extra; it is dereferenced without a null check.
		data = getIntent().getStringArrayListExtra("data");
		Log.e("图片路径", data.toString());
		for (int i = 0; i < data.size(); i++) {
			ImageView imageView = new ImageView(PictureViewpagerActivity.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// 图片点击事件
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Position i in imageViews matches position i in data, which instantiateItem relies
			// on.
			imageViews.add(imageView);
		}
		button_back = (LinearLayout) findViewById(R.id.pictureviewpager_backlayout);
		mViewPager = (ViewPager) findViewById(R.id.pictureviewpager_viewpager);
		ViewPagerAdapter adapter = new ViewPagerAdapter(
				PictureViewpagerActivity.this, imageViews);
		// 设置预览图片
		mViewPager.setAdapter(adapter);

		button_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pictureviewpager_backlayout:
			finish();
			break;

		}

	}

	/**
	 * 预览图 Adapter
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		private List<ImageView> list;
		private Context mContext;

		public ViewPagerAdapter(Context context, List<ImageView> list) {
			this.mContext = context;
			this.list = list;
		}

		public int getCount() {
			// Both branches yield list.size(), so an empty list gives zero pages.
			return list.size() != 0 ? list.size() : 0;
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			// Views stay in imageViews after removal, so a page scrolled back into range re-adds
			// the same ImageView.
			container.removeView(imageViews.get(position));
		}

		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = imageViews.get(position);
			// The bitmap is requested again each time the page is instantiated, with the loading
			// placeholder shown until it arrives.
			bitmapUtils.display(imageView, data.get(position));
			container.addView(imageView);
			return imageView;
		}
	}
}
