/*
 * Caches one side-menu row's title, image and container views as the row's tag, so recycled rows
 * skip findViewById.
 */
package com.jalvario.webtv.webtv;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SideBar_ListViewHolder {
	public TextView  mTitle;
	public ImageView mImage;
	public LinearLayout mLinear;
}
