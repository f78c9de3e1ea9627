/*
 * Shows the intent's "url" array as swipeable pages, one ImageView per address. Each page starts
 * with a placeholder logo that an ImageAsyncTask replaces once the image arrives.
 */
package com.rd.bld.tools;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rd.bld.R;

/**
 * 项目图片浏览：Intent参数url为图片地址数组
 */
public class ViewPagerAct extends Activity {

	private ViewPager viewPager;
	private String[] urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_viewpager);
		urls = getIntent().getStringArrayExtra("url");
		viewPager = (ViewPager) findViewById(R.id.view_tabPager);
		viewPager.setAdapter(new ImagePagerAdapter());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity check is
			// enough here.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ViewPagerAct.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageResource(R.drawable.ssmm_logo);
			// A fresh download starts every time a page is instantiated, including when it is
			// rebuilt after scrolling back into range.
			new ImageAsyncTask(ViewPagerAct.this).execute(new Object[][] { { imageView, urls[position] } });
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
