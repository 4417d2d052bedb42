/*
 * Activity that builds a YouTube embed URL from the intent's list of ids and loads it in a WebView
 * with JavaScript and autoplay enabled.
 */
package com.jalvario.webtv.webtv;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.List;

/**
 * Plays the video ids given under "videoIDs", in order, in YouTube's embed player: the first id,
 * the rest as its playlist.
 */
public class MyYouTubePlayerView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_player);

        List<String> videoIds = getIntent().getStringArrayListExtra("videoIDs");
        // With no ids there is nothing to play, so the activity closes before it touches the
        // WebView.
        if (videoIds == null || videoIds.isEmpty()) {
            finish();
            return;
        }

        WebView webView = (WebView) findViewById(R.id.player_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets autoplay=1 start playback without a tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        // For ids a1, b2, c3 the URL ends in embed/a1?autoplay=1&playlist=b2,c3. A single id
        // leaves the playlist parameter empty.
        webView.loadUrl("https://www.youtube.com/embed/" + videoIds.get(0) + "?autoplay=1&playlist="
                + TextUtils.join(",", videoIds.subList(1, videoIds.size())));
    }
}
