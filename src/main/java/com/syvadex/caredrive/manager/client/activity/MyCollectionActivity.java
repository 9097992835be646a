/*
 * Lists the members the login user has collected and lets the user un-collect an entry or move it
 * to the blacklist. onCreate posts a list request with Flag 0 to GETCOLLECTION_BLACKLIST, the same
 * endpoint the blacklist screen uses. The reply comes back to onSuccessResult under flag 1, which
 * either fills collectionList and a new adapter or shows text_error. Tapping a row remembers it in
 * collection and opens an action sheet whose items post to MANAGECUSTOMERCOLLECTION under flag 2.
 * A successful reply drops the matching row locally.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrodex.util.UIHelper;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.adapter.CollectionListAdapter;
import com.syvadex.caredrive.manager.client.eneity.BaseResult;
import com.syvadex.caredrive.manager.client.eneity.Collection;
import com.syvadex.caredrive.manager.client.eneity.CollectionListResult;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.ToastUtils;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Utils;
import com.zf.iosdialog.widget.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity {
	/**
	 * Login user, read once in onCreate; it supplies the MemberId for the list request and for
	 * both sheet actions.
	 */
	User user;

	@ViewInject(R.id.title_back)
	TextView tvBack;// 返回
	@ViewInject(R.id.title_name)
	TextView tvTitle;// 标题
	@ViewInject(R.id.my_collection_listview)
	ListView lv;
	@ViewInject(R.id.text_error)
	TextView tvError;

	
	/**
	 * Null until the first non-empty list arrives, and replaced on every redraw; onItemClick reads
	 * rows from it.
	 */
	CollectionListAdapter adapter;
	List<Collection> collectionList;
	/**
	 * The last tapped row. The flag-2 handler matches rows against the UserID this field holds
	 * when the reply arrives.
	 */
	Collection collection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);

		ViewUtils.inject(this);
		tvTitle.setTypeface(Utils.getTitleTypeface(this));
		collectionList = new ArrayList<Collection>();

		tvBack.setOnClickListener(this);

		user = MyApplication.getInstance().getLogin();
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("MemberId", user.getID());
		rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
		// Flag 0 asks the shared endpoint for the collection rather than the blacklist.
		rp.addBodyParameter("Flag", "0"); // 0,收藏; 1,黑名
		MyApplication
				.getInstance()
				.getHttpUtilsInstance()
				.send(HttpRequest.HttpMethod.POST,
						URLs.GETCOLLECTION_BLACKLIST, rp,
						new MyRequestCallBack(this, 1));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				collection = adapter.getItem(position);
				new ActionSheetDialog(MyCollectionActivity.this)
						.builder()
						.setTitle("操作", 18)
						.setCancelable(false)
						.setCanceledOnTouchOutside(true)
						.addSheetItem("取消收藏", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										// "取消收藏" sends Flag 0 with operFlag 2; "添加到黑名单" sends Flag
										// 1 with operFlag 1. Both identify the row by
										// collection.getUserID().
										RequestParams rp = new RequestParams();
										rp.addBodyParameter("MemberId",
												user.getID());
										rp.addBodyParameter("AppPass",
												MyApplication.getInstance()
														.getIMEI());
										rp.addBodyParameter("UserID",
												collection.getUserID());
										rp.addBodyParameter("Flag", "0"); // 0,收藏;1,黑名
										rp.addBodyParameter("operFlag", "2");
										MyApplication
												.getInstance()
												.getHttpUtilsInstance()
												.send(HttpRequest.HttpMethod.POST,
														URLs.MANAGECUSTOMERCOLLECTION,
														rp,
														new MyRequestCallBack(
																MyCollectionActivity.this,
																2));
									}
								})
						.addSheetItem("添加到黑名单", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										RequestParams rp = new RequestParams();
										rp.addBodyParameter("MemberId",
												user.getID());
										rp.addBodyParameter("AppPass",
												MyApplication.getInstance()
														.getIMEI());
										rp.addBodyParameter("UserID",
												collection.getUserID());
										rp.addBodyParameter("Flag", "1"); // 0,收藏;
																			// 1,黑名
										rp.addBodyParameter("operFlag", "1");
										MyApplication
												.getInstance()
												.getHttpUtilsInstance()
												.send(HttpRequest.HttpMethod.POST,
														URLs.MANAGECUSTOMERCOLLECTION,
														rp,
														new MyRequestCallBack(
																MyCollectionActivity.this,
																2));
									}
								}).show();

			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			// The back view closes the screen through MyApplication.finishActivity.
			MyApplication.getInstance().finishActivity();
			break;
		}
	}

	@Override
	public void onSuccessResult(String result, int flag) {
		super.onSuccessResult(result, flag);
		switch (flag) {
		case 1:
			CollectionListResult lr = CollectionListResult.parseToT(result,
					CollectionListResult.class);
			// A code of -2 opens the session-timeout dialog and leaves the list as it was. The
			// null check runs first so that getCode is only called on a parsed result.
			if (MyConstans.objectNotNull(lr)
					&& lr.getCode().intValue() == -2) {
				ResultUtils.getInstance().showSessionTimeoutDialog(this);
				return;
			}
			// A null result returns silently; getSuccess false shows lr.getMsg() and keeps the old
			// rows.
			if (!MyConstans.objectNotNull(lr)) {
				return;
			} else if (!lr.getSuccess()) {
				UIHelper.ToastMessage(this, lr.getMsg());
				return;
			}
			// The server list replaces the local one entirely. With 2 rows returned, both are
			// shown under a new adapter; with 0, the ListView is hidden and text_error appears.
			collectionList.clear();
			collectionList.addAll(lr.getJsondata());
			if (collectionList.size() != 0) {
				lv.setVisibility(View.VISIBLE);
				tvError.setVisibility(View.GONE);
				adapter = new CollectionListAdapter(this, collectionList);
				lv.setAdapter(adapter);
			} else {
				lv.setVisibility(View.GONE);
				tvError.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			BaseResult baseResult = BaseResult.parseToT(result, BaseResult.class);
			if (!MyConstans.objectNotNull(baseResult)) {
				return;
			} else if (baseResult.getSuccess()) {
				// Either sheet action takes the row out of this screen, so both share this
				// removal. For example, with rows A, B and B tapped, only A stays; if A was the
				// only row, text_error is shown. break stops after the first match.
				for (int i = 0; i < collectionList.size(); i++) {
					if (collectionList.get(i).getUserID()
							.equals(collection.getUserID())) {
						collectionList.remove(i);
						if (collectionList.size() != 0) {
							lv.setVisibility(View.VISIBLE);
							tvError.setVisibility(View.GONE);
							adapter = new CollectionListAdapter(this, collectionList);
							lv.setAdapter(adapter);
						} else {
							lv.setVisibility(View.GONE);
							tvError.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
						ToastUtils.getInstance().showNormalToast(this,
								baseResult.getMsg());
						break;
					}
				}
			} else {
				// When the server reports failure, no row is removed and only its message is
				// shown.
				ToastUtils.getInstance().showNormalToast(this,
						baseResult.getMsg());
			}
			break;

		default:
			break;
		}
	}
}
