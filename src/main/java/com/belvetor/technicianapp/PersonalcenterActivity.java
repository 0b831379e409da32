/*
 * Shows a technician's profile page, lets them change their avatar, and logs them out. onCreate
 * builds the views and both popups, registers an "ACTION_UPDATEUI" receiver, then starts a
 * background request whose JSON reply reaches the handler and is written into the text views and
 * avatar. Tapping the avatar opens a chooser popup. The gallery or camera result is sent to the
 * system crop activity, and the cropped file path is passed to a service for upload. When that
 * service broadcasts "ACTION_UPDATEUI", the profile is fetched again so the new photo appears.
 */
package com.belvetor.technicianapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.belvetor.bean.PersonalDao;
import com.belvetor.bean.ScreenUtil;
import com.belvetor.common.ActivityCollector;
import com.belvetor.common.BaseActivity;
import com.belvetor.common.Configs;
import com.belvetor.common.NetThread;
import com.belvetor.common.ToastUtil;
import com.belvetor.dao.OrderDao;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class PersonalcenterActivity extends BaseActivity{
	/**
	 * Message code passed to the network thread and matched in handleMessage. It shares the value
	 * 1 with PHOTO_REQUEST_CAMERA, but the two are used in separate channels, messages and
	 * activity results, so they never meet.
	 */
	private final int GetVmtInfo=1;//获取技师个人中心信息
	/**
	 * Replaced by the parsed reply each time a profile response arrives.
	 */
	PersonalDao dao=new PersonalDao();
	TextView name,sex,wordCode,phone,service;
	LinearLayout backlayout,button_exit,button_nothing;
	RelativeLayout popupRootLayout,personinfo_share,change_password;
	ImageView tx,shareBitmap;
	private PopupWindow popupWindow,mPopupWindow;
	private Bitmap bitmap;
	/**
	 * Set only when a camera shot returns. It is the fallback path in the crop branch when the
	 * crop result carries no Intent.
	 */
	private File tempFile;	
	/* 用来标识请求照相功能的activity */
	private static final int PHOTO_REQUEST_CAMERA = 1;
	/* 用来标识请求gallery的activity */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	/* 用来标识请求裁剪图片后的activity */
	private static final int PHOTO_REQUEST_CUT = 3;
	ScrollView scrollView1;
	SettlementReceiver settlementReceiver;
	private TextView button_mobile,button_camera,button_cancel;// 选择图片控件
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";// 图片名称
	/**
	 * Avatar decode bounds, each one sixth of the screen width. For example, a 1080 px wide screen
	 * gives 180 x 180.
	 */
	private int width,heigh; 
	private BitmapUtils bitmapUtils;
	/**
	 * Reused for every upload. It is cleared before each new path is added.
	 */
	private ArrayList<String> pathList=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run first: it sets the content view and bitmapUtils, which assignment later
		// needs. The receiver is registered before the first fetch.
		super.onCreate(savedInstanceState);
		init();
		initPopupView();//初始化选择图片PopupWindows
		initPopupWindows();//初始化分享PopupWindows
		registeredBroadcast();	//注册广播	
		getVmtInfo();//获取用户信息
	}
	public void init(){
		setContentView(R.layout.personal_center); 
		scrollView1=(ScrollView)this.findViewById(R.id.scrollView1);
		name=(TextView)this.findViewById(R.id.personinfo_name);
		sex=(TextView)this.findViewById(R.id.personinfo_sex);
		wordCode=(TextView)this.findViewById(R.id.personinfo_code);
		phone=(TextView)this.findViewById(R.id.personinfo_phone);	
		service=(TextView)this.findViewById(R.id.personinfo_service);
		backlayout=(LinearLayout)this.findViewById(R.id.backlayout);
		tx=(ImageView)this.findViewById(R.id.tx);
		tx.setOnClickListener(onClickListener);
		backlayout.setOnClickListener(onClickListener);
		button_exit=(LinearLayout)this.findViewById(R.id.personinfo_btnexit);
		button_exit.setOnClickListener(onClickListener);
		change_password=(RelativeLayout)this.findViewById(R.id.change_password);
		change_password.setOnClickListener(onClickListener);
		personinfo_share=(RelativeLayout)this.findViewById(R.id.personinfo_share);
		personinfo_share.setOnClickListener(onClickListener);
		//头像显示尺寸取屏幕宽度的六分之一
		width=ScreenUtil.getScreenWidth(this)/6;
		heigh=ScreenUtil.getScreenWidth(this)/6;
		bitmapUtils=new BitmapUtils(getApplication());
		//加载默认头像
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_peoples); 
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_peoples);
		// RGB_565 stores 2 bytes per pixel and has no alpha, which halves memory compared with
		// ARGB_8888.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);  
		bitmapUtils.configDefaultShowOriginal(false);  
		// Larger images are downsampled to at most width x heigh instead of being decoded at full
		// size.
		bitmapUtils.configDefaultBitmapMaxSize(width,heigh);
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that creates the activity, which is
	 * the main thread. That lets handleMessage touch views directly.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case GetVmtInfo:
				try{
					// toString never returns null, so the null test below only matters in theory.
					// An empty reply skips the update.
					String result=msg.obj.toString();
					System.out.println(result);
					if(result!=null&&!result.equals("")){
						// Parsing first with JSONObject rejects anything that is not a JSON
						// object. The JSONException is caught below, and the views keep their old
						// values.
						JSONObject jsonObject=new JSONObject(result);
						Gson gson=new Gson();
						// Gson maps JSON keys onto PersonalDao fields by name. Keys it cannot
						// match are ignored.
						dao=gson.fromJson(jsonObject.toString(), PersonalDao.class);
						assignment(dao);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	/**
	 * 注册广播Receiver
	 */
	private void registeredBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		// Must equal the string checked in SettlementReceiver.onReceive.
		intentFilter.addAction("ACTION_UPDATEUI");
		//实例化Receiver
		settlementReceiver = new SettlementReceiver();
		//注册Receiver
		registerReceiver(settlementReceiver, intentFilter);	
	}
	/**
	 * 初始化分享控件
	 */
	private void initPopupWindows() {
		View popupLayout=LayoutInflater.from(this).inflate(R.layout.popupwindow_share,null);
		// The share popup covers the whole screen, so tapping its root layout (share_rootLayout)
		// is how it is dismissed.
		mPopupWindow=new PopupWindow(popupLayout,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupRootLayout = (RelativeLayout) popupLayout.findViewById (R.id.share_rootLayout);
		shareBitmap = (ImageView) popupLayout.findViewById (R.id.share_bitmap);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup on older platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupRootLayout.setOnClickListener(onClickListener);		
	}
	/**
	 * Called from the handler on the main thread. A null dao would throw, which the handler's
	 * catch absorbs. The photo loads asynchronously and falls back to icon_peoples while loading
	 * or on failure.
	 */
	public void assignment(PersonalDao dao){
		name.setText(dao.getV_name());
		sex.setText(dao.getV_sex());
		wordCode.setText(dao.getV_num());
		phone.setText(dao.getV_moblie());
		service.setText(dao.getCs_Name());
		bitmapUtils.display(tx, dao.getV_photo());
	}
	private void initPopupView() {
		View popupView=LayoutInflater.from(getApplication()).inflate(R.layout.popupwindow_checkpicture,null);
		button_nothing=(LinearLayout)popupView.findViewById(R.id.popup_checkpic_nothing);
		button_mobile=(TextView)popupView.findViewById(R.id.popup_checkpic_btnmobile);
		button_camera=(TextView)popupView.findViewById(R.id.popup_checkpic_btncamera);
		button_cancel=(TextView)popupView.findViewById(R.id.popup_checkpic_btncancel);
		// Wrap-content height, because the chooser is anchored at the bottom of the screen in
		// onClick.
		popupWindow=new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);  
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
		button_nothing.setOnClickListener(onClickListener);
		button_mobile.setOnClickListener(onClickListener);
		button_camera.setOnClickListener(onClickListener);
		button_cancel.setOnClickListener(onClickListener);
	}
	View.OnClickListener onClickListener=new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			// One listener serves views from the main layout and from both popups, so every id
			// here must be unique across those three layouts.
			switch (v.getId()){
			case R.id.backlayout:
				finish();
				break;
			case R.id.tx:
				//显示选择图片的PopWindows
				popupWindow.showAtLocation(scrollView1, Gravity.BOTTOM, 0, 0);
				break;
			case R.id.personinfo_btnexit:
				//安全退出系统 退回到登陆界面
				ActivityCollector.finishAll();
				SharedPreferences share=getSharedPreferences("loginInfo", MODE_PRIVATE);
				boolean ischeck=share.getBoolean("ischeck", false);				
				// If the "ischeck" flag is absent or false, all stored login data is wiped except
				// the mobile number. That keeps the login name prefilled but drops everything
				// else.
				if(!ischeck){
					share.edit().clear().commit();
					SharedPreferences.Editor editor=share.edit();
					editor.putString("mobile", OrderDao.LoginName);
					editor.commit();					
				}
				Intent intent=new Intent(getApplication(),LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.change_password:	//更改密码
				Intent intent1=new Intent(getApplication(),ChangepasswordActivity.class);
				startActivity(intent1);
				break;
			case R.id.personinfo_share:
				// Shown 100 px below the top of the window.
				mPopupWindow.showAtLocation(scrollView1, Gravity.TOP, 0, 100);
				break;
			case R.id.popup_checkpic_nothing:
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				break;
			case R.id.popup_checkpic_btnmobile:
				Intent mobleIntent = new Intent(Intent.ACTION_PICK);
				mobleIntent.setType("image/*");
				startActivityForResult(mobleIntent,PHOTO_REQUEST_GALLERY);
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				break;
			// With storage mounted, the camera writes the full photo to temp_photo.jpg. Without
			// it, no output file is requested, and the result branch then shows the no-card toast.
			case R.id.popup_checkpic_btncamera:   
				//调用系统的照相功能
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);        
				// 判断存储卡是否可用，存储照片文件
				if (hasSdcard()) {   
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
				}  
				startActivityForResult(cameraIntent,PHOTO_REQUEST_CAMERA);
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}						
				break;
			case R.id.popup_checkpic_btncancel:
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				break;
			case R.id.share_rootLayout:
				if(mPopupWindow.isShowing()){
					mPopupWindow.dismiss();
				}
				break;
			}
		}
	};
	private boolean hasSdcard() {    
		// True only when external storage is mounted read-write.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
			return true;  
		}  
		return false;  
	}  
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// resultCode is not checked here. A cancelled pick normally returns null data and is
		// skipped.
		if(requestCode == PHOTO_REQUEST_GALLERY ){ 
			//从相册返回的数据     
			if(data != null){ 
				//得到图片的Uri
				Uri uri = data.getData(); 
				crop(uri); 
			}
		}else if(requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK){
			//从相机返回的数据   
			if(hasSdcard()){ 
				// Same file the camera was told to write to in onClick.
				tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME); 
				System.out.println(Uri.fromFile(tempFile)); 
				crop(Uri.fromFile(tempFile)); 
			}else{  
				Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show(); 
			} 
		}else if(requestCode == PHOTO_REQUEST_CUT && resultCode == RESULT_OK){ 
			try{ 
				// With return-data false, the crop activity reports its output as a content Uri.
				// That Uri is resolved to a file path through the MediaStore DATA column.
				Uri uri=data != null ? data.getData() : null;         
				String filepath="";        
				if (data != null)  { 
					if (data.getData() != null) {
						Cursor cursor = getContentResolver().query(uri, null, null, null,null);
						if (cursor.moveToFirst()) {
							filepath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));  
							}  
						cursor.close();  
						}  
					}  
				else    
				{ 
				// Used only when the crop result has no Intent. tempFile is non-null only after a
				// camera capture.
				filepath=tempFile.getAbsolutePath();          
				} 
				// pathList is cleared first, so each upload request carries only the new photo.
				pathList.clear();
				pathList.add(filepath);					
				// An empty path, meaning no cursor row was found, skips the upload.
				if (filepath.length()>0) {  
					//交给后台服务上传头像
					Intent serviceit=new Intent();   
					serviceit.putStringArrayListExtra("list", pathList);   
					// v_Id must be numeric. A NumberFormatException is caught below, and no upload
					// starts.
					serviceit.putExtra("id",Integer.parseInt(OrderDao.v_Id));   
					serviceit.putExtra("type",1);   
					// The upload service is found by this action string within this package.
					serviceit.setAction("startServiceAction");   
					serviceit.setPackage(getPackageName());
					startService(serviceit);  
					}  
				}catch (Exception e){ 
					e.printStackTrace(); }  
		}  
		// Reached for every request code, including unmatched ones.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/** 
	 * 裁剪图片方法实现 
	 *  
	 * @param uri 
	 */  
	private void crop(Uri uri) {     
		// 裁剪图片意图    
		Intent intent = new Intent("com.android.camera.action.CROP");  
		// Requests a square 1:1 crop scaled to 250 x 250 JPEG. The result returns under
		// PHOTO_REQUEST_CUT.
		intent.setDataAndType(uri, "image/*"); 
		intent.putExtra("crop", "true");  
		// 裁剪框的比例，1：1   
		intent.putExtra("aspectX", 1); 
		intent.putExtra("aspectY", 1);  
		// 裁剪后输出图片的尺寸大小   
		intent.putExtra("outputX", 250); 
		intent.putExtra("outputY", 250);  
		intent.putExtra("outputFormat", "JPEG");// 图片格式     
		intent.putExtra("noFaceDetection", true);// 取消人脸识别     
		// False makes the crop activity return a Uri instead of a Bitmap extra, so large images
		// are not passed through the Intent.
		intent.putExtra("return-data", false);     
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT  
		startActivityForResult(intent, PHOTO_REQUEST_CUT); 
	}
	/**
	 * 广播接收器
	 */
	public class SettlementReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("ACTION_UPDATEUI")) {
				ToastUtil.showL(getApplication(), "技师头像上传成功!", true);
				getVmtInfo();
			}
		}
	}
	/**
	 * The worker thread is given the handler and the GetVmtInfo code. The handler expects the
	 * reply string in msg.obj.
	 */
	private void getVmtInfo() {
		/**
		 * 获取技师个人中心信息  请求地址:VmtServiceApp.svc/GetVmtInfo
		 */
		String url=Configs.url+ "VmtServiceApp.svc/GetVmtInfo?V_ID="+OrderDao.v_Id;
		new Thread(new NetThread.carDataThread(handler, url, GetVmtInfo)).start();		
	}
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate. Without it the receiver would leak with the
		// activity.
		unregisterReceiver(settlementReceiver);		
		super.onDestroy();
	}
}
