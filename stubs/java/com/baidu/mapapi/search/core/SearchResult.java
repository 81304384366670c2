// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.core.SearchResult): base of the search answers.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        /** Nothing in the city asked for, but found in other cities (see PoiResult.getSuggestCityList). */
        AMBIGUOUS_KEYWORD
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
