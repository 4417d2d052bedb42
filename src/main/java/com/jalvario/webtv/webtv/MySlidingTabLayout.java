/*
 * A horizontally scrolling strip of text tabs bound to a ViewPager. setViewPager builds one
 * TextView per adapter page and makes each tap call setCurrentItem. It also registers a page
 * listener that selects the matching tab and scrolls it toward the centre. The inner TabStrip
 * remembers the selected index and draws the underline in onDraw. setViewPager needs the pager's
 * adapter to be set already; the colorizer can be set before or after it.
 */
package com.jalvario.webtv.webtv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs, one per page title of a ViewPager. A tapped tab moves the pager, and the
 * selected tab is underlined in the colorizer's indicator colour.
 */
public class MySlidingTabLayout extends HorizontalScrollView {

    /**
     * Supplies the underline colour for each tab position. If none is set, no underline is drawn.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabStrip mTabStrip;
    private ViewPager mViewPager;

    public MySlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the view's width when the tabs are narrow, so the weighted tabs
        // share the spare space.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.mColorizer = tabColorizer;
        mTabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Removes the old tabs, so a second call rebuilds the strip instead of appending to it.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = dp(16);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy for the click listener, so each tab moves the pager to its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Wrap width with weight 1 lets tabs widen evenly when their total width is less than
            // the view's.
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabStrip.select(position);
                View tab = mTabStrip.getChildAt(position);
                // Centres the tab. With a 1080-wide view and a 200-wide tab at left 900, it
                // scrolls to 900 - 440 = 460; HorizontalScrollView clamps the value to its scroll
                // range.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
        // Marks the pager's current page right away, because onPageSelected fires only on later
        // changes.
        mTabStrip.select(viewPager.getCurrentItem());
    }

    private int dp(int value) {
        // Converts dp to pixels, truncating the result. At density 2.0, 16 dp becomes 32 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class TabStrip extends LinearLayout {
        private final Paint mPaint = new Paint();
        private TabColorizer mColorizer;
        private int mSelected;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default. Without this line the underline never appears.
            setWillNotDraw(false);
        }

        void select(int position) {
            mSelected = position;
            for (int i = 0; i < getChildCount(); i++) {
                // Sets each tab's selected state, so state-based colours or backgrounds can follow
                // the selection.
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(mSelected);
            // Skips drawing while there are no tabs or no colorizer.
            if (tab == null || mColorizer == null) {
                return;
            }
            mPaint.setColor(mColorizer.getIndicatorColor(mSelected));
            // Draws a 3 dp bar along the strip's bottom, from the selected tab's left edge to its
            // right edge.
            canvas.drawRect(tab.getLeft(), getHeight() - dp(3), tab.getRight(), getHeight(), mPaint);
        }
    }
}
