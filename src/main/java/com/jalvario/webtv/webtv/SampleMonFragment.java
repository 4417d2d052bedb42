/*
 * Subclass of the site tab whose factory reuses the arguments built by
 * SampleSiteFragment.newInstance, so both tab types read the same position and URL arguments.
 */
package com.jalvario.webtv.webtv;

/**
 * A "mon" channel tab: shows the page at its key, as the site tab does.
 */
public class SampleMonFragment extends SampleSiteFragment {

    public static SampleMonFragment newInstance(int position, String strSetUrl) {
        SampleMonFragment fragment = new SampleMonFragment();
        fragment.setArguments(SampleSiteFragment.newInstance(position, strSetUrl).getArguments());
        return fragment;
    }
}
