// Stand-in for the Baidu search SDK's PoiDetailResult (never produced: the app asks for no POI details).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
