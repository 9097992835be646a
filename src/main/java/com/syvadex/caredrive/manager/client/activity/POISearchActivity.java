/*
 * Lets the user pick an address by keyword search with the Baidu POI search API. Each edit of the
 * search box sends a city search for the trimmed text, limited to the city from the saved
 * "location" object when one exists. Results arrive asynchronously in onGetPoiResult, which
 * refills the list with the entries that have an address. Tapping an entry builds a Locations
 * object and returns it under "location" with RESULT_OK. The title back button also returns
 * RESULT_OK, through the same shared intent, but carries no location.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.example.my_library_baidumap.Locations;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrodex.view.ClearEditText;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.adapter.PoiSearchListAdapter;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.ToastUtils;
import com.syvadex.caredrive.manager.client.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * @ClassName: POISearchActivity
 * @Description: 搜索地址Activity
 * 
 */
public class POISearchActivity extends BaseActivity implements OnGetPoiSearchResultListener, AdapterView.OnItemClickListener {

	@ViewInject(R.id.title_back)
	TextView back;
	@ViewInject(R.id.title_name)
	TextView tvTitle;
	@ViewInject(R.id.lv_search_result)
	ListView searchResult;
	@ViewInject(R.id.et_poi_search)
	ClearEditText poiSearch;

	/**
	 * Created in onCreate and released in onDestroy.
	 */
	PoiSearch mPoiSearch;
	/**
	 * Null when no saved location exists, in which case searches run without a city.
	 */
	String city;
	/**
	 * Never changed in this class, so every search asks for the first page.
	 */
	private int pageIndex = 0;
	private PoiSearchListAdapter psAdapter = null;
	List<PoiInfo> poiInfoList=new ArrayList<PoiInfo>();
	/**
	 * Shared result intent; only onItemClick adds the "location" extra, and it closes the screen
	 * right after.
	 */
	Intent intent = new Intent();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_serch);
		ViewUtils.inject(this);
		tvTitle.setTypeface(Utils.getTitleTypeface(this));
		psAdapter = new PoiSearchListAdapter(POISearchActivity.this, R.layout.layout_poisearch_result, poiInfoList);
		searchResult.setAdapter(psAdapter);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		back.setOnClickListener(this);
		Locations loc = (Locations) MyApplication.getInstance().readObject("location");
		if (MyConstans.objectNotNull(loc)) {
			city = loc.getCityName();
			// Drops the last character of the saved city name, so "ABC" becomes "AB".
			city = city.substring(0, city.length() - 1);
		}
		poiSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change starts a fresh search; the list is refilled only when a successful
				// reply arrives.
				if (s.length() > 0) {
					String key = poiSearch.getText().toString().trim();
					if (!TextUtils.isEmpty(key)) {
						Log.d(TAG, "city:" + city + "key:" + key);
						if (!TextUtils.isEmpty(city)) {
							mPoiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(key).pageNum(pageIndex));
						} else {
							mPoiSearch.searchInCity((new PoiCitySearchOption()).keyword(key).pageNum(pageIndex));

						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPoiSearch.destroy();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// On a null result or no matches, a toast is shown and the previous list stays on screen.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(POISearchActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			psAdapter.clear();
			poiInfoList.clear();
			// Entries without an address are skipped, so the list can be shorter than the API
			// result.
			for (PoiInfo info : result.getAllPoi()) {
				if (info.address != null) {
					psAdapter.add(info);
					poiInfoList.add(info);
				}
			}
			psAdapter.notifyDataSetChanged();
			// The item listener is attached only after the first successful result, so the empty
			// list ignores taps before that.
			searchResult.setOnItemClickListener(this);
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes poiInfoList, which is filled in the same order as the adapter.
		PoiInfo pi = poiInfoList.get(position);
		 // Entries without coordinates cannot be returned, so the user is asked to search again.
		 if (pi != null && pi.location != null) { 
		   Locations location=new Locations();
		   location.setAddress(pi.address);
		   location.setLat(pi.location.latitude);
		   location.setLon(pi.location.longitude);
		   location.setCityName(pi.city);
		   intent.putExtra("location", location);
		   setResult(RESULT_OK, intent);
		   MyApplication.getInstance().finishActivity();
		 } else { 
			 ToastUtils.getInstance().showNormalToast(this, "搜索无效,请重新搜索");
		 }
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the back button is registered for clicks, so any click returns RESULT_OK without a
		// location.
		setResult(RESULT_OK, intent);
		MyApplication.getInstance().finishActivity();
	}

}
