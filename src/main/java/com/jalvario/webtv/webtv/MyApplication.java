/*
 * Keeps state for as long as the process lives, so activities and fragments read the same tab
 * items, play mode, market link and ad flag through the Application object. Tab items are stored
 * as two parallel lists per tab. setTab_MainItems fills them, and the getters return copies as
 * arrays. Nothing here is synchronized.
 */
package com.jalvario.webtv.webtv;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state shared by the activities and the tab fragments.
 */
public class MyApplication extends Application {

    // Number of channel tabs
    private int nState = 0;
    // Items of each tab, in the order they came: their type ("title") and their key
    private final List<List<String>> mTabTitles = new ArrayList<List<String>>();
    /**
     * Runs parallel to mTabTitles: entry i of a tab's key list belongs to entry i of its title
     * list.
     */
    private final List<List<String>> mTabKeys = new ArrayList<List<String>>();
    // Play mode kept by the version check
    private int nSelVideoPlay = 0;
    /**
     * Stays null until setMarketUrl is called.
     */
    private String strMarketUrl;
    // Set while an interstitial ad is loading or showing
    private boolean bAdCheck = false;

    public void setState(int state) {
        nState = state;
    }

    public int getState() {
        return nState;
    }

    public void setTab_MainItems(String strKey, String strTitle, int nTabIndex) {
        // Grows both outer lists together up to the index. Adding to tab 2 first therefore also
        // creates empty tabs 0 and 1, and the two lists always have the same size.
        while (mTabTitles.size() <= nTabIndex) {
            mTabTitles.add(new ArrayList<String>());
            mTabKeys.add(new ArrayList<String>());
        }
        mTabTitles.get(nTabIndex).add(strTitle);
        mTabKeys.get(nTabIndex).add(strKey);
    }

    public String[] getTab_MainTitle_Title(int nTabIndex) {
        return toArray(mTabTitles, nTabIndex);
    }

    public String[] getTab_MainTitle_Key(int nTabIndex) {
        return toArray(mTabKeys, nTabIndex);
    }

    private static String[] toArray(List<List<String>> tabs, int nTabIndex) {
        // An index past the stored tabs returns an empty array. A negative index still reaches get
        // and throws.
        List<String> items = nTabIndex < tabs.size() ? tabs.get(nTabIndex) : new ArrayList<String>();
        return items.toArray(new String[items.size()]);
    }

    /**
     * Tells whether the channel items are already stored.
     */
    public boolean CheckFirstMainItem() {
        // Becomes true after the first setTab_MainItems call with any index, because that call
        // always creates at least one tab.
        return !mTabTitles.isEmpty();
    }

    public void setSelVideoPlay(int nSelVideoPlay) {
        this.nSelVideoPlay = nSelVideoPlay;
    }

    public int getSelVideoPlay() {
        return nSelVideoPlay;
    }

    public void setMarketUrl(String strMarketUrl) {
        this.strMarketUrl = strMarketUrl;
    }

    public String getMarketUrl() {
        return strMarketUrl;
    }

    public void setAdCheck(boolean bAdCheck) {
        this.bAdCheck = bAdCheck;
    }

    public boolean getAdCheck() {
        return bAdCheck;
    }
}
