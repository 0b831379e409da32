/*
 * Built with a download URL and dialog title; checkUpdateInfo, called on the main thread, shows a
 * progress dialog and starts downApkRunnable on a new thread. That thread streams the URL into
 * update.apk and reports through mHandler with the three message codes, carrying the percent in
 * arg1. mHandler updates the bar and label, and on completion closes the dialog and opens the
 * installer on the file; on an I/O error it closes the dialog and shows a toast.
 */
package com.belvetor.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvetor.technicianapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version of the app to external storage while a dialog shows the percentage,
 * then hands the file to the package installer.
 */
public class UpdateManager {

	/**
	 * Message codes passed from the download thread to mHandler; each must stay distinct.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	private Context mContext;
	private String apkUrl;
	private String title;
	private File apkFile;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private TextView tv_record;

	public UpdateManager(Context context, String apkUrl, String title) {
		this.mContext = context;
		this.apkUrl = apkUrl;
		this.title = title;
	}

	/**
	 * Called from the main thread: opens the dialog and starts the download thread.
	 */
	public void checkUpdateInfo() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		tv_record = (TextView) v.findViewById(R.id.tv_record);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle(title).setView(v).create();
		downloadDialog.show();
		// Same fixed name each time; FileOutputStream truncates, so a new download replaces the
		// previous file.
		apkFile = new File(Environment.getExternalStorageDirectory(), "update.apk");
		new Thread(downApkRunnable).start();
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread constructing the
	 * UpdateManager, which must therefore have a Looper, as the main thread does.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(msg.arg1);
				tv_record.setText(msg.arg1 + "%");
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_ERROR:
				downloadDialog.dismiss();
				ToastUtil.showL(mContext, "下载失败，请稍后重试", true);
				break;
			}
		}
	};

	private Runnable downApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				// -1 when the server sends no length; progress then stays at 0 until the download
				// ends.
				int length = conn.getContentLength();
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(apkFile);
				byte[] buffer = new byte[4096];
				long count = 0;
				int shown = -1;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					count += n;
					// count is a long so count*100 cannot overflow; for example 500,000 of
					// 2,000,000 bytes gives 50,000,000 / 2,000,000 = 25.
					int progress = length > 0 ? (int) (count * 100 / length) : 0;
					// A message goes only when the whole percent changes, so at most about 101
					// updates reach the main thread however small the reads.
					if (progress != shown) {
						shown = progress;
						mHandler.obtainMessage(DOWN_UPDATE, progress, 0).sendToTarget();
					}
				}
				out.close();
				in.close();
				conn.disconnect();
				mHandler.sendEmptyMessage(DOWN_OVER);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_ERROR);
			}
		}
	};

	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
