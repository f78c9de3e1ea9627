/*
 * Runs form and multipart POST requests, each on a new thread, and hands the response text to the
 * listener on the main thread. The listener gets FAILED instead on any exception or on a non-200
 * status. Both requests share open for timeouts, read for the response and post for the callback.
 * fullUrl resolves relative paths against BaseParam.URL, and encode builds the UTF-8 form body
 * that setWebUrl also uses for GET links. param and value are parallel lists matched by index.
 */
package com.rd.bld.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.rd.bld.vo.BaseParam;

/**
 * 网络请求：后台线程提交，主线程回调
 */
public class HttpApi {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	/** 请求失败时交给回调的内容（不是JSON） */
	private static final String FAILED = "";

	/**
	 * Through post, the callback always runs on the main thread and is skipped when the listener
	 * is null.
	 */
	public interface HttpRequestListener<T> {
		public void requestListener(T result);
	}

	/**
	 * 表单(UTF-8)POST请求
	 * 
	 * @param url 完整地址或相对于BaseParam.URL的路径
	 * @param param 参数名
	 * @param value 参数值，与param一一对应
	 * 两个标志不改变请求方式：都以POST提交；失败时回调收到空字符串
	 */
	public static void generalRequest(String url, final HttpRequestListener<String> listener,
			ArrayList<String> param, ArrayList<String> value, boolean flag1, boolean flag2) {
		// The address and the body are built on the calling thread, before the worker starts.
		final String address = fullUrl(url);
		final String body = encode(param, value);
		new Thread() {
			@Override
			public void run() {
				String result;
				try {
					HttpURLConnection conn = open(address);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					result = read(conn);
				} catch (Exception e) {
					e.printStackTrace();
					result = FAILED;
				}
				// Every path ends in exactly one callback, whether the request succeeded or
				// failed.
				post(listener, result);
			}
		}.start();
	}

	/**
	 * 上传图片：参数photo为本地文件路径，以文件形式提交(multipart)
	 */
	public static void generalRequestToImage(String url, final HttpRequestListener<String> listener,
			ArrayList<String> param, ArrayList<String> value) {
		final String address = fullUrl(url);
		// Copies of the lists, so changes the caller makes after this returns do not reach the
		// upload thread.
		final List<String> names = new ArrayList<String>(param);
		final List<String> values = new ArrayList<String>(value);
		new Thread() {
			@Override
			public void run() {
				String result;
				// The timestamp keeps the boundary distinct between calls. By multipart rules it
				// must not occur inside the uploaded data.
				String boundary = "----bld" + System.currentTimeMillis();
				try {
					HttpURLConnection conn = open(address);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					for (int i = 0; i < names.size(); i++) {
						String name = names.get(i);
						String val = values.get(i) == null ? "" : values.get(i);
						out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
						// For a part named "photo", the value is read as a local file path and the
						// file is streamed as image/jpeg. A missing file throws, and the callback
						// gets FAILED.
						if ("photo".equals(name)) {
							File file = new File(val);
							out.write(("Content-Disposition: form-data; name=\"photo\"; filename=\"" + file.getName()
									+ "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
							InputStream in = new FileInputStream(file);
							byte[] buf = new byte[4096];
							int n;
							while ((n = in.read(buf)) != -1) {
								out.write(buf, 0, n);
							}
							in.close();
						} else {
							out.write(("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + val)
									.getBytes("UTF-8"));
						}
						out.write("\r\n".getBytes("UTF-8"));
					}
					// Closing delimiter: the trailing "--" marks the end of the multipart body.
					out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
					out.close();
					result = read(conn);
				} catch (Exception e) {
					e.printStackTrace();
					result = FAILED;
				}
				post(listener, result);
			}
		}.start();
	}

	/**
	 * 拼接网页地址(GET)
	 */
	public static String setWebUrl(String url, ArrayList<String> param, ArrayList<String> value) {
		// "?" is appended even when there are no parameters.
		return fullUrl(url) + "?" + encode(param, value);
	}

	private static String fullUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		// Plain concatenation, so any separator between the base and the path must be in one of
		// them.
		return BaseParam.URL + url;
	}

	private static String encode(List<String> param, List<String> value) {
		StringBuilder sb = new StringBuilder();
		try {
			// value must hold at least as many entries as param. The catch stops the body at the
			// first failure and returns what was built so far.
			for (int i = 0; i < param.size(); i++) {
				if (i > 0) {
					sb.append('&');
				}
				// A null value is sent as an empty field rather than the text "null".
				String val = value.get(i) == null ? "" : value.get(i);
				sb.append(URLEncoder.encode(param.get(i), "UTF-8")).append('=')
						.append(URLEncoder.encode(val, "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	private static HttpURLConnection open(String address) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new java.net.URL(address).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		// Any status other than 200 yields FAILED, and the error body is not read.
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return FAILED;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		return new String(bos.toByteArray(), "UTF-8");
	}

	private static void post(final HttpRequestListener<String> listener, final String result) {
		// The Handler runs on the main looper, so the listener may touch views.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.requestListener(result);
				}
			}
		});
	}
}
