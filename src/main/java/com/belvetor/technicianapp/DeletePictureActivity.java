/*
 * Shows one picture, taken from the "path" extra and scaled down to at most half the screen width,
 * and lets the user either leave or confirm deleting it. Confirming returns the same path to the
 * caller with result code 100 and closes. Leaving closes without setting a result, so the caller
 * sees RESULT_CANCELED.
 */
package com.belvetor.technicianapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.belvetor.bean.ScreenUtil;
import com.belvetor.common.BaseActivity;

public class DeletePictureActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout button_back;
	private TextView button_delete;
	private BitmapUtils bitmapUtils;
	private String pathStr;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deletepicture);
		initView();
	}

	private void initView() {
		pathStr = getIntent().getStringExtra("path");

		// Half the screen width bounds both sides of the decoded bitmap, so a large photo is
		// downsampled for the preview. configDefaultShowOriginal(false) lets that bound apply.
		int width = ScreenUtil.getScreenWidth(this) / 2;
		bitmapUtils = new BitmapUtils(getApplication());

		bitmapUtils.configDefaultLoadingImage(R.drawable.friends_sends_pictures_no);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.friends_sends_pictures_no);
		// RGB_565 uses two bytes per pixel instead of four and drops alpha, which halves the
		// memory the preview needs.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultShowOriginal(false);
		bitmapUtils.configDefaultBitmapMaxSize(width, width);
		button_back = (LinearLayout) findViewById(R.id.backlayout);
		button_delete = (TextView) findViewById(R.id.rightlayout);
		imageView = (ImageView) findViewById(R.id.deletepicture_imageView1);
		bitmapUtils.display(imageView, pathStr);

		button_back.setOnClickListener(this);
		button_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.backlayout:
			finish();
			break;
		case R.id.rightlayout:
			Intent intent = new Intent();
			intent.putExtra("path", pathStr);
			// The caller has to test for code 100 itself, because that value is neither RESULT_OK
			// nor RESULT_CANCELED.
			setResult(100, intent);
			finish();
			break;

		case R.id.deletepicture_imageView1:
			finish();
			break;
		}

	}

}
