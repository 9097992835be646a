// Stand-in for the Baidu search SDK's OnGetPoiSearchResultListener (the 3.x shape the app overrides).
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
