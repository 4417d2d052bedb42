/*
 * Resolves playlist ids to their Playlist resources, including the snippet that holds the title,
 * with a single request on a background thread. It uses the key defined in GetPlaylistAsyncTask.
 */
package com.jalvario.webtv.webtv;

import android.os.AsyncTask;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Fetches the playlists given as ids and hands them to onPostExecute, in the response's order.
 * A failed request hands on a response with no items.
 */
public class GetPlaylistTitlesAsyncTask extends AsyncTask<String, Void, PlaylistListResponse> {
    private final YouTube mYouTubeDataApi;

    public GetPlaylistTitlesAsyncTask(YouTube youTubeDataApi) {
        mYouTubeDataApi = youTubeDataApi;
    }

    @Override
    protected PlaylistListResponse doInBackground(String... playlistIds) {
        try {
            return mYouTubeDataApi.playlists()
                    .list(Collections.singletonList("snippet"))
                    .setId(Arrays.asList(playlistIds))
                    .setMaxResults((long) playlistIds.length)
                    .setKey(GetPlaylistAsyncTask.YOUTUBE_API_KEY)
                    .execute();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the caller gets a response with zero items instead of null, so it can
            // iterate without a null check.
            return new PlaylistListResponse().setItems(new ArrayList<Playlist>());
        }
    }
}
