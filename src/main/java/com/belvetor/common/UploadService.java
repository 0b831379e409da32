package com.belvetor.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Started with action "startServiceAction" and the extras "list" (file paths), "id" (int) and
 * "type" (0 an order's photos after settlement, 1 the technician's avatar). On its own thread
 * it posts each file's bytes to UploadServiceApp.svc/Upload, then, when every post succeeded,
 * broadcasts "ACTION_UPDATEUI" (PersonalcenterActivity reloads the profile on it), and stops
 * itself.
 */
public class UploadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final ArrayList<String> list = intent.getStringArrayListExtra("list");
		final int id = intent.getIntExtra("id", 0);
		final int type = intent.getIntExtra("type", 0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = Configs.url + "UploadServiceApp.svc/Upload?id=" + id + "&type=" + type;
				boolean sent = true;
				for (String path : list) {
					try {
						sent &= upload(url, path);
					} catch (IOException e) {
						e.printStackTrace();
						sent = false;
					}
				}
				if (sent) {
					sendBroadcast(new Intent("ACTION_UPDATEUI"));
				}
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	/** Posts the file; true when the back office took it (HTTP 200). */
	private boolean upload(String url, String path) throws IOException {
		InputStream in = new FileInputStream(path);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		OutputStream out = conn.getOutputStream();
		out.write(bytes.toByteArray());
		out.close();
		// The reply (R0) is not needed; reading the status completes the request.
		boolean ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		conn.disconnect();
		return ok;
	}
}
