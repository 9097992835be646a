/*
 * Shows three swipeable guide pages in a ViewPager, and only the third page leads onward. Tapping
 * that page's image saves 1 through SharePreferencesUtil.saveIsShowGuide, starts LoginActivity and
 * finishes this activity through the application object, to which onCreate registered it.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.adapter.ViewPagerAdapter;
import com.syvadex.caredrive.manager.client.util.SharePreferencesUtil;

import java.util.ArrayList;

/**
 * 启动页引导类 <p>
 * 监听切换
 * 
 */
public class GuideActivity extends BaseActivity {
	private ViewPager viewPager;// android-support-v4中的滑动组件
	private ArrayList<View> pageViews;// 滑动的图片集合
	ImageView ivStart;
	private View lastPage;
	private LayoutInflater inflater;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_viewpager);
		MyApplication.getInstance().addActivity(this);
		inflater = LayoutInflater.from(this);// 初始化LayoutInflater
		// The last page is inflated on its own so its start image can be wired up before it is
		// added to the page list.
		lastPage  = inflater.inflate(
				R.layout.welcome_viewpageritemthree, null);
		pageViews = new ArrayList<View>();
		ivStart = (ImageView) lastPage.findViewById(R.id.view4_image);// 开始体验
		ivStart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharePreferencesUtil.saveIsShowGuide(GuideActivity.this, 1);
				Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
				startActivity(intent);
				MyApplication.getInstance().finishActivity(GuideActivity.this);
			}
		});
		pageViews.add(inflater.inflate(R.layout.welcome_viewpageritemone, null));
		pageViews.add(inflater.inflate(R.layout.welcome_viewpageritemtwo, null));
		pageViews.add(lastPage);
		viewPager = (ViewPager) findViewById(R.id.guidePages_id);
		// A limit of 2 keeps all three pages attached at once, so no page is rebuilt while
		// swiping.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new ViewPagerAdapter(this, pageViews));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * All callbacks are empty, so page changes trigger nothing.
	 */
	private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			
		}
	}
	private TextView tv = null;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, this activity is also passed to the application's
		// finishActivity, matching its registration in onCreate.
		MyApplication.getInstance().finishActivity(this);
	}
}
