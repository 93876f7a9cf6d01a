package com.pelnevia.mobile.widget.sortlist;

import java.util.Comparator;

/**
 * Orders by sort letter: "@" first, "#" last, others in String order. A null model or null letter
 * goes after every letter.
 */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		if (o1 == null || o1.getSortLetters() == null || o2 == null || o2.getSortLetters() == null ) {
			return (o1 == null || o1.getSortLetters() == null ? 1 : 0) - (o2 == null || o2.getSortLetters() == null ? 1 : 0);
		}
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		}
		if(o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")){
			return -1;
		}else if(o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")){
			return 1;
		}else{
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
