// Small working replacement for the Baidu search SDK's PoiSearch: keyword search in a city over the places file.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Places of the city whose name or address holds the keyword, name matches first; a keyword found only in other
 * cities gives AMBIGUOUS_KEYWORD with those cities. The result reaches the listener on the main thread.
 */
public class PoiSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = search(option);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static PoiResult search(PoiCitySearchOption option) {
        String key = option.keyword == null ? "" : option.keyword.trim();
        List<Places.Place> byName = new ArrayList<Places.Place>();
        List<Places.Place> byAddress = new ArrayList<Places.Place>();
        Map<String, Integer> otherCities = new LinkedHashMap<String, Integer>();
        for (Places.Place p : Places.all()) {
            boolean match = !key.isEmpty() && (p.name.contains(key) || p.address.contains(key));
            if (!match) {
                continue;
            }
            if (option.city != null && !p.city.startsWith(option.city)) {
                Integer n = otherCities.get(p.city);
                otherCities.put(p.city, n == null ? 1 : n + 1);
            } else if (p.name.contains(key)) {
                byName.add(p);
            } else {
                byAddress.add(p);
            }
        }
        byName.addAll(byAddress);

        PoiResult result = new PoiResult();
        int from = option.pageNum * option.pageCapacity;
        if (byName.isEmpty() && !otherCities.isEmpty()) {
            result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
            for (Map.Entry<String, Integer> e : otherCities.entrySet()) {
                CityInfo info = new CityInfo();
                info.city = e.getKey();
                info.num = e.getValue();
                result.suggestCityList.add(info);
            }
        } else if (from < 0 || from >= byName.size()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            for (Places.Place p : byName.subList(from, Math.min(byName.size(), from + option.pageCapacity))) {
                result.allPoi.add(p.toPoiInfo());
            }
        }
        return result;
    }
}
