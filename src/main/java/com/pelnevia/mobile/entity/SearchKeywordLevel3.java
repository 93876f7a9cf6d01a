/*
 * Holds one keyword string from the search keyword list.
 */
package com.pelnevia.mobile.entity;

public class SearchKeywordLevel3 {

/*    "keyword": "关键字"*/
    public String keyword;
}
