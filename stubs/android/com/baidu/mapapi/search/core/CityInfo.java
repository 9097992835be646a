// Stand-in for the Baidu search SDK's CityInfo: a city and how many results it has.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
    public int num;
}
