/*
 * Searches places by keyword as the user types and returns the chosen one to the caller. Every
 * change to the search box starts a request to a map point-search service, limited to 15 results
 * in one fixed city. Each reply goes through a per-request handler that drops it unless the box
 * still holds the same text. mHandler then parses the "pointList" array into addressData and
 * rebinds the list through MyAdapter. Tapping a row sends that place's coordinates and a joined
 * address string back with RESULT_OK and closes the screen.
 */
package com.belvetor.technicianapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetor.bean.AddressInfo;
import com.belvetor.common.BaseActivity;
import com.belvetor.common.NetThread;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationActivity extends BaseActivity {
    LinearLayout backlayout;
    EditText search;
    ListView lv_list;
    int type = 0;
    String mAddress;
    TextView bt_save, tv_toptitle;
    /**
     * Holds the places from the latest accepted reply. The item-click listener and the adapter
     * both read it by position, so it must match what the list shows. It is cleared at the start
     * of every reply that is handled.
     */
    private List<AddressInfo> addressData = new ArrayList<AddressInfo>();
    private final int GetAddressList = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        setContentView(R.layout.location);
        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        backlayout.setOnClickListener(onClickListener);
        type = this.getIntent().getIntExtra("type", 0);
        search = (EditText) this.findViewById(R.id.search);
        search.addTextChangedListener(textWatcher);
        lv_list = (ListView) this.findViewById(R.id.lv_list);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(LocationActivity.this.getApplication(),
                    MapActivity.class);
                // position indexes addressData directly. This works because the adapter is built
                // over that same list object.
                intent.putExtra("lat",
                    addressData.get(position).getLatitude());
                intent.putExtra("lng",
                    addressData.get(position).getLongitude());
                // The address extra joins city, district and name with no separator. The reply's
                // separate "address" field is not used here.
                intent.putExtra("address",
                    addressData.get(position).getCityName()
                    + addressData.get(position).getDistrict()
                    + addressData.get(position).getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.backlayout:
                finish();
                break;
            default:
                break;
            }
        }
    };

    android.os.Handler mHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case GetAddressList:
                try {
                    // Clearing first keeps no places from an earlier query.
                    addressData.clear();
                    String result = msg.obj.toString();
                    if (result != null && !result.equals("")) {
                        JSONObject jsonObject = new JSONObject(result);
                        // getJSONArray throws JSONException when "pointList" is missing, and
                        // control jumps to the catch below.
                        JSONArray pointList = jsonObject.getJSONArray("pointList");

                        if (pointList.length() > 0) {
                            for (int i = 0; i < pointList.length(); i++) {
                                JSONObject itemObject = pointList.getJSONObject(i);
                                String name = itemObject.getString("name");
                                String cityName = itemObject
                                        .getString("cityName");
                                String address = itemObject.getString("address");
                                String district = itemObject
                                        .getString("district");
                                // This local type is the place's category from the reply. It
                                // shadows the activity's type field and does not change it.
                                String type = itemObject.getString("type");
                                JSONObject location = itemObject
                                        .getJSONObject("location");
                                // Coordinates come from the nested "location" object and are
                                // stored as longitude and latitude.
                                double lng = location.getDouble("lng");
                                double lat = location.getDouble("lat");
                                AddressInfo entity = new AddressInfo();
                                entity.setName(name);
                                entity.setCityName(cityName);
                                entity.setAddress(address);
                                entity.setDistrict(district);
                                entity.setType(type);
                                entity.setLongitude(lng);
                                entity.setLatitude(lat);
                                addressData.add(entity);
                            }
                        }
                    }
                    // set even when nothing matched, so the list never shows places that
                    // addressData no longer holds
                    MyAdapter adapter = new MyAdapter(LocationActivity.this.getApplication(), addressData);
                    lv_list.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // a reply that does not parse shows the places read so far, none at worst
                    lv_list.setAdapter(new MyAdapter(LocationActivity.this.getApplication(), addressData));
                }

                break;

            }
        }
    };

    /**
     * Binds each AddressInfo to one row of location_list, showing city, district and name joined
     * together. It keeps a reference to the list passed in, so it reads addressData itself rather
     * than a copy.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        Context mContext;
        List<AddressInfo> list;

        public MyAdapter(Context context, List<AddressInfo> list) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the row's position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then reused by the ListView. The ViewHolder stored in the
            // tag avoids calling findViewById again on recycled rows.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.location_list, null);
                holder = new ViewHolder();
                holder.bookingaddress = (TextView) convertView.findViewById(R.id.bookingaddress);
                holder.orderadderss = (TextView) convertView.findViewById(R.id.orderadderss);
                holder.orderadderss.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bookingaddress.setText(list.get(position).getCityName()
                            + list.get(position).getDistrict() + list.get(position).getName());
            return convertView;
        }

        private class ViewHolder {
            TextView bookingaddress;
            TextView orderadderss;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, so each keystroke sends its own request. Older requests are
            // not delayed or cancelled; only their replies are filtered.
            search.setFocusable(true);
            String str = s.toString();
            if (str != null) {
                try {
                    // The keyword and the fixed city name are both URL-encoded as UTF-8, so
                    // non-ASCII text survives in the query string. number=15 caps the results, and
                    // output=json asks for the format mHandler parses.
                    String url = "http://api.map.baidu." +
                        "com/telematics/v3/point?keyWord="
                        + URLEncoder.encode(s.toString(), "utf-8")
                        + "&output=json&number=15&cityName="
                        + URLEncoder.encode("深圳", "utf-8")
                        + "&ak=YOUR_BAIDU_AK";
                    // query is captured as final so the inner handler can compare it with the
                    // box's current text when the reply arrives. For example, typing "a" then "ab"
                    // quickly sends two requests. If the "a" reply comes last, it is dropped
                    // because the box now reads "ab".
                    final String query = str;
                    // replies can arrive in any order; only the one for the text still in the box
                    // fills the list
                    Thread thread = new Thread(
                        new NetThread.GetDataThread(new android.os.Handler() {
                            // This Handler is created here on the UI thread, so messages sent to
                            // it are handled on that thread. It passes accepted messages straight
                            // to mHandler.handleMessage instead of posting them again.
                            @Override
                            public void handleMessage(Message msg) {
                                if (query.equals(search.getText().toString())) {
                                    mHandler.handleMessage(msg);
                                }
                            }
                        }, url, GetAddressList));
                    thread.start();
                } catch (Exception e) {
                    // Encoding and thread-start failures are only logged, and the list keeps its
                    // previous content.
                    e.printStackTrace();
                }
            }
        }
    };

}
