/*
 * Holds the SearchKeywordLevel3 keyword list only, with no paging fields.
 */
package com.pelnevia.mobile.entity;

import java.util.List;

public class SearchKeywordLevel2 {
    /*{
    "datas": [
    {
    "keyword": "失码"
    }
    ]
    }*/
    public List<SearchKeywordLevel3>datas;
}
