/* Stand-in for Baidu Map SDK (keyword search in a city): the keyword, city and paging of a place search. */
package com.baidu.mapapi.search.poi;

public final class PoiCitySearchOption {
    String city;
    String keyword;
    String tag;
    boolean cityLimit = true;
    int pageNum;
    int pageCapacity = 10;

    public PoiCitySearchOption() {
    }

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /** Category tags; the local search has no categories, so they do not narrow it. */
    public PoiCitySearchOption tag(String tag) {
        this.tag = tag;
        return this;
    }

    /** When true, only places in the given city are returned. */
    public PoiCitySearchOption cityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }
}
