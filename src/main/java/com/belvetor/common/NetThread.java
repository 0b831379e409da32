package com.belvetor.common;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONStringer;

/**
 * Requests to the back office, each on its own thread. The body of the reply goes to the
 * handler as msg.obj (a String) with the caller's msg.what; an I/O error sends "" instead, which
 * every handler takes as no reply. Text is UTF-8 both ways.
 */
public class NetThread {

	/**
	 * GET of url.
	 */
	public static class carDataThread extends Thread {
		private Handler handler;
		private String url;
		private int what;

		public carDataThread(Handler handler, String url, int what) {
			this.handler = handler;
			this.url = url;
			this.what = what;
		}

		@Override
		public void run() {
			send(handler, what, get(url));
		}
	}

	/**
	 * POST of body.toString() as application/json.
	 */
	public static class OrderpostThread extends Thread {
		private Handler handler;
		private String url;
		private JSONStringer body;
		private int what;

		public OrderpostThread(Handler handler, String url, JSONStringer body, int what) {
			this.handler = handler;
			this.url = url;
			this.body = body;
			this.what = what;
		}

		@Override
		public void run() {
			String result = "";
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
				result = read(conn);
			} catch (IOException e) {
				e.printStackTrace();
			}
			send(handler, what, result);
		}
	}

	/**
	 * GET of url; used for the map place search.
	 */
	public static class GetDataThread extends Thread {
		private Handler handler;
		private String url;
		private int what;

		public GetDataThread(Handler handler, String url, int what) {
			this.handler = handler;
			this.url = url;
			this.what = what;
		}

		@Override
		public void run() {
			send(handler, what, get(url));
		}
	}

	private static String get(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			return read(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static void send(Handler handler, int what, String result) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = result;
		handler.sendMessage(msg);
	}
}
