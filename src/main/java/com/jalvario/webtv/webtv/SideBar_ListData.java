/*
 * Holds one side-menu row: a title, an image value (a URL, an empty string or the marker "title",
 * as read by SideBar_ListviewAdapter) and a link. Its comparator orders rows by title using the
 * default locale's Collator.
 */
package com.jalvario.webtv.webtv;

import java.text.Collator;
import java.util.Comparator;

public class SideBar_ListData {
	public String mTitle;
	public String mImage;
    public String mLink;

	public static final Comparator<SideBar_ListData> ALPHA_COMPARATOR = new Comparator<SideBar_ListData>() {
		private final Collator sCollator = Collator.getInstance();

		@Override
		public int compare(SideBar_ListData mListDate_1, SideBar_ListData mListDate_2) {
			return sCollator.compare(mListDate_1.mTitle, mListDate_2.mTitle);
	  	}
	};
}
