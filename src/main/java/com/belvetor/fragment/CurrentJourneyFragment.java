/*
 * Shows a paged list of orders fetched from the GetVmtOrder service. onResume, the no-data retry,
 * the search callback, pull-to-refresh and load-more each call getDataAction with a request code.
 * The handler's cases expect the reply text in msg.obj under that same code; they parse its "Data"
 * array with Gson into datas and rebuild the adapter. iDisplayStart and the encoded search strings
 * are shared state: load-more steps forward by 9 and keeps the search, while every other fetch
 * resets to the first page. Tapping a row stores the order in OrderDao and opens a detail screen
 * chosen by order type.
 */
package com.belvetor.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvetor.bean.GetVmtOrderData;
import com.belvetor.bean.OrderSearch;
import com.belvetor.common.Configs;
import com.belvetor.common.GetSystem;
import com.belvetor.common.NetThread;
import com.belvetor.common.NetWork;
import com.belvetor.common.ToastUtil;
import com.belvetor.dao.OrderDao;
import com.belvetor.list.XListView;
import com.belvetor.technicianapp.AccidentDetailActivity;
import com.belvetor.technicianapp.MaintainDetailsActivity;
import com.belvetor.technicianapp.MalfunctionDetailsActivity;
import com.belvetor.technicianapp.MyOrderActivity;
import com.belvetor.technicianapp.PickCarDetailsActivity;
import com.belvetor.technicianapp.R;
import com.belvetor.technicianapp.RescueDetailsActivity;
import com.belvetor.technicianapp.SendCarDetailsActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CurrentJourneyFragment extends Fragment implements XListView.IXListViewListener {

	/**
	 * Request codes go to the network thread and come back as msg.what. The handler's cases
	 * are these constants, and 999 is kept for stopping the refresh indicator.
	 */
	private final int GetVmtOrder = 1;
	private final int PULL = 2;
	private final int GET_NEXT = 3;

	private View view = null;

	private RelativeLayout loadingLayout;
	private RelativeLayout nodataLayout;
	XListView mListView;
	Button bt_back;
	GetVmtOrderData getVmtOrderData;
	List<GetVmtOrderData> datas = new ArrayList<GetVmtOrderData>();
	/**
	 * Offset of the first row requested. Load more adds 9, and a failed load more takes the 9
	 * back. Every other fetch resets it to 0.
	 */
	private int iDisplayStart = 0;
	/**
	 * Page size sent to the server. It is reset to 9 and never otherwise changed, so it matches
	 * the literal 9 used for page steps and for the full-page check.
	 */
	private int iDisplayLength = 9;
	/**
	 * Already URL-encoded search times, kept so that load more asks for the next page of the same
	 * search. Empty strings send empty parameters.
	 */
	private String startTimeString = "", endTimeString = "";
	/**
	 * Encoded vehicle-number filter, sent as vehcNo.
	 */
	private String spliteString = "";

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so init runs only on the first call; later calls return the
		// same view. The search callback is handed over on every call, so the panel searches the
		// tab on screen.
		((MyOrderActivity) getActivity()).setOrderSearch(orderSearch);
		if (view == null) {
			view = inflater
					.inflate(R.layout.fragment_myjourney, container, false);
			init();
			return view;
		} else {
			return view;
		}
	}

	/**
	 * Leaves only the loading view showing until the first reply makes the handler pick the list
	 * or the no-data view. Pull-to-load starts enabled.
	 */
	public void init() {
		loadingLayout = (RelativeLayout) view
				.findViewById(R.id.loadingRelativeLayout);
		nodataLayout = (RelativeLayout) view
				.findViewById(R.id.noDataRelativeLayout);
		// Tapping the no-data view retries the fetch.
		nodataLayout.setOnClickListener(onClickListener);
		mListView = (XListView) view.findViewById(R.id.fragment_listview);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		loadingLayout.setVisibility(View.VISIBLE);
		nodataLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
	}

	/**
	 * Handed to MyOrderActivity as the search callback. Each search restarts from the first page.
	 * It appends ":00" to each non-empty time before encoding, so 10:30 is sent as 10%3A30%3A00.
	 */
	private OrderSearch orderSearch = new OrderSearch() {

		@Override
		public void searchOrder(String splite, String startTime, String endTime) {
			Log.e("当前订单", "searchOrder回调");
			try {
				iDisplayStart = 0;
				iDisplayLength = 9;
				if (!TextUtils.isEmpty(startTime)) {
					startTimeString = URLEncoder.encode(startTime + ":00",
							"UTF-8");

				} else {
					startTimeString = "";
				}
				if (!TextUtils.isEmpty(endTime)) {
					endTimeString = URLEncoder
							.encode(endTime + ":00", "UTF-8");

				} else {
					endTimeString = "";
				}
				// A null splite makes encode throw. The catch then skips the request, and the
				// views stay as they were.
				spliteString = URLEncoder.encode(splite, "UTF-8");
				getDataAction(GetVmtOrder, startTimeString, endTimeString,
						spliteString);
				// Switches to the loading view only after the request is started; the handler
				// later replaces it.
				mListView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				nodataLayout.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The retry drops any search and asks for the unfiltered first page. With no network
			// the tap does nothing.
			case R.id.noDataRelativeLayout:// 重新获取
				if (NetWork.isNetStatue(getActivity())) {
					iDisplayStart = 0;
					iDisplayLength = 9;
					startTimeString = endTimeString = spliteString = "";
					getDataAction(GetVmtOrder, "", "", "");
					loadingLayout.setVisibility(View.VISIBLE);
					nodataLayout.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Applies each network reply according to msg.what. GetVmtOrder and PULL replace the list,
	 * GET_NEXT appends to it, and 999 only ends the indicators.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Replaces the whole list. Empty text, an empty Data array or a reply that fails to
			// parse all end on the no-data retry view.
			case GetVmtOrder: // 获取数据
				try {
					String result = msg.obj.toString();

					if (result != null && !result.equals("")) {
						JSONObject jsonObject = new JSONObject(
								msg.obj.toString());
						JSONArray jsonArray = jsonObject
								.getJSONArray("Data");

						Gson gson = new Gson();
						// Empties the old list, which the current adapter still holds, before the
						// field is pointed at the new list from Gson.
						datas.clear();
						datas = gson.fromJson(jsonArray.toString(),
								new TypeToken<List<GetVmtOrderData>>() {
								}.getType());

						if (datas.size() > 0) {

							MyAdapter myAdapter = new MyAdapter(getActivity(),
									datas);
							mListView.setAdapter(myAdapter);

							loadingLayout.setVisibility(View.GONE);
							nodataLayout.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);

							// A full page of 9 means more rows may exist. Five rows, for example,
							// mark the last page, so load more is turned off.
							if (datas.size() >= 9) {
								mListView.setPullLoadEnable(true);
							} else {
								mListView.setPullLoadEnable(false);
							}
						} else {
							loadingLayout.setVisibility(View.GONE);
							nodataLayout.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}

					} else {
						loadingLayout.setVisibility(View.GONE);
						nodataLayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// a reply that does not parse offers the retry too
					loadingLayout.setVisibility(View.GONE);
					nodataLayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}

				break;
			// Same parsing as the first load, but the list stays on screen and the pull indicator
			// is ended. A failure shows a toast instead of the no-data view.
			case PULL:// 刷新
				try {
					String result = msg.obj.toString();
					if (result != null && !result.equals("")) {
						JSONObject jsonObject = new JSONObject(
								msg.obj.toString());
						JSONArray jsonArray = jsonObject
								.getJSONArray("Data");
						Gson gson = new Gson();
						datas.clear();
						datas = gson.fromJson(jsonArray.toString(),
								new TypeToken<List<GetVmtOrderData>>() {
								}.getType());
						if (datas.size() > 0) {

							MyAdapter myAdapter = new MyAdapter(getActivity(),
									datas);
							mListView.setAdapter(myAdapter);

							if (datas.size() >= 9) {
								mListView.setPullLoadEnable(true);
							} else {
								mListView.setPullLoadEnable(false);
							}
							onLoad();
						} else {
							onLoad();
							ToastUtil.showL(getActivity(), "数据刷新失败，请重试！",
									true);
						}

					} else {
						onLoad();
						ToastUtil.showL(getActivity(), "数据刷新失败，请重试！", true);
					}
				} catch (Exception e) {
					onLoad();
					e.printStackTrace();
				}

				break;

			// Appends the next page. The local datas shadows the field, which is reached through
			// CurrentJourneyFragment.this.
			case GET_NEXT:// 下一页
				try {
					String result = msg.obj.toString();
					if (result != null && !result.equals("")) {
						JSONObject jsonObject = new JSONObject(
								msg.obj.toString());
						JSONArray jsonArray = jsonObject
								.getJSONArray("Data");

						// Total row count on the server, used to stop paging once every row is
						// shown.
						int TotalRecords = jsonObject.getJSONObject("PagerInfo")
								.getInt("TotalRecords");
						System.out.println("长度" + TotalRecords);
						Gson gson = new Gson();
						List<GetVmtOrderData> datas = new ArrayList<GetVmtOrderData>();
						datas.clear();
						datas = gson.fromJson(jsonArray.toString(),
								new TypeToken<List<GetVmtOrderData>>() {
								}.getType());
						System.out.println(datas.size());
						// Checks the rows already shown, before appending. With 18 shown and 18 in
						// total, this page is dropped and load more is turned off.
						if (CurrentJourneyFragment.this.datas.size() >= TotalRecords) {
							mListView.setPullLoadEnable(false);
						} else {
							if (datas.size() > 0) {

								CurrentJourneyFragment.this.datas.addAll(datas);
								System.out
										.println(CurrentJourneyFragment.this.datas
												.size());
								MyAdapter myAdapter = new MyAdapter(
										getActivity(),
										CurrentJourneyFragment.this.datas);
								mListView.setAdapter(myAdapter);
								// setAdapter resets the scroll position, so the list is moved to
								// the first appended row. With 9 old rows and 9 new ones, this is
								// position 9.
								int position = CurrentJourneyFragment.this.datas
										.size() - datas.size();
								mListView.setSelection(position);
								onLoad();
							} else {
								onLoad();
								ToastUtil.showL(getActivity(), "数据刷新失败，请重试！",
										true);
								mListView.setPullLoadEnable(false);
							}

						}

					} else {
						// no reply: the same page is asked for on the next load more
						iDisplayStart -= 9;
						onLoad();
						ToastUtil.showL(getActivity(), "数据刷新失败，请重试！", true);
					}
				} catch (Exception e) {
					iDisplayStart -= 9;
					onLoad();
					e.printStackTrace();
				}

				break;
			// Posted by myThread after a fetch threw, so the indicators are stopped on the
			// handler's thread.
			case 999:// 停止刷新
				onLoad();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * The offset and page size come from the fields rather than the parameters, so callers set
	 * iDisplayStart before calling. The parameters shadow the fields of the same names.
	 */
	private void getDataAction(int what, String startTimeString,
			String endTimeString, String spliteString) {
		// The times and the vehcNo value arrive already encoded.
		String url = Configs.url + "OrderServiceApp.svc/GetVmtOrder?v_Id="
				+ OrderDao.v_Id + "&iDisplayStart=" + iDisplayStart
				+ "&iDisplayLength=" + iDisplayLength + "&startTime="
				+ startTimeString + "&endTime=" + endTimeString + "&vehcNo="
				+ spliteString;
		// Each call starts its own thread and gives it the handler and the request code, so the
		// reply is routed back under that code.
		NetThread.carDataThread carDataThread = new NetThread.carDataThread(
				handler, url, what);
		carDataThread.start();
	}

	@Override
	public void onResume() {

		// Refetches the unfiltered first page whenever the fragment resumes, which clears any
		// earlier search. Without a network, whatever view is showing stays.
		if (NetWork.isNetStatue(getActivity())) {
			iDisplayStart = 0;
			iDisplayLength = 9;
			startTimeString = endTimeString = spliteString = "";
			getDataAction(GetVmtOrder, "", "", "");
		}
		super.onResume();
	}

	/**
	 * Keeps the list by reference. GET_NEXT passes the fragment's own list, which holds the
	 * earlier pages plus the appended rows.
	 */
	private class MyAdapter extends BaseAdapter {
		private Context context;
		private List<GetVmtOrderData> list;
		private LayoutInflater inflater;

		public MyAdapter(Context context, List<GetVmtOrderData> list) {

			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return (list.size() != 0) ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row's views are looked up once and stored as its tag; recycled rows reuse
			// them.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.myjourney_listview_item,
						null);
				viewHolder.itemLayout = (LinearLayout) convertView
						.findViewById(R.id.layout);
				viewHolder.orderStatue = (TextView) convertView
						.findViewById(R.id.orderstatue);
				viewHolder.orderCode = (TextView) convertView
						.findViewById(R.id.ordercode);
				viewHolder.imageView1 = (ImageView) convertView
						.findViewById(R.id.imageView1);
				viewHolder.serviceType = (TextView) convertView
						.findViewById(R.id.servicetype);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.address = (TextView) convertView
						.findViewById(R.id.address);
				viewHolder.diagnosis = (TextView) convertView
						.findViewById(R.id.diagnosis);
				viewHolder.last_time = (TextView) convertView
						.findViewById(R.id.last_time);
				viewHolder.car_information = (TextView) convertView
						.findViewById(R.id.car_information);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final GetVmtOrderData data = list.get(position);
			viewHolder.orderStatue.setText(data.getOrderstatusText());
			viewHolder.serviceType
					.setText("订单类型:\t\t" + data.getOrdertype());
			// Returned-to-factory orders (IsBackFactory 2) overwrite the type text with a marked
			// version.
			if (data.getIsBackFactory() == 2) {
				viewHolder.serviceType.setText("订单类型:\t\t"
						+ data.getOrdertype() + "(已返厂)");
			}
			viewHolder.orderCode.setText("订单编号:\t\t" + data.getOrdernum());
			viewHolder.time.setText("下单时间:\t\t" + data.getOrdertime());
			viewHolder.address.setText("预约地点:\t\t" + data.getOrderAddress());
			viewHolder.car_information.setText("车辆信息:\t\t" + data.getCarNum());
			viewHolder.last_time.setText("上次保养:\t\t" + data.getO_LastUpkeepTime());
			// recycled rows may have been hidden before
			viewHolder.diagnosis.setVisibility(View.VISIBLE);
			// Order types 1 to 4 get a labelled description. Any other type hides the description
			// line.
			if (data.getOrder_type() == 1) {
				// 事故
				viewHolder.diagnosis.setText("事故描述:\t\t" + data.getOrderText());
			} else if (data.getOrder_type() == 2) {
				// 故障
				viewHolder.diagnosis.setText("故障描述:\t\t" + data.getOrderText());
			} else if (data.getOrder_type() == 3) {
				// 保养
				viewHolder.diagnosis.setText("保养描述:\t\t" + data.getOrderText());
			} else if (data.getOrder_type() == 4) {
				// 救援
				viewHolder.diagnosis.setText("救援描述:\t\t" + data.getOrderText());
			} else {
				viewHolder.diagnosis.setVisibility(View.GONE);
			}
			// Hides the image only when the status text is exactly "新订单".
			if (data.getOrderstatusText().equals("新订单")) {
				viewHolder.imageView1.setVisibility(View.GONE);
			} else {
				viewHolder.imageView1.setVisibility(View.VISIBLE);
			}

			// The listener is set on every bind, so a recycled row opens the order it now shows.
			viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetWork.isNetStatue(getActivity())) {
						// The intents carry no extras. The chosen order is passed through the
						// static OrderDao fields and MyOrderActivity.INDEX.
						MyOrderActivity.INDEX = 1;
						OrderDao.OrderId = data.getOrderId();
						System.out.println(OrderDao.OrderId);
						// Types 1 to 4 also store the type in OrderDao.ordertype. Types 5 and 6
						// leave it unchanged, and any other type opens nothing.
						if (data.getOrder_type() == 1) {
							// 事故
							OrderDao.ordertype = 1;
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									AccidentDetailActivity.class);
							startActivity(intent);
						} else if (data.getOrder_type() == 2) {
							// 故障
							OrderDao.ordertype = 2;
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									MalfunctionDetailsActivity.class);
							startActivity(intent);
						} else if (data.getOrder_type() == 3) {
							// 保养
							OrderDao.ordertype = 3;
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									MaintainDetailsActivity.class);
							startActivity(intent);
						} else if (data.getOrder_type() == 4) {
							// 救援
							OrderDao.ordertype = 4;
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									RescueDetailsActivity.class);
							startActivity(intent);
						} else if (data.getOrder_type() == 5) {
							// 接车
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									PickCarDetailsActivity.class);
							startActivity(intent);
						} else if (data.getOrder_type() == 6) {
							// 送车
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									SendCarDetailsActivity.class);
							startActivity(intent);
						}
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches one row's views so getView skips findViewById on recycled rows.
	 */
	private class ViewHolder {
		LinearLayout itemLayout;
		TextView orderStatue;
		TextView orderCode, address, time, serviceType, diagnosis, last_time,
				car_information;
		ImageView imageView1;
	}

	/**
	 * 要先调用方法停止刷新 加载loading 然后设置刷新时间为当前时间
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(GetSystem.GetNowTime());
	}

	/**
	 * Reloads the unfiltered first page under PULL. Without a network the indicator ends at once.
	 */
	@Override
	public void onRefresh() {
		try {
			if (NetWork.isNetStatue(getActivity())) {
				iDisplayStart = 0;
				iDisplayLength = 9;
				startTimeString = endTimeString = spliteString = "";
				getDataAction(PULL, "", "", "");
			} else {
				onLoad();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// If starting the fetch throws, the indicator is still ended after a one-second delay.
			new Thread(new myThread()).start();
		}

	}

	/**
	 * Passed as a Runnable to a plain Thread. It sleeps one second, then sends 999 so the handler
	 * calls onLoad.
	 */
	class myThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				Thread.sleep(1000);
				Message message = new Message();
				message.what = 999;
				handler.sendMessage(message);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onLoadMore() {
		try {
			if (NetWork.isNetStatue(getActivity())) {
				// The next page starts after the rows already asked for, with the search in force.
				iDisplayStart += 9;
				getDataAction(GET_NEXT, startTimeString, endTimeString, spliteString);
			} else {
				// Without a network the footer indicator is ended, and the offset is left
				// unchanged.
				onLoad();
			}

		} catch (Exception e) {
			e.printStackTrace();
			new Thread(new myThread()).start();

		}
	}
}
