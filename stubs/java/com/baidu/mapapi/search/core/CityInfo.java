// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.core.CityInfo): a city where a keyword has places.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
    /** number of places found there */
    public int num;
}
