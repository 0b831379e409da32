/*
 * Lets the user pick a date and time and returns it as a "datetime" extra of the form yyyy-M-d
 * HH:mm, checked against the clock. The caller's "type" extra picks the rule. Types 1 and 2 must
 * lie before now and answer with result codes 10 and 20. Type 3 must not lie before now and
 * answers with 30. The statics from and saveTimeString outlive each instance and remember which of
 * types 1 and 2 was last accepted and at what time, so a later pick of the other type must fall on
 * the right side of it.
 */
package com.belvetor.technicianapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.belvetor.common.BaseActivity;
import com.belvetor.common.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择控件
 */
public class DateTimePickActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = "DateTimePickActivity";
	private DatePicker mDatePicker;
	private TimePicker mTimePicker;
	private Button button;
	private String dateString;
	private String timeString;
	private String dateAndTimeString;
	private Context context;
	private LinearLayout button_back;// 返回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datetimepick);
		context = this;
		type = getIntent().getIntExtra("type", -1);
		initView();
	}

	private void initView() {
		button_back = (LinearLayout) findViewById(R.id.backlayout);
		button = (Button) findViewById(R.id.datetimepick_button1);
		mDatePicker = (DatePicker) findViewById(R.id.datetimepick_datePicker1);
		mTimePicker = (TimePicker) findViewById(R.id.datetimepick_timePicker1);

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		mDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int selectedYear,
					int monthOfYear, int dayOfMonth) {
				dateString = selectedYear + "-" + (monthOfYear + 1) + "-"
						+ dayOfMonth;
			}
		});

		// The date listener fires only on later changes, so dateString is filled here from the
		// picker. Months are zero-based and unpadded, so index 2 becomes "3".
		dateString = mDatePicker.getYear() + "-" + (mDatePicker.getMonth() + 1)
				+ "-" + mDatePicker.getDayOfMonth();

		mTimePicker.setIs24HourView(true);
		mTimePicker.setCurrentHour(hour);
		mTimePicker.setCurrentMinute(minute);

		mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker tp, int h, int m) {
				String mStr;
				String hStr;
				// Both parts are zero-padded to two digits: h=9, m=7 gives "09:07" and h=14, m=5
				// gives "14:05".
				if (m < 10 && h < 10) {
					mStr = "0" + m;
					hStr = "0" + h;
					timeString = hStr + ":" + mStr;
				} else if (m < 10) {
					mStr = "0" + m;
					timeString = h + ":" + mStr;
				} else if (h < 10) {
					hStr = "0" + h;
					timeString = hStr + ":" + m;
				} else {
					timeString = h + ":" + m;
				}
			}
		});

		// The listener is attached after the hour and minute were set, so the first value is built
		// here. Only the minute is padded, so 9:07 starts as "9:07".
		if (mTimePicker.getCurrentMinute() < 10) {
			timeString = mTimePicker.getCurrentHour() + ":0"
					+ mTimePicker.getCurrentMinute();
		} else {
			timeString = mTimePicker.getCurrentHour() + ":"
					+ mTimePicker.getCurrentMinute();
		}
		button_back.setOnClickListener(this);
		button.setOnClickListener(this);
	}

	/**
	 * type stays -1 when the extra is absent, and then a confirm tap matches no case and does
	 * nothing.
	 */
	private int type = -1;
	/**
	 * from is -1 until a type 1 or 2 pick is accepted. saveTimeString, with seconds, is written in
	 * the same step, so it is only parsed when from is 1 or 2.
	 */
	public static int from = -1;
	public static String saveTimeString = "";

	@Override
	public void onClick(View v) {
		Intent intent = null;

		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;
		case R.id.datetimepick_button1:
			dateAndTimeString = dateString + " " + timeString;
			intent = new Intent();
			intent.putExtra("datetime", dateAndTimeString);
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// Seconds are appended to fit the pattern. SimpleDateFormat ignores the width of
				// numeric fields when parsing, so unpadded parts like "3" or "9:07" still parse.
				String selectTimeString = dateAndTimeString + ":00";

				Date selectTimeDate = sdf.parse(selectTimeString);
				Date date = new Date();
				long selectTime = selectTimeDate.getTime();
				long currentTime = date.getTime();

				switch (type) {
				case 1:
					// If the last accepted pick was an end time, the start must be strictly
					// earlier than it; otherwise it only has to be earlier than now.
					if (DateTimePickActivity.from != -1
							&& DateTimePickActivity.from != 1) {
						Date saveTimeDate = sdf
								.parse(DateTimePickActivity.saveTimeString);
						long saveTime = saveTimeDate.getTime();
						if (selectTime < saveTime) {
							setResult(10, intent);
							// finish() only schedules closing, so the statics below are still
							// updated.
							finish();
							DateTimePickActivity.saveTimeString = selectTimeString;
							DateTimePickActivity.from = 1;
						} else {
							ToastUtil.showL(context, "请选择小于结束时间", true);
						}
					} else {
						if (selectTime < currentTime) {
							setResult(10, intent);
							finish();
							DateTimePickActivity.saveTimeString = selectTimeString;
							DateTimePickActivity.from = 1;
						} else {
							ToastUtil.showL(context, "请选择小于当前时间", true);
						}

					}
					break;
				case 2:
					if (DateTimePickActivity.from != -1
							&& DateTimePickActivity.from != 2) {
						Date saveTimeDate = sdf
								.parse(DateTimePickActivity.saveTimeString);
						long saveTime = saveTimeDate.getTime();
						// After an accepted start, the end must be strictly later than it and
						// still earlier than now.
						if (selectTime > saveTime && selectTime < currentTime) {
							setResult(20, intent);
							finish();
							DateTimePickActivity.saveTimeString = selectTimeString;
							DateTimePickActivity.from = 2;
						} else {
							ToastUtil.showL(context, "请选择大于开始时间小于当前时间",
									true);
						}
					} else {
						if (selectTime < currentTime) {
							setResult(20, intent);
							finish();
							DateTimePickActivity.saveTimeString = selectTimeString;
							DateTimePickActivity.from = 2;
						} else {
							ToastUtil.showL(context, "请选择小于当前时间", true);
						}

					}

					break;

				case 3:
					// The pick has zero seconds, so choosing the current minute is usually
					// refused. Type 3 never touches the statics.
					if (selectTime >= currentTime) {
						setResult(30, intent);
						finish();
					} else {
						ToastUtil.showL(context, "请选择大于当前时间", true);
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
}
