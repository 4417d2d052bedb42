/*
 * Stand-in for Google Mobile Ads' banner view, which no registry serves: an empty view that
 * layouts can hold. It serves no ads, so loadAd shows nothing and the view takes no height.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    /**
     * Empty in this stub; the real AdView requests an ad and shows it.
     */
    public void loadAd(AdRequest request) {
    }
}
