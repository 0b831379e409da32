/*
 * Shows one marker at the position passed in through the intent extras lat, lng and address,
 * centers the map on it and displays the address. A new position can come back from
 * LocationActivity and a route preference from PreferencesActivity, both through onActivityResult.
 * The navigation button passes the current lng, lat and preference to routeplanToNavi.
 */
package com.belvetor.technicianapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.belvetor.common.BaseActivity;

/**
 * 地图页面
 */
public class MapActivity extends BaseActivity {
	MapView mMapView = null;
	BaiduMap mBaiduMap;
	private MapStatusUpdate mStatusUpdate;
	private LatLng point;

	OverlayOptions option;
	BitmapDescriptor bitmap;

	// 返回按键
	private LinearLayout backlayout;
	// 位置查找按键
	private LinearLayout wz;
	// 偏好设置
	private ImageView im_preferences;
	/**
	 * Route preference passed to routeplanToNavi. It starts at 4 and is set back to 4 when a
	 * preference result lacks the extra.
	 */
	private int preferences = 4;
	// 地址描述
	private TextView information;

	// 导航按键
	private Button navigation;

	public double mLat;
	public double mLng;
	private String mAddress;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		init();
	}

	public void init() {
		this.setContentView(R.layout.map);
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		// mBaiduMap can only be taken after setContentView has inflated bmapView, and setMapCenter
		// at the end of init depends on it.
		mBaiduMap = mMapView.getMap();
		Intent intent = getIntent();
		// Missing extras fall back to 0, so a map opened without lat and lng puts the marker at
		// 0,0. A null address leaves the text view empty.
		mLat = intent.getDoubleExtra("lat", 0);
		mLng = intent.getDoubleExtra("lng", 0);
		mAddress = intent.getStringExtra("address");
		// 返回
		backlayout = (LinearLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(onClickListener);

		wz = (LinearLayout) findViewById(R.id.wz);
		wz.setOnClickListener(onClickListener);

		// 偏好设置
		im_preferences = (ImageView) findViewById(R.id.im_preferences);
		im_preferences.setOnClickListener(onClickListener);

		information = (TextView) findViewById(R.id.information);
		information.setText(mAddress);
		information.setOnClickListener(onClickListener);

		// 导航
		navigation = (Button) findViewById(R.id.navigation);
		navigation.setOnClickListener(onClickListener);
		setMapCenter();
	}

	/**
	 * 设置Marker图标
	 */
	private void setMapCenter() {
		// clear removes every overlay first, so each call leaves exactly one marker, placed at the
		// current mLat and mLng.
		mBaiduMap.clear();
		point = new LatLng(mLat, mLng);
		//构建Marker图标
        bitmap = BitmapDescriptorFactory
		.fromResource(R.drawable.icon_end_all);
		//构建MarkerOption，用户在地图上添加Marker
		option = new MarkerOptions()
		.position(point)
		.icon(bitmap)
		.zIndex(9);
		//在地图上添加Marker
		mBaiduMap.addOverlay(option);
		//设置地图中心点
		mStatusUpdate=MapStatusUpdateFactory.newLatLng(point);
		mBaiduMap.setMapStatus(mStatusUpdate);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.backlayout:
				finish();
				break;
			case R.id.wz:
				Intent intent = new Intent(getApplication(),
						LocationActivity.class);
				startActivityForResult(intent, 0);
				break;
			case R.id.navigation:
				// Longitude is passed before latitude here, which is the reverse of LatLng's
				// argument order.
				routeplanToNavi(getApplication(), mLng, mLat, preferences);
				break;
			case R.id.im_preferences:
				Intent intent2 = new Intent(getApplication(),
						PreferencesActivity.class);
				startActivityForResult(intent2, 1);
				break;
			}
		}
	};

	/**
	 * 处理位置选择和偏好设置的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		// Dispatch is on resultCode, not requestCode. RESULT_OK is taken as a location
		// result; -2 is a preference result. Any other code, including a cancel,
		// changes nothing. Both handled cases read resultIntent, so it must be non-null.
		switch (resultCode) {
		case RESULT_OK:
			mLat = resultIntent.getDoubleExtra("lat", 0);
			mLng = resultIntent.getDoubleExtra("lng", 0);
			mAddress = resultIntent.getStringExtra("address");
			information.setText(mAddress);
			setMapCenter();
			break;
		case -2:
			preferences = resultIntent.getIntExtra("preferences", 4);
			System.out.println(preferences);
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		super.onDestroy();
	}

}
