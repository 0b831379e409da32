/*
 * Shows the history order list from the GetHistoryVmtOrder service in a pull-to-refresh list that
 * loads more rows when scrolled, with a search by time range and vehicle number. onResume, the
 * no-data retry, the search callback, pull-to-refresh and load more each set the paging fields and
 * call getDataAction, which builds the request URL from iDisplayStart, iDisplayLength and the
 * three already encoded filter strings. getDataAction then starts a network thread with the
 * handler and a message code. The handler parses the reply's Data array with Gson into datas,
 * binds a new MyAdapter and switches among the loading, no-data and list layouts. Load more reuses
 * the filters saved by the last search, while refresh, resume and retry clear them.
 */
package com.belvetor.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.belvetor.technicianapp.HistoryJourneyActivity;
import com.belvetor.technicianapp.MyOrderActivity;
import com.belvetor.technicianapp.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryJourneyFragment extends Fragment implements XListView.IXListViewListener{
	/** 消息类型 */
	private final int GetHistoryVmtOrder = 1;
	/**
	 * Message codes decide how the handler treats a reply: GetHistoryVmtOrder replaces the list
	 * and switches layouts, PULL replaces it under the refresh header, and GET_NEXT appends to it.
	 * The code 999 only closes the refresh and load indicators.
	 */
	private final int PULL = 2;
	private final int GET_NEXT = 3;
	
	private View view = null;
	/** 自定义listview */
	XListView mListView;
	/** 关于布局layout */
	private RelativeLayout loadingLayout;
	/**
	 * Shown when a first-page load returns nothing or fails to parse; init makes it clickable, so
	 * tapping it reloads the first page.
	 */
	private RelativeLayout nodataLayout;
	/** 关于listview adapter提供的数据源*/
	List<GetVmtOrderData> datas=new ArrayList<GetVmtOrderData>();
	/** listview 显示数据的起点 */
	private int iDisplayStart = 0;
	/** listview 显示的数据条数 */
	private int iDisplayLength =9;
	/** 输入开始时间*/
	private String startTimeString="";
	/** 输入结束时间*/
	private String endTimeString="";
	/** 输入的车牌信息*/
	private String spliteString="";
	Button bt_back;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls, so init runs only once per fragment instance,
		// while the search callback is registered on every call, so the panel searches the tab on
		// screen.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_myjourney, container, false);
			init();
		}
		// 接口回调
		((MyOrderActivity) getActivity()).setOrderSearch(orderSearch);
		return view;
	}
	
	/** 执行查询回调*/
	private OrderSearch orderSearch=new OrderSearch() {
		
		@Override
		public void searchOrder(String splite,String startTime,String endTime) {
			Log.e("历史", "searchOrder回调");
			try {
				// A new search starts again from the first page of 9 rows, whatever offset load
				// more had reached.
				iDisplayStart = 0;
				iDisplayLength = 9;
				/** 编码输入的时间格式*/
				if (!TextUtils.isEmpty(startTime)) {
					// Seconds are appended and the value is URL-encoded, so an input of 12:30 is
					// sent as 12%3A30%3A00; an empty input sends an empty parameter. The encoded
					// strings stay in the fields for later load-more requests.
					startTimeString=URLEncoder.encode(startTime+":00", "UTF-8");
				}else {
					startTimeString="";
				}
				if (!TextUtils.isEmpty(endTime)) {
					endTimeString=URLEncoder.encode(endTime+":00", "UTF-8");
				}else {
					endTimeString="";
				}
				// URLEncoder.encode throws on a null plate string; the catch below then skips both
				// the request and the layout changes.
				spliteString=URLEncoder.encode(splite, "UTF-8");
				getDataAction( GetHistoryVmtOrder, startTimeString, endTimeString, spliteString);
				// The list stays hidden behind the loading layout until the handler gets the
				// GetHistoryVmtOrder reply.
				mListView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				nodataLayout.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onResume() {
		// Every resume, the first one after onCreateView included, reloads the first page with the
		// filters cleared. With no network the view keeps what it last showed, which for a new
		// view is the loading layout set by init.
		if (NetWork.isNetStatue(getActivity())) {
			iDisplayStart = 0;
			iDisplayLength = 9;
			startTimeString = endTimeString = spliteString = "";
			getDataAction( GetHistoryVmtOrder, "", "", "");
		}
		super.onResume();
	}

	/**
	 * 初始化组件
	 */
	public void init() {
		loadingLayout = (RelativeLayout) view.findViewById(R.id.loadingRelativeLayout);
		nodataLayout = (RelativeLayout) view.findViewById(R.id.noDataRelativeLayout);
		nodataLayout.setOnClickListener(onClickListener);

		mListView = (XListView) view.findViewById(R.id.fragment_listview);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);


		// Only the loading layout is shown at first; the first reply then picks either the list or
		// the no-data layout.
		loadingLayout.setVisibility(View.VISIBLE);
		nodataLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
	}
	
	/** 一些响应事件的封装*/
	android.view.View.OnClickListener onClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.noDataRelativeLayout:
				if (NetWork.isNetStatue(getActivity())) {
					iDisplayStart = 0;
					iDisplayLength = 9;
					startTimeString = endTimeString = spliteString = "";
					getDataAction(GetHistoryVmtOrder, "", "", "");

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
	 * 封装请求数据
	 * @param what
	 */
	private void getDataAction(int what,String startTimeString,String endTimeString,String spliteString) {
		/** 获取历史订单列表请求，url：OrderServiceApp.svc/GetHistoryVmtOrder?v_Id=...&iDisplayStart=[记录的起点]&iDisplayLength=[显示的最大条数]&startTime=...&endTime=...&vehcNo=...*/
		
		final String url=Configs.url+"OrderServiceApp.svc/GetHistoryVmtOrder?v_Id="+OrderDao.v_Id+"&iDisplayStart="+iDisplayStart+"&iDisplayLength="+iDisplayLength+"&startTime="+startTimeString+"&endTime="+endTimeString+"&vehcNo="+spliteString;
		/** 传入url和what */
		new NetThread.carDataThread(handler, url,what).start();
	}
	
	/**
	 * 结束刷新和加载，更新刷新时间
	 */
	private void onLoad() {
		// Called after every PULL and GET_NEXT reply, on their offline and failure paths and for
		// message 999, so the pull header and load-more footer do not keep spinning. The
		// GetHistoryVmtOrder path never calls it and uses the loading layout instead.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(GetSystem.GetNowTime());
	}

	@Override
	public void onRefresh() {
		try {
			if (NetWork.isNetStatue(getActivity())) {
				// 请求数据,显示从头开始
				iDisplayStart = 0;
				iDisplayLength = 9;
				// Pull-to-refresh drops the search filters, so it reloads the unfiltered first
				// page.
				startTimeString = endTimeString = spliteString = "";
				getDataAction(PULL,"","","");
			}else {
				onLoad();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If the network check or request start throws, myThread posts message 999 one second
			// later, which closes the indicator through onLoad.
			new Thread(new myThread()).start();
		}

	}

	@Override
	public void onLoadMore() {
		try {
			// Each load more moves the offset by 9, the page size: from 0 the first request sends
			// iDisplayStart=9, the next 18.
			if (NetWork.isNetStatue(getActivity())) {
				// 请求数据
				iDisplayStart+=9;
				// Load-more sends the time and plate filters of the search in force.
				getDataAction(GET_NEXT,startTimeString,endTimeString,spliteString);
			}else {
				onLoad();
			}
		} catch (Exception e) {
			e.printStackTrace();
			new Thread(new myThread()).start();
		}

	}
	
	/** 一些请求完成并设置活动组件显示的状况 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GetHistoryVmtOrder:
				try {
					/** 返回结果有可能为空*/
					String result = msg.obj.toString();
					// msg.obj is what the network thread sent for this code, expected to be a JSON
					// object holding a Data array; a null obj throws here and ends in the catch.
					if(result != null&& !result.equals("")){
						/** 这里是获取回来的数据*/
						JSONArray jsonArray = new JSONObject(msg.obj.toString()).getJSONArray("Data");
						Gson gson=new Gson();
						// The parsed list replaces datas, and a new adapter is bound to it.
						datas.clear();
						datas = gson.fromJson(jsonArray.toString(),new TypeToken<List<GetVmtOrderData>>() {}.getType());
					
						if(datas.size()>0){
							MyAdapter myAdapter=new MyAdapter(getActivity(), datas);
							mListView.setAdapter(myAdapter);
							loadingLayout.setVisibility(View.GONE);
							nodataLayout.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							// A full page of 9 rows means more may follow, so load more stays on;
							// a page of 5 rows turns it off.
							if(datas.size() >=9){
								mListView.setPullLoadEnable(true);
							}else{
								mListView.setPullLoadEnable(false);
							}
						}else{
							loadingLayout.setVisibility(View.GONE);
							nodataLayout.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}
						
					}else{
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
			case PULL:
				try {
					String result = msg.obj.toString();
					// Unlike the first load, a refresh does not switch layouts; an empty or
					// missing reply only shows a toast.
					if(result != null&& !result.equals("")){

						/** 这里是获取回来的数据*/
						JSONArray jsonArray = new JSONObject(msg.obj.toString()).getJSONArray("Data");
						Gson gson=new Gson();
						datas.clear();
						datas = gson.fromJson(jsonArray.toString(),new TypeToken<List<GetVmtOrderData>>() {}.getType());

						if(datas.size()>0){
							MyAdapter myAdapter=new MyAdapter(getActivity(), datas);
							mListView.setAdapter(myAdapter);
							if(datas.size() >= 9){
								mListView.setPullLoadEnable(true);
							}else{
								mListView.setPullLoadEnable(false);
							}
							onLoad();
						}else{
							onLoad();
							ToastUtil.showL(getActivity(), "数据刷新失败，请重试！", true);
						}

					}else{
						onLoad();
						ToastUtil.showL(getActivity(), "数据刷新失败，请重试！", true);
					}
				} catch (Exception e) {
					onLoad();
					e.printStackTrace();
				}
				
				break;
			case GET_NEXT:
				try {
					String result = msg.obj.toString();
					if(result != null&& !result.equals("")){

						/** 这里是获取回来的数据*/
						JSONArray jsonArray = new JSONObject(msg.obj.toString()).getJSONArray("Data");
						Gson gson=new Gson();
						List<GetVmtOrderData> list=new ArrayList<GetVmtOrderData>();
						list.clear();
						list = gson.fromJson(jsonArray.toString(),new TypeToken<List<GetVmtOrderData>>() {}.getType());

						// New rows are added to datas and the whole list is bound to a fresh
						// adapter, which resets the scroll position; the setSelection below moves
						// it back.
						if(list.size() > 0){
							datas.addAll(list);
							MyAdapter myAdapter=new MyAdapter(getActivity(), datas);
							mListView.setAdapter(myAdapter);
							// This is the index of the first row added by this load. With 9 rows
							// before and 9 added, it is 9, so the list scrolls to where the new
							// rows begin.
							int selection=datas.size()-list.size();
							mListView.setSelection(selection);
							onLoad();
						}
						else{
							onLoad();
							ToastUtil.showL(getActivity(), "数据刷新失败，请重试！", true);
						}

					}else{
						// no reply: the same page is asked for on the next load more
						iDisplayStart-=9;
						onLoad();
						ToastUtil.showL(getActivity(), "数据刷新失败，请重试！", true);
					}
				} catch (Exception e) {
					// A reply that fails to parse also rolls the offset back, so the next load
					// more asks for the same page.
					iDisplayStart-=9;
					onLoad();
					e.printStackTrace();
				}
				
				break;
			// Sent only by myThread, after a refresh or load-more start threw.
			case 999:
				onLoad();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Holds one row's views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder{
		TextView orderStatue;
		TextView orderCode;
		TextView serviceType;
		TextView time;
		TextView address;
		TextView diagnosis;
		TextView car_information;
		TextView last_time;
		LinearLayout itemLayout;
	}
	
	private class MyAdapter extends BaseAdapter{
		private Context context;
        private LayoutInflater inflater;
        private List<GetVmtOrderData> list;
		public MyAdapter(Context context,List<GetVmtOrderData> list){
			this.context=context;
			this.list=list;
			inflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return list.size()!=0?list.size():0;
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
			ViewHolder viewHolder=null;
			// A row is inflated only when there is none to recycle. Every field is rewritten
			// below, because a recycled row still shows the previous order's values.
			if (convertView==null) {
				viewHolder=new ViewHolder();
				convertView=inflater.inflate(R.layout.myjourney_listview_item, null);
				viewHolder.itemLayout=(LinearLayout) convertView.findViewById(R.id.layout);
				viewHolder.orderStatue=(TextView) convertView.findViewById(R.id.orderstatue);
				viewHolder.orderCode=(TextView) convertView.findViewById(R.id.ordercode);
				viewHolder.serviceType=(TextView) convertView.findViewById(R.id.servicetype);
				viewHolder.time=(TextView) convertView.findViewById(R.id.time);
				viewHolder.address=(TextView) convertView.findViewById(R.id.address);
				viewHolder.diagnosis=(TextView) convertView.findViewById(R.id.diagnosis);
				viewHolder.last_time=(TextView) convertView.findViewById(R.id.last_time);
				viewHolder.car_information=(TextView) convertView.findViewById(R.id.car_information);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
			final GetVmtOrderData data=list.get(position);
			// These two statuses have their own colour; others take the row layout's colour back.
			if (data.getOrderstatusText().equals("已完成")) {
				viewHolder.orderStatue.setTextColor(Color.rgb(53, 176, 90));
			}
			else if (data.getOrderstatusText().equals("已取消")) {
				viewHolder.orderStatue.setTextColor(Color.rgb(194,194,194));
			}
			else {
				viewHolder.orderStatue.setTextColor(context.getResources().getColor(R.color.title));
			}
			viewHolder.orderStatue.setText(data.getOrderstatusText());
			viewHolder.serviceType.setText("订单类型:"+"\t\t"+data.getOrdertype());
			viewHolder.orderCode.setText("订单编号:"+"\t\t"+data.getOrdernum());
			viewHolder.time.setText("下单时间:"+"\t\t"+ data.getOrdertime());
			viewHolder.address.setText("预约地点:"+"\t\t"+ data.getOrderAddress());
			viewHolder.car_information.setText("车辆信息:"+"\t\t"+ data.getCarNum());
			viewHolder.last_time.setText("上次保养:"+"\t\t"+data.getO_LastUpkeepTime());
			
			// 复用的条目可能之前被隐藏
			viewHolder.diagnosis.setVisibility(View.VISIBLE);
			// Order types 1 to 4 choose the label of the description line: accident, fault,
			// maintenance or rescue. Any other value hides the line.
			if (data.getOrder_type()==1) {
				viewHolder.diagnosis.setText("事故描述:"+"\t\t"+ data.getOrderText());
			}
			else if (data.getOrder_type()==2) {
				viewHolder.diagnosis.setText("故障描述:"+"\t\t"+ data.getOrderText());
			}
			else if (data.getOrder_type()==3) {
				viewHolder.diagnosis.setText("保养描述:"+"\t\t"+ data.getOrderText());
			}
			else if (data.getOrder_type()==4) {
				viewHolder.diagnosis.setText("救援描述:"+"\t\t"+ data.getOrderText());
			}else {
				viewHolder.diagnosis.setVisibility(View.GONE);
			}
			
			/** 历史每个item点击事件响应，主要是获取订单Id和动作的响应*/
			viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetWork.isNetStatue(getActivity())) {
						// The intent carries nothing; the order id and INDEX go into static fields
						// before HistoryJourneyActivity starts. Offline, the tap does nothing.
						MyOrderActivity.INDEX=2;
						OrderDao.OrderId=data.getOrderId();
						Intent intent=new Intent();
						intent.setClass(getActivity(), HistoryJourneyActivity.class);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

	}
	
	/**
	 * 延时
	 */
	class myThread extends Thread{
		/**
		 * Waits one second off the main thread, then sends 999 through the handler. The indicator
		 * is then closed on the main thread, where the handler was created with the fragment.
		 */
		public void run() {
			super.run();
			try {
				sleep(1000);
				Message message=new Message();
				message.what=999;
				handler.sendMessage(message);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		};
	}
	
}
