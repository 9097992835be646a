// Stand-in for the Baidu search SDK's SuggestAddrInfo (suggestions for an ambiguous route end; never any here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.CityInfo;

import java.util.ArrayList;
import java.util.List;

public class SuggestAddrInfo {
    public List<CityInfo> getSuggestStartCity() {
        return new ArrayList<CityInfo>();
    }
}
