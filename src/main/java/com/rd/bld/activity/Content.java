/*
 * Shows one project's description and its image gallery. onCreate builds the views, creates the
 * Volley queue and calls request(), which sends the intent's "id" to URL_INVEST_INFO. The
 * response's "content" object is parsed with Gson into productVo, its HTML content fills the text
 * view, and setData builds one ImageView per image URL. Each ImageView loads through a Volley
 * ImageLoader backed by the shared LRU cache, and ImageAdapter hands those prebuilt views to the
 * Gallery. The two arrow buttons move the shared selection index, and any parse failure closes the
 * screen.
 */
package com.rd.bld.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout.LayoutParams;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.tools.ViewPagerAct;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.ProductVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 项目描述* */
public class Content extends MyActivity {
	private Context context = this;
	private Gallery gal;
	private ImageAdapter adapter;
	private ImageView image_left, image_right, backBtn;
	private TextView content, title;
	private LinearLayout ll_zl;
	private ProductVo productVo = null;
	private boolean isShow = true;
	private List<ImageView> images = new ArrayList<ImageView>();
	/**
	 * Index of the image the arrow buttons last moved to, from 0 to images.size() - 1.
	 */
	private int selection = 0;
	private String contents;
	RequestQueue mRequestQueue;
	/**
	 * LruCache's default size per entry is 1, so this holds up to 20 bitmaps, keyed by the keys
	 * Volley passes to imageCache.
	 */
	final LruCache<String, Bitmap> mImageCache = new LruCache<String, Bitmap>(20);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_content);
		// Must exist before request(), because setData builds ImageLoaders bound to this queue.
		mRequestQueue = Volley.newRequestQueue(context);
		initView();
		request();
	}

	private void initView() {

		gal = (Gallery) findViewById(R.id.gallery);
		// The adapter reads the images list, which stays empty until the response arrives, so the
		// gallery starts with no items.
		adapter = new ImageAdapter(this);
		gal.setAdapter(adapter);

		image_left = (ImageView) findViewById(R.id.btn_you);
		image_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps one image forward. selection is changed only by these two buttons, not by swiping
				// or tapping the gallery.
				if (selection < images.size() - 1) {
					selection++;
					gal.setSelection(selection);
				}
			}
		});

		gal.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent(context, ViewPagerAct.class);
				// Passes the whole URL array rather than the tapped position. productVo is set
				// before any image is added, so a tap cannot reach here while it is still null.
				intent.putExtra("url", productVo.getImg_array());
				startActivity(intent);

			}

		});

		gal.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Hides the forward arrow on the last image and the back arrow on the first. With
				// a single image, both arrows are hidden.
				if (position == images.size() - 1) {
					image_left.setVisibility(View.INVISIBLE);
				} else {
					image_left.setVisibility(View.VISIBLE);
				}
				if (position == 0) {
					image_right.setVisibility(View.INVISIBLE);
				} else {
					image_right.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		image_right = (ImageView) findViewById(R.id.btn_zuo);
		image_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps one image back, stopping at index 0.
				if (selection > 0) {
					selection--;
					gal.setSelection(selection);
				}
			}
		});
		ll_zl = (LinearLayout) findViewById(R.id.ll_zl);
		content = (TextView) findViewById(R.id.act_content);

		title = (TextView) findViewById(R.id.include_tv_title);
		title.setText("项目描述");
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void request() {
		Intent intent = getIntent();
		// 发起请求获取信息
		initArray();
		// Name and value go into the two parallel lists at matching positions, so the request
		// pairs "id" with the intent's id.
		param.add("id");
		value.add(intent.getStringExtra("id"));

		// isShow starts true, so the first request shows the loading dialog, which the callback
		// dismisses.
		if (isShow) {
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
		}

		HttpApi.generalRequest(BaseParam.URL_INVEST_INFO,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						System.out.println(result);
						if (null != progressDialog && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						try {
							// Expects the item inside a "content" object. A missing key or bad
							// JSON throws, and the catch below closes the screen.
							JSONObject object = new JSONObject(result)
									.getJSONObject("content");
							Gson gson = new Gson();
							productVo = gson.fromJson(object.toString(),
									ProductVo.class);
							contents = productVo.getContent();
							content.setText(Html.fromHtml(contents));
							setData(productVo);
						} catch (Exception e) {
							e.printStackTrace();
							// The screen closes on any failure, so it is never left half filled.
							finish();
						}
					}
				}, param, value, true, false);

	}

	private void setData(ProductVo vo) {
		productVo = vo;

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				BaseParam.mWinwidth / 3);

		// Hides the gallery container when there are no images, so no empty strip is shown.
		if (vo.getImg_array().length > 0) {
			ImageView image;
			for (int i = 0; i < vo.getImg_array().length; i++) {
				image = getImageView(vo.getImg_array()[i]);
				images.add(image);
			}
			// Tells the Gallery that images grew, so it asks the adapter for the new views.
			adapter.notifyDataSetChanged();
		} else {
			ll_zl.setVisibility(View.GONE);
		}

	}

	/**
	 * Serves the prebuilt ImageViews instead of recycling convertView, because each position owns
	 * the view that Volley fills in later.
	 */
	private class ImageAdapter extends BaseAdapter {
		private Context imageContext;

		public ImageAdapter(Context c) {
			
			imageContext = c;
		}

		public int getCount() {
			return images.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = images.get(position);
			// 300×100 dp is converted to pixels for the current screen, so the size looks the same
			// across densities.
			i.setLayoutParams(new Gallery.LayoutParams(
					getPxValue(imageContext, 300),
					getPxValue(imageContext, 100)));
			i.setScaleType(ImageView.ScaleType.FIT_CENTER);
			return i;
		}
	}

	private ImageView getImageView(String url) {
		System.out.println("url" + url);
		ImageView imageView = new ImageView(context);
		try {
			// A new loader is made per image, but all of them share imageCache, so a repeated URL
			// can be served from memory.
			ImageLoader mImageLoader = new ImageLoader(mRequestQueue,
					imageCache);			
			// ssmm_logo is shown while loading and also if the load fails.
			ImageListener listener = ImageLoader.getImageListener(imageView,
					R.drawable.ssmm_logo, R.drawable.ssmm_logo);
			mImageLoader.get(url, listener);
		} catch (Exception e) {
			e.printStackTrace();
			imageView.setImageDrawable(getResources().getDrawable(
					R.drawable.ssmm_logo));
		}
		return imageView;
	}
	
	ImageCache imageCache = new ImageCache(){

		@Override
		public void putBitmap(String key, Bitmap value) {
			mImageCache.put(key, value);
		}

		@Override
		public Bitmap getBitmap(String key) {
			return mImageCache.get(key);
		}
		
	};

	@Override
	protected void onResume() {
		super.onResume();
		isShow = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	
//	 dp --> px
		public static int getPxValue(android.content.Context context, int dip) {

			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			float density = dm.density;
			// Adding 0.5 before the cast rounds instead of truncating. For example, 1 dp at
			// density 1.5 gives 1.5 + 0.5 = 2.0, so the result is 2 px rather than 1.
			return (int) (dip * density + 0.5);
		}

}
