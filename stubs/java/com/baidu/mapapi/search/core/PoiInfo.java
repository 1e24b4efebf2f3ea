/*
 * Stand-in for the Baidu map search's PoiInfo (com.baidu.mapapi.search.core.PoiInfo): one place
 * found by a search, with its name and address.
 */
package com.baidu.mapapi.search.core;

public class PoiInfo {
    public String name;
    public String address;
}
