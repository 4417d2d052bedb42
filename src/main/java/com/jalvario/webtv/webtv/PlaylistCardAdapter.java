/*
 * Binds a PlaylistVideos list to RecyclerView cards and pages through the playlist lazily. Binding
 * the last card while a next-page token is stored calls the listener with that position and token.
 * A click either opens the watch URL with ACTION_VIEW or starts MyYouTubePlayerView with the
 * single id, depending on the play mode given to the constructor.
 */
package com.jalvario.webtv.webtv;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.services.youtube.model.Video;
import com.jalvario.webtv.webtv.model.PlaylistVideos;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One card a video of the playlist: its thumbnail and its title. A click plays the video.
 */
public class PlaylistCardAdapter extends RecyclerView.Adapter<PlaylistCardAdapter.ViewHolder> {
    // Play mode that sends the video to the YouTube app or the browser
    private static final int PLAY_OUTSIDE = 4;

    /**
     * Not copied. getItemCount and onBindViewHolder read whatever the owner has added to this
     * list.
     */
    private final PlaylistVideos mPlaylistVideos;
    private final SampleYoutubeFragment.LastItemReachedListener mListener;
    /**
     * Fixed for each adapter, so a changed play mode only takes effect in a new adapter.
     */
    private final int mPlayMode;

    public PlaylistCardAdapter(PlaylistVideos playlistVideos,
                               SampleYoutubeFragment.LastItemReachedListener listener, int playMode) {
        mPlaylistVideos = playlistVideos;
        mListener = listener;
        mPlayMode = playMode;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mThumbnail;
        final TextView mTitle;

        ViewHolder(View view) {
            super(view);
            mThumbnail = (ImageView) view.findViewById(R.id.video_thumbnail);
            mTitle = (TextView) view.findViewById(R.id.video_title);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes attachToRoot false because RecyclerView adds the card itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.youtube_video_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final, so the click listener set below plays the video bound now, even after the holder
        // is recycled and rebound.
        final Video video = mPlaylistVideos.get(position);
        holder.mTitle.setText(video.getSnippet().getTitle());
        // The placeholder shows while Picasso loads the default-size thumbnail.
        Picasso.with(holder.mThumbnail.getContext())
                .load(video.getSnippet().getThumbnails().getDefault().getUrl())
                .placeholder(R.drawable.video_placeholder)
                .into(holder.mThumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(v.getContext(), video.getId());
            }
        });

        String nextPageToken = mPlaylistVideos.getNextPageToken();
        // Fires only at the last position and only while a token is stored; a null or empty token
        // ends paging. Rebinding the same last card calls the listener again with the same token.
        if (position == mPlaylistVideos.size() - 1 && !TextUtils.isEmpty(nextPageToken)) {
            mListener.onLastItem(position, nextPageToken);
        }
    }

    private void play(Context context, String videoId) {
        // Mode 4 hands the watch URL to whatever app handles it. Every other mode uses the in-app
        // player.
        if (mPlayMode == PLAY_OUTSIDE) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.youtube.com/watch?v=" + videoId)));
        } else {
            // The player reads a string ArrayList under videoIDs, so the single id is wrapped in a
            // list.
            ArrayList<String> videoIds = new ArrayList<String>();
            videoIds.add(videoId);
            context.startActivity(new Intent(context, MyYouTubePlayerView.class).putExtra("videoIDs", videoIds));
        }
    }

    @Override
    public int getItemCount() {
        return mPlaylistVideos.size();
    }
}
