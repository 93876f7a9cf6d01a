/*
 * Base data type carrying the letter string that sorted lists group entries by.
 */
package com.pelnevia.mobile.widget.sortlist;

/**
 * 带排序首字母的数据基类。
 */
public class SortModel {
	private String sortLetters;

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
