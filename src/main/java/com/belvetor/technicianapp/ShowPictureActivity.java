/*
 * Shows the image URLs from the "urlList" extra full screen in a ViewPager, one page per URL,
 * opening on the "index" extra (0 if absent). A single BitmapUtils, set up once, loads every page.
 * The title shows the 1-based page over the total. The adapter builds a page's ImageView when the
 * pager asks for it and removes it when the page is destroyed. urlList has to be present, because
 * getCount and the title both call its size.
 */
package com.belvetor.technicianapp;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.belvetor.common.BaseActivity;

import java.util.ArrayList;

/**
 * 查看大图: pages through the image URLs of the "urlList" extra, opening on "index"; the title
 * reads "n/total".
 */
public class ShowPictureActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout button_back;
	private TextView toptitle;
	private ViewPager mViewPager;
	private BitmapUtils bitmapUtils;
	private ArrayList<String> urlList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showpicture);

		bitmapUtils = new BitmapUtils(getApplication());
		bitmapUtils.configDefaultLoadingImage(R.drawable.friends_sends_pictures_no);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.friends_sends_pictures_no);
		// RGB_565 keeps 2 bytes per pixel with no alpha, half of ARGB_8888.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

		urlList = getIntent().getStringArrayListExtra("urlList");
		int index = getIntent().getIntExtra("index", 0);

		button_back = (LinearLayout) findViewById(R.id.showpicture_backlayout);
		button_back.setOnClickListener(this);
		toptitle = (TextView) findViewById(R.id.showpicture_toptitle);
		mViewPager = (ViewPager) findViewById(R.id.showpicture_viewpager);
		mViewPager.setAdapter(new ViewPagerAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions count from 0, so position 1 of 4 URLs reads "2/4".
				toptitle.setText((position + 1) + "/" + urlList.size());
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mViewPager.setCurrentItem(index);
		// The title is also set directly. With index 0 the pager is already on that page, so no
		// selection change is reported and onPageSelected would not run.
		toptitle.setText((index + 1) + "/" + urlList.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.showpicture_backlayout:
			finish();
			break;
		}
	}

	/**
	 * 大图 Adapter: one ImageView per URL, loaded when its page is built.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		public int getCount() {
			return urlList.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself as the page key, so an identity check
			// matches a view to its page.
			return arg0 == arg1;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ShowPictureActivity.this);
			// The default loading image shows until the bitmap arrives. The default failure image
			// replaces it if loading fails.
			bitmapUtils.display(imageView, urlList.get(position));
			container.addView(imageView);
			return imageView;
		}
	}
}
