/*
 * Offers four route-planning preferences. Tapping one finishes the screen with result code -2 and
 * an intent whose "preferences" int holds that option's mode value. The back bar finishes without
 * setting a result.
 */
package com.belvetor.technicianapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetor.common.BaseActivity;

/**
 * 偏好设置页面
 */
public class PreferencesActivity extends BaseActivity {
	LinearLayout backlayout;// 返回
	TextView text1;
	TextView text2;
	TextView text3;
	TextView text4;
	/**
	 * The four mode values 2, 4, 16 and 8 are distinct powers of two.
	 */
	private int ROUTE_PLAN_MOD_MIN_TIME = 2;// 时间最短
	private int ROUTE_PLAN_MOD_MIN_DIST = 4;// 路程最短
	private int ROUTE_PLAN_MOD_AVOID_TAFFICJAM = 16;// 躲避拥堵
	private int ROUTE_PLAN_MOD_MIN_TOLL = 8;// 费用最少

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		setContentView(R.layout.preferences);
		backlayout = (LinearLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(onClickListener);
		text1 = (TextView) findViewById(R.id.text1);
		text1.setOnClickListener(onClickListener);
		text2 = (TextView) findViewById(R.id.text2);
		text2.setOnClickListener(onClickListener);
		text3 = (TextView) findViewById(R.id.text3);
		text3.setOnClickListener(onClickListener);
		text4 = (TextView) findViewById(R.id.text4);
		text4.setOnClickListener(onClickListener);
	}

	android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The intent only carries the result extra back; nothing is started with its
			// MapActivity component.
			Intent intent = new Intent(getApplication(),MapActivity.class);
			switch (v.getId()) {
			case R.id.backlayout:
				finish();
				break;
			// text1 returns 16, text2 4, text3 2 and text4 8; e.g. tapping text2 gives
			// preferences=4.
			case R.id.text1:
				intent.putExtra("preferences", ROUTE_PLAN_MOD_AVOID_TAFFICJAM);
				setResult(-2, intent);
				finish();
				break;
			case R.id.text2:
				intent.putExtra("preferences", ROUTE_PLAN_MOD_MIN_DIST);
				setResult(-2, intent);
				finish();
				break;
			case R.id.text3:
				intent.putExtra("preferences", ROUTE_PLAN_MOD_MIN_TIME);
				setResult(-2, intent);
				finish();
				break;
			case R.id.text4:
				intent.putExtra("preferences", ROUTE_PLAN_MOD_MIN_TOLL);
				setResult(-2, intent);
				finish();
				break;
			}
		}
	};
}
