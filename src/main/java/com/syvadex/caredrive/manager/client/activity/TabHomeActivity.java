/*
 * Drives the home screen: a banner carousel sized to the screen width, five service tiles that
 * each open an order-creation screen, and a reminder icon. onCreate fires two POSTs carrying the
 * member ID and device pass, and onSuccessResult routes the replies by flag: 1 for the reminder
 * text, 2 for the banner pictures. The banner reply builds an ImagePagerAdapter whose constructor
 * redraws the dot indicators through addBanner. The page-change listener then highlights the dot
 * matching the visible page. Back is intercepted to confirm closing all activities and stopping
 * push delivery.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrodex.util.UIHelper;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.dialog.NormalDailog;
import com.syvadex.caredrive.manager.client.eneity.HomeData;
import com.syvadex.caredrive.manager.client.eneity.PPT;
import com.syvadex.caredrive.manager.client.eneity.PptResult;
import com.syvadex.caredrive.manager.client.eneity.Result;
import com.syvadex.caredrive.manager.client.eneity.ResultResult;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.SharePreferencesUtil;
import com.syvadex.caredrive.manager.client.util.StringUtil;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Utils;

import java.util.List;

/**
 * 首页
 *
 */

public class TabHomeActivity extends BaseActivity {

    /**
     * Auto-scrolling pager. Scrolling starts in onCreate before any adapter is set; the adapter
     * arrives later with the flag 2 reply.
     */
    @ViewInject(R.id.tab_home_viewpager)
    AutoScrollViewPager mBannerPager;
    @ViewInject(R.id.title_name)
    TextView tvTitleName;
    /**
     * Holds one ImageView dot per banner page. addBanner rebuilds it and onPageSelected casts
     * every child to ImageView, so nothing else may be added here.
     */
    @ViewInject(R.id.tab_home_banner_layout)
    LinearLayout bannerLayout;
    @ViewInject(R.id.tab_home_xiche_layout)
    LinearLayout xicheLayout;
    @ViewInject(R.id.tab_home_baoyang_layout)
    LinearLayout baoyangLayout;
    @ViewInject(R.id.tab_home_jiuyuan_layout)
    LinearLayout jiuyuanLayout;
    @ViewInject(R.id.tab_home_daijia_layout)
    LinearLayout daijiaLayout;
    @ViewInject(R.id.tab_home_daiban_layout)
    LinearLayout daibanLayout;
    @ViewInject(R.id.tab_home_tixing)
    ImageView ivTiXing;
    @ViewInject(R.id.imageView_layout)
    RelativeLayout imageLayout;
    /**
     * Tapping this area opens the reminder screen. The icon inside it is shown only when the flag
     * 1 reply carries reminder text.
     */
    @ViewInject(R.id.new_tixing_layout)
    FrameLayout txLayout;

    HomeData homeData;

    MyApplication app;

    /**
     * Set by the page-change listener to the selected page index.
     */
    private int currentItem = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_home);
        ViewUtils.inject(this);
        tvTitleName.setTypeface(Utils.getTitleTypeface(this));
        app = MyApplication.getInstance();
        user = MyApplication.getInstance().getLogin();


        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels; // 屏幕宽度（像素）
        // Keeps the banner area at a 640:375 aspect ratio. On a 1080-pixel-wide screen, 1080 * 375
        // / 640 gives 632 after integer division.
        int bannerHeight = screenWidth * 375 / 640;
        ViewGroup.LayoutParams lp = imageLayout.getLayoutParams();
        lp.height = bannerHeight;
        imageLayout.setLayoutParams(lp);

        mBannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                // Skips the update when the dots have not yet been built for this page, which
                // avoids an out-of-range child lookup. Otherwise exactly one dot gets the pressed
                // image and the rest get the normal one.
                if (bannerLayout.getChildCount() > position) {
                    for (int i = 0; i < bannerLayout.getChildCount(); i++) {
                        ImageView iv = (ImageView) bannerLayout.getChildAt(i);
                        if (i == position) {
                            iv.setImageResource(R.drawable.ic_home_banner_dian_press);
                        } else {
                            iv.setImageResource(R.drawable.ic_home_banner_dian_normal);
                        }
                    }
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mBannerPager.startAutoScroll();
        // Pages advance every 5000 ms; the interval is set after scrolling has already started.
        mBannerPager.setInterval(5000);


        // All tiles and the reminder area route to this activity's onClick, which dispatches on
        // view ID.
        xicheLayout.setOnClickListener(this);
        baoyangLayout.setOnClickListener(this);
        jiuyuanLayout.setOnClickListener(this);
        daijiaLayout.setOnClickListener(this);
        daibanLayout.setOnClickListener(this);
        txLayout.setOnClickListener(this);


        RequestParams rp = new RequestParams();
        rp.addBodyParameter("MemberID", user.getID());
        rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
        // Flag 1 routes the reminder reply and flag 2 the banner reply in onSuccessResult. The two
        // requests are independent, so either reply may arrive first.
        MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.GETCUSTOMERALERTINFO, rp, new MyRequestCallBack(this, 1, false));

        RequestParams rp1 = new RequestParams();
        rp1.addBodyParameter("MemberID", user.getID());
        rp1.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
        MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, URLs.GetPicturesForIndex, rp1, new MyRequestCallBack(this, 2, false));


    }

    /**
     * Read in onCreate; its ID must be present before the requests there are built.
     */
    User user = null;

    @Override
    public void onClick(View v) {
        // One Intent is reused, and each case sets its own target class. A view with no matching
        // ID starts nothing here once the base class has handled the click.
        Intent intent = new Intent();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.new_tixing_layout://提醒
                intent.setClass(this, TiXingActivity.class);
                startActivity(intent);
                break;
            case R.id.tab_home_xiche_layout://洗车
                intent.setClass(this, CreateXicheOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.tab_home_baoyang_layout://保养维修
                intent.setClass(this, CreateBaoYangOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.tab_home_jiuyuan_layout://道路救援
                intent.setClass(this, CreateJiuYuanOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.tab_home_daijia_layout://代驾
                intent.setClass(this, CreateDaiJiaOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.tab_home_daiban_layout://车务代办
                intent.setClass(this, CheWuDaiBanMainOrderActivity.class);
                startActivity(intent);
                break;

        }

    }


    @Override
    public void onSuccessResult(String str, int flag) {
        super.onSuccessResult(str, flag);
        switch (flag) {
            case 1:
                ResultResult lr2 = ResultResult.parseToT(str, ResultResult.class);
                // A code of -2 shows the session timeout dialog before the null and success
                // checks, so an expired session never reaches the reminder logic.
                if (MyConstans.objectNotNull(lr2) && lr2.getCode() == -2) {
                    ResultUtils.getInstance().showSessionTimeoutDialog(this);
                    return;
                }
                if (!MyConstans.objectNotNull(lr2)) {
                    return;
                } else if (!lr2.getSuccess()) {
                    UIHelper.ToastMessage(this, lr2.getMsg());
                    return;
                }

                Result result = lr2.getJsondata();
                // Non-empty reminder text shows the icon and stores the text. Empty text hides the
                // icon and stores an empty string, so the stored value matches the last successful
                // reply.
                if (StringUtil.isNotEmpty(result.getResult())) {
                    ivTiXing.setVisibility(View.VISIBLE);
                    SharePreferencesUtil.getInstance().saveTiXingContent(this, result.getResult());

                } else {
                    ivTiXing.setVisibility(View.GONE);
                    SharePreferencesUtil.getInstance().saveTiXingContent(this, "");
                }
                break;
            case 2:
                PptResult lr = PptResult.parseToT(str, PptResult.class);
                if (MyConstans.objectNotNull(lr) && lr.getCode() == -2) {
                    ResultUtils.getInstance().showSessionTimeoutDialog(this);
                    return;
                }
                if (!MyConstans.objectNotNull(lr)) {
                    return;
                } else if (!lr.getSuccess()) {
                    UIHelper.ToastMessage(this, lr.getMsg());
                    return;
                }
                List<PPT> pptList = lr.getJsondata();

                // Creating the adapter also rebuilds the dot row to match the list size, which
                // keeps dots and pages in step. An empty list leaves the pager blank and the row
                // empty.
                ImagePagerAdapter adapter = new ImagePagerAdapter(pptList);
                mBannerPager.setAdapter(adapter);


                break;

            default:
                break;
        }
    }


    /**
     * Removes every existing dot from the end backwards, so a removal never shifts an index still
     * to be visited. It then adds num dots in the normal state with a 10-pixel left margin. No dot
     * is pressed until onPageSelected runs; for num = 3 the row ends with three normal dots.
     */
    private void addBanner(int num) {
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp4.setMargins(10, 0, 0, 0);
        for (int i = bannerLayout.getChildCount() - 1; i >= 0; i--) {
            bannerLayout.removeViewAt(i);
        }
        for (int i = 0; i < num; i++) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(R.drawable.ic_home_banner_dian_normal);
            iv.setLayoutParams(lp4);
            bannerLayout.addView(iv);
        }

    }

    /**
     * Supplies one image page per PPT entry. The page view itself is the key object, which is why
     * isViewFromObject compares by equality and destroyItem removes the object as a view.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        List<PPT> bannerList;
        private LayoutInflater inflater = getLayoutInflater();

        public ImagePagerAdapter(List<PPT> bannerList) {
            this.bannerList = bannerList;
            addBanner(bannerList.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return bannerList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated with attachToRoot false because the page is added to the pager explicitly
            // below.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            final PPT ppt = bannerList.get(position);
            BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
            // Pictures that fail to load show this drawable instead.
            displayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.head_image));
            MyApplication.getInstance().getBitmapUtilsInstance().display(imageView, bannerList.get(position).getPictureUrl(), displayConfig);
            ((ViewPager) view).addView(imageLayout, 0);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TabHomeActivity.this, UrlActivity.class);
                    // The PPT is captured as final, so a click opens UrlActivity with that page's
                    // link and uses its memo as the title.
                    intent.putExtra("url", ppt.getUrl());
                    intent.putExtra("title", ppt.getMemo());
                    startActivity(intent);

                }
            });

            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null keeps no adapter state across recreation, and restoreState likewise does
         * nothing.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }


    NormalDailog normalDialog;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated back press is intercepted; other keys use the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (normalDialog != null && normalDialog.isShowing()) {
                // While the dialog is showing, the press is left unhandled and no second dialog is
                // built.
                return false;
            } else {
                // A fresh dialog is built on each intercepted press, replacing the reference held
                // in normalDialog.
                normalDialog = new NormalDailog(this, R.style.popup_dialog_style);

                final Window win = normalDialog.getWindow();
                win.setGravity(Gravity.CENTER);
                final WindowManager mWindowManager = (WindowManager) this
                        .getSystemService(Context.WINDOW_SERVICE);
                win.setWindowManager(mWindowManager, null, null);

                normalDialog.setCancelable(true);
                normalDialog.show();
                normalDialog.setContentText("\u786e\u5b9a\u9000\u51fa\u5e94\u7528?");

                normalDialog.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {

                            case R.id.normal_dialog_cancel:
                                normalDialog.dismiss();
                                break;
                            case R.id.normal_dialog_done:

                                // Confirming closes every tracked activity and stops push
                                // delivery; cancelling only dismisses the dialog.
                                MyApplication.getInstance().finishAllActivity();
                                JPushInterface.stopPush(TabHomeActivity.this);
                                normalDialog.dismiss();
                                break;

                            default:
                                break;
                        }
                    }
                });
            }

        } else {
            return super.onKeyDown(keyCode, event);
        }

        // Consuming the press keeps the activity open until the user answers.
        return true;

    }
}
