/*
 * Builds one page fragment per tab, picking the fragment type from tab data held by the
 * application object. The page count comes from the application's state and page titles from the
 * array passed in. One YouTube client, built in the constructor, is shared by every YouTube page.
 */
package com.jalvario.webtv.webtv;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final GsonFactory mJsonFactory = new GsonFactory();
    private final HttpTransport mTransport = AndroidHttp.newCompatibleTransport();
    private Context MyContext;
    private String[] titles;
    private YouTube mYoutubeDataApi;

    public ViewPagerAdapter(FragmentManager fm, String[] titles, Context ac) {
        super(fm);
        this.titles = titles;
        this.MyContext = ac;
        /* The YouTube object is used to make all API requests. */
        mYoutubeDataApi = new YouTube.Builder(mTransport, mJsonFactory, null).setApplicationName(
                "YouTubePlaylist").setRootUrl(System.getProperty("youtube.rootUrl", YouTube.DEFAULT_ROOT_URL)).build();
    }

    @Override
    public Fragment getItem(int position) {
        MyApplication myApp = (MyApplication) MyContext.getApplicationContext();
        String[] strTypes = myApp.getTab_MainTitle_Title(position);
        // "mon" is tested before "site", so a title containing both yields a mon page; only
        // YouTube pages receive the whole key array.
        return (strTypes[0].indexOf("mon") > -1 ?
                SampleMonFragment.newInstance(position, myApp.getTab_MainTitle_Key(position)[0]) : strTypes[0].indexOf("site") > -1 ?
                SampleSiteFragment.newInstance(position, myApp.getTab_MainTitle_Key(position)[0]) :
                SampleYoutubeFragment.newInstance(position, mYoutubeDataApi, myApp.getTab_MainTitle_Key(position)));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least getCount() entries or this throws.
        return titles[position];
    }

    @Override
    public int getCount() {
        // Casts the stored context directly, so the constructor must receive the MyApplication
        // instance itself.
        MyApplication myApp = (MyApplication) MyContext;
        return myApp.getState();
    }

}
