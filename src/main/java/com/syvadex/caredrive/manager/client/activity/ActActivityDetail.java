/*
 * Shows one ActActivity passed in the intent extra "bean": its picture, title, publish time,
 * creator and HTML content, or an error layout when the extra is absent. The activity only reads
 * the bean, and the back button closes the screen through MyApplication rather than by calling
 * finish directly.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.eneity.ActActivity;
import com.syvadex.caredrive.manager.client.util.Utils;

public class ActActivityDetail extends BaseActivity {
	@ViewInject(R.id.title_name)
	TextView tvTitleName;
	@ViewInject(R.id.title_back)
	TextView tvBack;
	@ViewInject(R.id.actactivity_photo)
	ImageView ivPhoto;
	@ViewInject(R.id.afficheinfo_titleName)
	TextView tvTitle;
	@ViewInject(R.id.afficheinfo_time)
	TextView tvTime;
	@ViewInject(R.id.afficheinfo_user)
	TextView tvUser;
	@ViewInject(R.id.afficheinfo_webview)
	WebView webview;
	@ViewInject(R.id.affiche_count)
	LinearLayout contentLayout;
	@ViewInject(R.id.affiche_countError)
	LinearLayout countError;
	 ActActivity actActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_detail);
		// Injection must come after setContentView, because the annotated fields are looked up in
		// the layout just set; in the other order every view field would stay null.
		ViewUtils.inject(this);
		tvTitleName.setTypeface(Utils.getTitleTypeface(this));
		
		actActivity = (ActActivity) getIntent().getSerializableExtra("bean");
		
		if (actActivity != null) {
			contentLayout.setVisibility(View.VISIBLE);
			countError.setVisibility(View.GONE);
			BitmapDisplayConfig bdc = new BitmapDisplayConfig();
			// If the picture URL fails to load, url_image_failed is shown in its place.
			bdc.setLoadFailedDrawable(getResources().getDrawable(R.drawable.url_image_failed));
			MyApplication.getInstance().getBitmapUtilsInstance().display(ivPhoto, actActivity.getPicName() , bdc);
			tvTitle.setText(actActivity.getTitle());
			tvTime.setText("发布时间 :"+actActivity.getCreateTime());
			tvUser.setText("发布人:"+actActivity.getCreator());
			
			webview.getSettings().setBuiltInZoomControls(false);// 隐藏缩放按钮
			webview.getSettings().setJavaScriptEnabled(true); // 是否支持js
			// A transparent page lets the layout behind show through.
			webview.setBackgroundColor(Color.TRANSPARENT);
			webview.getSettings().setDefaultTextEncodingName("utf-8"); // 编码格式
			webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			// The content is handed to the WebView as a complete HTML string; with a null base
			// URL, relative links inside it have no site to resolve against.
			String content = actActivity.getContentCss();

			webview.loadDataWithBaseURL(null, content, "text/html", "utf-8",null);
		} else {
			// Without a bean only the error layout is visible, and nothing is loaded.
			contentLayout.setVisibility(View.GONE);
			countError.setVisibility(View.VISIBLE);
		}
		// The back listener is set after both branches, so the error screen can still be left.
		tvBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyApplication.getInstance().finishActivity();
			}
		});
	}

}
