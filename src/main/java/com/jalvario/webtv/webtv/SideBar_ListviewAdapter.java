/*
 * Backs the side-menu list with SideBar_ListData rows added through addItem, and reuses row views
 * through SideBar_ListViewHolder tags. getView chooses a row style from mImage: no image, a gray
 * section header, or an image loaded by Picasso.
 */
package com.jalvario.webtv.webtv;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SideBar_ListviewAdapter extends BaseAdapter {
	private Context mContext = null;
	
	public ArrayList<SideBar_ListData> mListData = new ArrayList<SideBar_ListData>();
	
	public SideBar_ListviewAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public SideBar_ListData getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are inserted earlier in the list.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SideBar_ListViewHolder holder;
		
		// Child views are inflated and cached only for a new row; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			holder = new SideBar_ListViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.side_item_image, null);
			
			holder.mLinear  = (LinearLayout) convertView.findViewById(R.id.image_linear);
			holder.mImage  = (ImageView) convertView.findViewById(R.id.image);
			holder.mTitle = (TextView) convertView.findViewById(R.id.image_title);
			
			convertView.setTag(holder);
		} else {
			holder = (SideBar_ListViewHolder) convertView.getTag();
		}
		
		SideBar_ListData mData = mListData.get(position);
		
		if (mData.mImage != null) {
			holder.mImage.setVisibility(View.VISIBLE);
		}
		// Default styling for a titled row; the header branch below runs afterwards and overrides
		// the size and background.
		if (mData.mTitle != null) {
			holder.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PT, 8f);
			holder.mLinear.setBackgroundResource(android.R.color.transparent);
		}
		if (mData.mImage != null) {
			// An empty image string hides the image, "title" turns the row into a gray 9pt section
			// header, and any other value is loaded as an image URL.
			if (mData.mImage.equals("")) {
				holder.mImage.setVisibility(View.GONE);
			}
			else if (mData.mImage.equals("title")) {
				// Section title row
				holder.mImage.setVisibility(View.GONE);
				holder.mLinear.setBackgroundResource(android.R.color.darker_gray);
                holder.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PT, 9f);
            }
			else {
				// Picasso scales the image to the ImageView, crops its center and shows the
				// placeholder until the download arrives. Loading into a recycled row's view
				// cancels that view's earlier request.
				Picasso
					.with(mContext)
					.load(mData.mImage)
					.fit()
					.centerCrop()
					.placeholder(R.drawable.video_placeholder)
					.into(holder.mImage);
			}
		}
		else {
			holder.mImage.setVisibility(View.GONE);
		}
		holder.mTitle.setText(mData.mTitle);
		
		return convertView;
	}

	/**
	 * Appends the row to the end without notifying observers.
	 */
	public void addItem(String icon, String mTitle, String mLink) {
		SideBar_ListData addInfo = new SideBar_ListData();
		addInfo.mImage = icon;
		addInfo.mTitle = mTitle;
        addInfo.mLink = mLink;
		
	  	mListData.add(addInfo);
	}
}
