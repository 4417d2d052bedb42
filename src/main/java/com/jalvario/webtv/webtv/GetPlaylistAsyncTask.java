/*
 * Loads one page of a playlist with two requests on a background thread. playlistItems returns up
 * to ten video ids and the next-page token, and videos then returns the snippets of those ids. The
 * caller passes the playlist id as params[0] and the page token as params[1], and onPostExecute
 * gets the resulting Pair, or null on failure.
 */
package com.jalvario.webtv.webtv;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Pair;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.Video;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Given (playlistId, pageToken), fetches one page of the playlist's items, then those videos, and
 * hands Pair(nextPageToken, videos) to onPostExecute; null when a request fails.
 */
public class GetPlaylistAsyncTask extends AsyncTask<String, Void, Pair<String, List<Video>>> {
    // The YouTube Data API key of the app, sent with every request
    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * Page size. A playlist of 13 videos arrives as a page of 10 followed by a page of 3.
     */
    private static final long YOUTUBE_PLAYLIST_MAX_RESULTS = 10L;

    private final YouTube mYouTubeDataApi;

    public GetPlaylistAsyncTask(YouTube youTubeDataApi, Activity activity) {
        mYouTubeDataApi = youTubeDataApi;
    }

    @Override
    protected Pair<String, List<Video>> doInBackground(String... params) {
        try {
            PlaylistItemListResponse page = mYouTubeDataApi.playlistItems()
                    .list(Collections.singletonList("contentDetails"))
                    .setPlaylistId(params[0])
                    .setPageToken(params[1])
                    .setMaxResults(YOUTUBE_PLAYLIST_MAX_RESULTS)
                    .setKey(YOUTUBE_API_KEY)
                    .execute();

            // Ids are collected in playlist order, and the second request is built from them.
            List<String> videoIds = new ArrayList<String>();
            for (PlaylistItem item : page.getItems()) {
                videoIds.add(item.getContentDetails().getVideoId());
            }
            List<Video> videos = new ArrayList<Video>();
            // An empty page skips the second request, which would have no ids to send. In that
            // case videos stays an empty list, not null.
            if (!videoIds.isEmpty()) {
                videos = mYouTubeDataApi.videos()
                        .list(Collections.singletonList("snippet"))
                        .setId(videoIds)
                        .setKey(YOUTUBE_API_KEY)
                        .execute()
                        .getItems();
            }
            // The token is read from the first response only, so it always points past this page
            // of playlist items.
            return new Pair<String, List<Video>>(page.getNextPageToken(), videos);
        } catch (IOException e) {
            e.printStackTrace();
            // A failure in either request ends here. No partial list is handed on.
            return null;
        }
    }
}
