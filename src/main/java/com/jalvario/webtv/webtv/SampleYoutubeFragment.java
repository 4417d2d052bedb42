/*
 * Lists the videos of one YouTube playlist at a time in a RecyclerView. A spinner switches between
 * the given playlists, a button plays the loaded videos in a player activity, and there is a
 * banner ad and a randomly triggered interstitial. onCreate reads the playlist ids and starts a
 * fetch of their titles; onActivityCreated shows the current list, fills the spinner and wires the
 * listeners. reloadUi, initCardAdapter and handleGetPlaylistResult form the paging path: a new
 * adapter is installed, pages are fetched, and each result is appended to the shared
 * PlaylistVideos while it is still mPlaylistVideos.
 */
package com.jalvario.webtv.webtv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.jalvario.webtv.webtv.model.PlaylistVideos;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.Video;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A fragment showing the videos of YouTube playlists.
 */
public class SampleYoutubeFragment extends Fragment {

    private static final String ARG_POSITION = "position";
    private static final String ARG_YOUTUBE_PLAYLIST_IDS = "YOUTUBE_PLAYLIST_IDS";
    private static final int SPINNER_ITEM_LAYOUT_ID = android.R.layout.simple_spinner_item;
    private static final int SPINNER_ITEM_DROPDOWN_LAYOUT_ID = android.R.layout.simple_spinner_dropdown_item;
    private int position;
    /**
     * The list currently shown. It survives view recreation because the instance is retained, and
     * it is replaced when another playlist is picked.
     */
    private PlaylistVideos mPlaylistVideos;
    /**
     * Spinner positions index this array; the title task rewrites it in response order.
     */
    private String[] mPlaylistIds;
    private YouTube mYouTubeDataApi;
    private Spinner mPlaylistSpinner;
    private Button mMultiPlayBtn;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private PlaylistCardAdapter mPlaylistCardAdapter;
    /**
     * Null until the title task finishes; after that the spinner shows titles instead of ids.
     */
    private ArrayList<String> mPlaylistTitles;

    // Ad Google Network
    private InterstitialAd interstitial;
    private AdRequest adRequest_Big;

    /**
     * Returns a new instance of this fragment for the given position
     * and playlists.
     */
    public static SampleYoutubeFragment newInstance(int position, YouTube youtube, String[] playlistIds) {
        SampleYoutubeFragment fragment = new SampleYoutubeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putStringArray(ARG_YOUTUBE_PLAYLIST_IDS, playlistIds);
        fragment.setArguments(args);
        fragment.setYouTubeDataApi(youtube); // Todo: The API instance is not kept in the arguments, so it is null if the fragment is recreated
        return fragment;
    }

    public void setYouTubeDataApi(YouTube youTubeDataApi) {
        mYouTubeDataApi = youTubeDataApi;
    }

    /**
     * Shows the interstitial only once it has loaded; invoked from onAdLoaded.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * The framework recreates the fragment through this empty constructor, and state then comes
     * from the arguments bundle.
     */
    public SampleYoutubeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        // Interstitial Ad
        adRequest_Big = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(getActivity().getApplicationContext());
        interstitial.setAdUnitId(getResources().getString(R.string.popup_ad_unit_id));

        if (getArguments() != null) {
            mPlaylistIds = getArguments().getStringArray(ARG_YOUTUBE_PLAYLIST_IDS);
        }

        //----------->
        // Create the dynamic youtube title list of Spinner box
        GetPlaylistTitlesAsyncTask getPlaylistTitlesAsyncTask = new GetPlaylistTitlesAsyncTask(mYouTubeDataApi) {
            @Override
            protected void onPostExecute(PlaylistListResponse playlistListResponse) {
                super.onPostExecute(playlistListResponse);

                // Titles follow the response order. The spinner position indexes mPlaylistIds, so
                // the ids are put in the same order, and a playlist the response omits drops out.
                mPlaylistTitles = new ArrayList<>();
                for (Playlist playlist : playlistListResponse.getItems()) {
                    mPlaylistIds[mPlaylistTitles.size()] = playlist.getId();
                    mPlaylistTitles.add(playlist.getSnippet().getTitle());
                }

                // Replaces the fallback adapter of raw ids set in onActivityCreated, so the
                // spinner switches to titles once they arrive.
                ArrayAdapter<List<String>> spinnerAdapter = new ArrayAdapter(getContext(), SPINNER_ITEM_LAYOUT_ID, mPlaylistTitles);
                spinnerAdapter.setDropDownViewResource(SPINNER_ITEM_DROPDOWN_LAYOUT_ID);
                mPlaylistSpinner.setAdapter(spinnerAdapter);
            }
        };

        // Started from onCreate, which a retained fragment runs once, so titles are fetched once
        // per instance.
        getPlaylistTitlesAsyncTask.execute(mPlaylistIds);
        //<-----------
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        position = getArguments().getInt(ARG_POSITION);

        View rootView = inflater.inflate(R.layout.youtube_recycler_view_fragment, container, false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.youtube_recycler_view);
        // Fixed size lets the RecyclerView skip relayout of itself when items are inserted.
        mRecyclerView.setHasFixedSize(true);

        if ( getResources().getBoolean(R.bool.isTablet) ){
            mLayoutManager = new LinearLayoutManager(getActivity());
        } else {
            mLayoutManager = new LinearLayoutManager(getActivity());
        }

        mRecyclerView.setLayoutManager(mLayoutManager);
        // These are only looked up here; their adapter and listeners are set in onActivityCreated.
        mPlaylistSpinner = (Spinner) rootView.findViewById(R.id.youtube_playlist_spinner);
        mMultiPlayBtn = (Button) rootView.findViewById(R.id.youtube_multiplay_btn);

        // Banner Ad
        AdView mAdView_Tab2 = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest_Tab2 = new AdRequest.Builder().build();
        // A new banner request is made for each view creation.
        mAdView_Tab2.loadAd(adRequest_Tab2);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Display the dynamic video list if any
        //----------->
        if( mPlaylistVideos != null ){
            // A retained list already holds its fetched pages, so only the adapter is rebuilt and
            // nothing is fetched.
            reloadUi(mPlaylistVideos, false);
        } else {
            // Start with the first playlist
            mPlaylistVideos = new PlaylistVideos(mPlaylistIds[0]);
            // Needs at least one playlist id; passing true requests the first page.
            reloadUi(mPlaylistVideos, true);
        }
        //<-----------

        // Build the youtube title list of Spinner box
        //----------->
        ArrayAdapter<List<String>> spinnerAdapter;
        // Before the title task finishes, the spinner shows raw ids, and onPostExecute later swaps
        // in a title adapter.
        if (mPlaylistTitles != null && !mPlaylistTitles.isEmpty()) {
            spinnerAdapter = new ArrayAdapter(getContext(), SPINNER_ITEM_LAYOUT_ID, mPlaylistTitles);
        } else {
            spinnerAdapter = new ArrayAdapter(getContext(), SPINNER_ITEM_LAYOUT_ID, Arrays.asList(mPlaylistIds));
        }

        spinnerAdapter.setDropDownViewResource(SPINNER_ITEM_DROPDOWN_LAYOUT_ID);
        mPlaylistSpinner.setAdapter(spinnerAdapter);
        //<-----------

        mPlaylistSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                    // The spinner also reports its first and its restored selection: the playlist
                    // already shown keeps its videos. Another one starts a fresh list from the first
                    // page and replaces the adapter.
                    if (mPlaylistIds[position].equals(mPlaylistVideos.playlistId)) {
                        return;
                    }
                    mPlaylistVideos = new PlaylistVideos(mPlaylistIds[position]);
                    reloadUi(mPlaylistVideos, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Capture the Multi- YouTube Play btn.
        mMultiPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the ids of the videos loaded so far, in list order; pages not yet
                // fetched are not included.
                ArrayList<String> sVideoIds = new ArrayList<String>();

                for (int i = 0; i < mPlaylistVideos.size(); i++) {
                    sVideoIds.add(mPlaylistVideos.get(i).getId());
                }

                Intent videoList = new Intent(getContext(), MyYouTubePlayerView.class);
                // The player activity reads the list under the key videoIDs.
                videoList.putExtra("videoIDs", sVideoIds);

                startActivity(videoList);
            }
        });

        // Display Interstitial Ad
        //----------->
        int nNumRand = (int) (Math.random() * 100);

        // Only 0 to 44 of 0 to 99 pass, about 45 in 100. The flag is the one SampleSiteFragment
        // uses, so a request from either fragment blocks the other until the ad fails, closes or
        // the flag is cleared.
        if(nNumRand < 45) {
            MyApplication myApp = (MyApplication)getActivity().getApplicationContext();
            boolean bAdCheck = myApp.getAdCheck();
            if(!bAdCheck) {
                myApp.setAdCheck(true);
                interstitial.loadAd(adRequest_Big);
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        displayInterstitial();
                        myApp.setAdCheck(true);
                    }

                    @Override
                    public void onAdFailedToLoad(int nCode) {
                        // Initialize
                        myApp.setAdCheck(false);
                    }

                    @Override
                    public void onAdClosed() {
                        // Initialize
                        myApp.setAdCheck(false);
                    }
                });
            }else {
                // Already set: the flag is cleared instead of requesting, so the next passing roll
                // can load.
                myApp.setAdCheck(false);
            }
        }
        //<-----------
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Always replaces the RecyclerView adapter. fetchPlaylist decides whether the first page is
     * requested, and is false only for a retained list that already has its pages.
     */
    private void reloadUi(final PlaylistVideos playlistVideos, boolean fetchPlaylist) {
        initCardAdapter(playlistVideos);

        if(fetchPlaylist) {
            // Get youtube play_list by api
            GetPlaylistAsyncTask getPlaylistAsyncTask = new GetPlaylistAsyncTask(mYouTubeDataApi,getActivity()) {
                @Override
                public void onPostExecute(Pair<String, List<Video>> result) {
                    handleGetPlaylistResult(playlistVideos, result);
                }
            };

            // Passes the playlist id and the list's current page token; the result goes through
            // handleGetPlaylistResult like later pages.
            getPlaylistAsyncTask.execute(playlistVideos.playlistId, playlistVideos.getNextPageToken());
        }
    }

    /**
     * Builds a new adapter on the given list and installs it; nSelVideoPlay is read from
     * MyApplication and passed to the adapter unchanged.
     */
    private void initCardAdapter(final PlaylistVideos playlistVideos) {
        MyApplication myApp = ((MyApplication)getActivity().getApplicationContext());
        int nSelVideoPlay = myApp.getSelVideoPlay();

        mPlaylistCardAdapter = new PlaylistCardAdapter(playlistVideos, new LastItemReachedListener() {
            @Override
            public void onLastItem(int position, String nextPageToken) {
                 // Each time the adapter reports its last item, the next page is requested with
                 // the token stored on the list rather than the nextPageToken argument.
                 new GetPlaylistAsyncTask(mYouTubeDataApi,getActivity()) {
                    @Override
                    public void onPostExecute(Pair<String, List<Video>> result) {
                        handleGetPlaylistResult(playlistVideos, result);
                    }
                }.execute(playlistVideos.playlistId, playlistVideos.getNextPageToken());
            }
        }, nSelVideoPlay);
        mRecyclerView.setAdapter(mPlaylistCardAdapter);
    }

    private void handleGetPlaylistResult(PlaylistVideos playlistVideos, Pair<String, List<Video>> result) {
        // A null result leaves the list and the page token unchanged, and so does a late result
        // for a playlist that is no longer shown.
        if (result != null && playlistVideos == mPlaylistVideos) {
            // positionStart is the old size: with 20 videos loaded and 10 arriving, items 20 to 29
            // are reported as inserted.
            int positionStart = playlistVideos.size();
            // result.first is the token for the following page, and result.second holds this
            // page's videos.
            playlistVideos.setNextPageToken(result.first);
            playlistVideos.addAll(result.second);
            mPlaylistCardAdapter.notifyItemRangeInserted(positionStart, result.second.size());
        }
    }

    /**
     * Callback given to PlaylistCardAdapter; the implementation in initCardAdapter loads the next
     * page when the last item is reached.
     */
    public interface LastItemReachedListener {
        void onLastItem(int position, String nextPageToken);
    }
}
