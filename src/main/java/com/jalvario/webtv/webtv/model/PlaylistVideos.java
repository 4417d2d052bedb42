/*
 * A list of Video that also carries its playlist id and the next-page token, so one object holds
 * everything needed to resume paging.
 */
package com.jalvario.webtv.webtv.model;

import com.google.api.services.youtube.model.Video;

import java.util.ArrayList;

/**
 * The videos of one playlist loaded so far, and the token of its next page.
 */
public class PlaylistVideos extends ArrayList<Video> {
    public final String playlistId;
    /**
     * Null until a page has been stored. After that, a null or empty value means there is no
     * further page.
     */
    private String mNextPageToken;

    public PlaylistVideos(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getNextPageToken() {
        return mNextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        mNextPageToken = nextPageToken;
    }
}
