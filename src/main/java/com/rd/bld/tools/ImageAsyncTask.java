/*
 * Downloads one image off the main thread and sets it on the given ImageView once decoded.
 * params[0] must be {ImageView, String url}. The view is kept in a field so that onPostExecute,
 * which runs on the main thread, can reach it.
 */
package com.rd.bld.tools;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * 加载网络图片到ImageView，参数为 {ImageView, 图片地址}
 */
public class ImageAsyncTask extends AsyncTask<Object[], Void, Bitmap> {

	private Context context;
	private ImageView imageView;

	public ImageAsyncTask(Context context) {
		this.context = context;
	}

	@Override
	protected Bitmap doInBackground(Object[]... params) {
		imageView = (ImageView) params[0][0];
		String url = (String) params[0][1];
		if (url == null || url.length() == 0) {
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			// There is no status check. A response that is not an image decodes to null, and null
			// leaves the view's current image in place.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null && imageView != null) {
			imageView.setImageBitmap(result);
		}
	}
}
