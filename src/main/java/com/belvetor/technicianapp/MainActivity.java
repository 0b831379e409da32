/*
 * Serves as the technician home screen: two rows open the order list and the personal center, and
 * an image switches between get-truck and return-truck art. On every resume it starts
 * NetThread.carDataThread with the Is_GetCar URL, and handler stores the reply in result, which
 * the image tap passes to TakeCarActivity. onCreate resumes JPush, sets the alias and registers
 * pushReceiver. The receiver copies a pushed order's text, id and type into fields and posts
 * neworder, so handler shows a dialog that opens the matching detail page; onDestroy unregisters
 * the receiver.
 */
package com.belvetor.technicianapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.belvetor.common.ActivityCollector;
import com.belvetor.common.BaseActivity;
import com.belvetor.common.Configs;
import com.belvetor.common.NetThread;
import com.belvetor.common.NetWork;
import com.belvetor.common.ToastUtil;
import com.belvetor.dao.OrderDao;

import java.util.Set;

import org.json.JSONObject;

/**
 * 技师APP首页
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends BaseActivity
{
    LinearLayout my_order, personal, take_car;
    ImageView image;

    /**
     * result holds the last Is_GetCar reply text and gates the image tap. message, orderid and
     * ordertype hold the latest pushed order: pushReceiver writes them, and they are read when the
     * dialog is built and again when its button is tapped.
     */
    String result, message;
    int orderid, ordertype;

    /**
     * The msg.what codes of the replies that handler.handleMessage handles.
     */
    private final int Is_GetCar = 1;// 消息处理常量
    private final int neworder = 2;// 消息处理常量

    /**
     * Every branch that opens a page first checks NetWork.isNetStatue, and a tap is dropped when
     * that returns false.
     */
    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent intent;
            switch (v.getId())
            {
                case R.id.my_order:
                    if (NetWork.isNetStatue(getApplication()))
                    {
                        intent = new Intent();
                        intent.setClass(getApplication(), MyOrderActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.personal:
                    if (NetWork.isNetStatue(getApplication()))
                    {
                        intent = new Intent();
                        intent.setClass(getApplication(), PersonalcenterActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.image:
                    // A tap before the first Is_GetCar reply does nothing: result is null until then.
                    if (result != null && NetWork.isNetStatue(getApplication()))
                    {
                        intent = new Intent();
                        intent.setClass(getApplication(), TakeCarActivity.class);
                        // This passes the last Is_GetCar reply as text.
                        intent.putExtra("result", result);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };// 响应方法

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        init();

        JPushInterface.resumePush(getApplicationContext());
        this.setJPushTags();
        // This registration is paired with unregisterReceiver in onDestroy; unregistering a
        // receiver that was never registered throws.
        registerReceiver(pushReceiver, new IntentFilter(JPushInterface.ACTION_MESSAGE_RECEIVED));
    }

    // 极光推送的自定义消息：新订单的提示文字和附加字段 {"orderid":..,"ordertype":..}
    BroadcastReceiver pushReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
                // A missing key or an unparsable extra throws into the catch below, so no neworder
                // message is sent and no dialog appears.
                JSONObject extras = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
                orderid = extras.getInt("orderid");
                ordertype = extras.getInt("ordertype");
                // The fields are set before the message is posted, so handleMessage reads this
                // push's values. A later push that arrives before the button is tapped overwrites
                // them, and the button then opens the later order.
                handler.sendEmptyMessage(neworder);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    public void init()
    {
        // setContentView must run before the findViewById calls below, because they search the
        // inflated layout.
        this.setContentView(R.layout.main);

        my_order = (LinearLayout) findViewById(R.id.my_order);
        my_order.setOnClickListener(onClickListener);

        personal = (LinearLayout) findViewById(R.id.personal);
        personal.setOnClickListener(onClickListener);

        take_car = (LinearLayout) findViewById(R.id.take_car);

        image = (ImageView) findViewById(R.id.image);
        image.setOnClickListener(onClickListener);

    }

    @Override
    public void onResume()
    {
        // This runs on every resume, not only the first, so the image follows the server state
        // whenever the screen returns. When offline the request is skipped and result keeps its
        // old value, which may still be null.
        if (NetWork.isNetStatue(getApplication()))
        {
            // OrderDao.v_Id is appended as the V_ID query value exactly as it is, with no
            // encoding.
            String url = Configs.url + "OutServiceVehcRegisteServiceApp.svc/Is_GetCar?V_ID="
                    + OrderDao.v_Id;
            // The thread receives the handler and the Is_GetCar code; that code is the msg.what
            // case below that reads the reply.
            NetThread.carDataThread thread = new NetThread.carDataThread(handler, url, Is_GetCar);
            thread.start();
        }
        super.onResume();
    }

    // 建立一个handler用于处理线程结束后UI的更新
    Handler handler = new Handler()
    {
        // The no-argument Handler binds to the Looper of the thread that constructs the activity,
        // which is the main thread, so these branches may update views.
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case Is_GetCar:
                    try
                    {
                        // Only the exact text true selects the return-truck image; any other
                        // reply, for example false or an error text, selects the get-truck image.
                        // A null msg.obj throws before the assignment, so result keeps its
                        // previous value.
                        result = msg.obj.toString();
                        if (result.equals("true"))
                        {
                            image.setImageResource(R.drawable.btn_return_truck);
                        }
                        else
                        {
                            image.setImageResource(R.drawable.btn_get_truck);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case neworder:
                    try
                    {
                        System.out.println("lai");
                        // The builder takes MainActivity.this because a dialog needs an activity
                        // window; the dialog offers only a positive button.
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this).setTitle("提示")
                                .setMessage(message)
                                .setPositiveButton("去看看", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1)
                                    {

                                        // 按订单类型打开详情页
                                        OrderDao.OrderId = orderid;
                                        // OrderDao.OrderId is set for every type. Types 1 to 4
                                        // also record the type in OrderDao.ordertype before
                                        // opening their page, types 5 and 6 open their page
                                        // without touching it, and any other value opens nothing.
                                        if (ordertype == 1)
                                        {
                                            OrderDao.ordertype = 1;
                                            Intent intent = new Intent();
                                            intent.setClass(getApplication(),
                                                    AccidentDetailActivity.class);
                                            startActivity(intent);
                                        }
                                        if (ordertype == 2)
                                        {
                                            OrderDao.ordertype = 2;
                                            Intent intent = new Intent();
                                            intent.setClass(getApplication(),
                                                    MalfunctionDetailsActivity.class);
                                            startActivity(intent);
                                        }

                                        if (ordertype == 3)
                                        {
                                            OrderDao.ordertype = 3;
                                            Intent intent = new Intent();
                                            intent.setClass(getApplication(),
                                                    MaintainDetailsActivity.class);
                                            startActivity(intent);
                                        }

                                        if (ordertype == 4)
                                        {
                                            OrderDao.ordertype = 4;
                                            Intent intent = new Intent();
                                            intent.setClass(getApplication(),
                                                    RescueDetailsActivity.class);
                                            startActivity(intent);
                                        }

                                        if (ordertype == 5)
                                        {
                                            Intent intent = new Intent();
                                            intent.setClass(getApplication(),
                                                    PickCarDetailsActivity.class);
                                            startActivity(intent);
                                        }

                                        if (ordertype == 6)
                                        {
                                            Intent intent = new Intent();
                                            intent.setClass(getApplication(),
                                                    SendCarDetailsActivity.class);
                                            startActivity(intent);
                                        }

                                    }
                                });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    /**
     * 设置极光推送的别名
     **/
    private void setJPushTags()
    {
        // The alias comes from OrderDao.LoginName, so that value must be set before onCreate runs.
        // The callback only logs arg0 as the status code, and the call is not repeated.
        JPushInterface.setAlias(getApplicationContext(), OrderDao.LoginName,
                new TagAliasCallback()
                {
                    @Override
                    public void gotResult(int arg0, String arg1, Set<String> arg2)
                    {
                        Log.e("注册别名状态码" , "arg0=" + arg0);
                    }
                });
    }

    /**
     * 按两次退出
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the key-down of Back is handled, and it is always consumed by returning true, so
        // Back never finishes this activity by default. Example: with exitTime 0, a press at 10000
        // ms gives a gap above 2000, so the toast shows and 10000 is stored; a press at 11500
        // gives 1500, so ActivityCollector.finishAll runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
        {
            if ((System.currentTimeMillis() - exitTime) > 2000)
            {
                ToastUtil.showL(getApplication(), "再按一次退出程序", true);
                exitTime = System.currentTimeMillis();
            }
            else
            {
                ActivityCollector.finishAll();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        // setPackage limits the stop intent to this app, because newer Android releases reject
        // implicit service intents. stopService then resolves the service by the action
        // startServiceAction.
        Intent intent = new Intent();
        intent.setAction("startServiceAction");
        intent.setPackage(getPackageName());
        stopService(intent);
        unregisterReceiver(pushReceiver);
        super.onDestroy();
    }
}
