/*
 * End-to-end tests of SampleActivity's tabs against the replacement server, where tab 0 is the
 * YouTube list, tab 1 the site page and tab 2 the mon page. Each test launches the app and reaches
 * a tab's fragment by the ViewPager's fragment tag. It then checks what the WebView loaded, which
 * activities were started, or what the RecyclerView shows after paging or switching playlists.
 * Expected URLs, titles and ids such as nw13 come from the server's stub data.
 */
package com.jalvario.webtv.webtv;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inherits the server lifecycle, the per-test task drain and the launch and wait helpers from
 * AppRunner.
 */
public class ChannelTabsTest extends AppRunner {

    private static Intent nextStarted() {
        // Removes and returns the oldest started intent not yet read, or null. Tests call it once
        // to drop earlier starts before the step they check.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The fragment that the app shows at the given tab. */
    private static Fragment tab(SampleActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Selecting the page makes the pager create its fragment, and idling runs that transaction
        // before the lookup.
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The tag follows the form FragmentPagerAdapter gives its pages. A page that has not been
        // created gives null.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    @Test
    public void siteTabLoadsItsPageAndSendsMarketLinksAndPopupsOutside() {
        SampleActivity activity = launchLoaded();
        Fragment site = tab(activity, 1);
        assertEquals(SampleSiteFragment.class, site.getClass());
        WebView web = (WebView) site.getView().findViewById(R.id.my_webview);
        // The site tab's WebView loads the key stored for that tab.
        assertEquals("http://www.example.com/site", shadowOf(web).getLastLoadedUrl());

        // Drains any start left from launching, so the next read returns the store intent.
        nextStarted();
        // True means the client consumed the market link and started an activity for it instead of
        // loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.app"));
        assertEquals("market://details?id=com.example.app", nextStarted().getDataString());
        // An ordinary http link loads in the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/next");
        assertEquals("http://www.example.com/next", shadowOf(web).getLastLoadedUrl());

        // Simulates a page opening a new window. The chrome client must place a WebView in the
        // transport, and that popup's client sends its first URL to an outside activity instead of
        // loading it.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        message.obj = web.new WebViewTransport();
        shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, message);
        WebView popup = ((WebView.WebViewTransport) message.obj).getWebView();
        shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "http://www.example.com/popup");
        assertEquals("http://www.example.com/popup", nextStarted().getDataString());

        // a device with no app for store links: the page stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that no activity resolves throws. The link
        // is still consumed, and the page stays at the last URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.app"));
        assertEquals("http://www.example.com/next", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backWalksTheSiteHistoryThenReachesTheActivity() {
        SampleActivity activity = launchLoaded();
        WebView web = (WebView) tab(activity, 1).getView().findViewById(R.id.my_webview);
        // the WebView hands its keys to its engine, which reaches its key listener: call that
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(web, "getListenerInfo"), "mOnKeyListener");
        // With history available, a back key-down calls goBack once and shows no toast.
        shadowOf(web).setCanGoBack(true);
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertNull(ShadowToast.getLatestToast());

        shadowOf(web).setCanGoBack(false);
        // Without history the key-down does nothing. The key-up below is consumed and shows
        // exactly one toast, and goBack is not called again.
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void monTabShowsItsPage() {
        // Position 2 must hold the mon fragment, which loads its own key just as the site tab
        // does.
        Fragment mon = tab(launchLoaded(), 2);
        assertEquals(SampleMonFragment.class, mon.getClass());
        WebView web = (WebView) mon.getView().findViewById(R.id.my_webview);
        assertEquals("http://www.example.com/live", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void adFlagIsSetWhileAnInterstitialLoadsAndClearedWhenItFails() {
        SampleActivity activity = launchLoaded();
        MyApplication app = (MyApplication) activity.getApplication();
        ViewPagerAdapter adapter = (ViewPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
        // Tries up to 40 fragments, alternating positions 0 and 1, until one sets the ad flag. At
        // 45 in 100, the chance that all 40 miss is about 0.55^40, well below one in a billion.
        boolean loading = false;
        // each site or YouTube tab asks for an interstitial now and then (45 in 100)
        for (int i = 0; i < 40 && !loading; i++) {
            // The flag must be clear before each add, so every try starts after a failed load or
            // none at all.
            assertFalse(app.getAdCheck());
            // commitNow attaches the fragment synchronously, so its ad request can set the flag
            // before the read below.
            activity.getSupportFragmentManager().beginTransaction().add(adapter.getItem(i % 2), "ad" + i).commitNow();
            loading = app.getAdCheck();
            // Idling delivers the load failure, which clears the flag for the next round and for
            // the final check.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(loading);
        assertFalse(app.getAdCheck());
    }

    @Test
    public void youtubeTabListsPlaylistsPagesAndPlaysVideos() {
        SampleActivity activity = launchLoaded();
        Fragment youtube = tab(activity, 0);
        Spinner spinner = (Spinner) youtube.getView().findViewById(R.id.youtube_playlist_spinner);
        RecyclerView cards = (RecyclerView) youtube.getView().findViewById(R.id.youtube_recycler_view);
        // The first playlist is selected and shows its first page of 10 cards; the spinner holds
        // playlist titles in response order.
        waitFor(() -> "News".equals(spinner.getSelectedItem()) && cards.getAdapter().getItemCount() == 10);
        assertEquals("Music", spinner.getItemAtPosition(1));
        // Lets the RecyclerView lay out its children before the first one is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Morning news", ((TextView) cards.getChildAt(0).findViewById(R.id.video_title)).getText().toString());

        // Binding position 9, the last card of the first page, calls the listener with the token.
        // The second page adds 3 cards, making 13.
        cards.scrollToPosition(9);
        waitFor(() -> cards.getAdapter().getItemCount() == 13);
        // Drops earlier starts, so the next read returns the multiplay intent.
        nextStarted();
        // The multiplay button sends every loaded id, in list order, to the in-app player, and the
        // thirteenth is nw13.
        youtube.getView().findViewById(R.id.youtube_multiplay_btn).performClick();
        Intent all = nextStarted();
        assertEquals(MyYouTubePlayerView.class.getName(), all.getComponent().getClassName());
        assertEquals(13, all.getStringArrayListExtra("videoIDs").size());
        assertEquals("nw13", all.getStringArrayListExtra("videoIDs").get(12));

        // play mode 4, as the version check keeps it: the video goes to YouTube or the browser
        waitFor(() -> ((MyApplication) activity.getApplication()).getSelVideoPlay() == 4);
        // Switching to the second playlist replaces the cards with its 3 videos, and the first
        // card's click opens the watch URL.
        spinner.setSelection(1);
        waitFor(() -> cards.getAdapter().getItemCount() == 3 && cards.getChildCount() == 3);
        cards.getChildAt(0).performClick();
        assertEquals("https://www.youtube.com/watch?v=mu01", nextStarted().getDataString());

        ((MyApplication) activity.getApplication()).setSelVideoPlay(0);
        // With mode 0 and the first playlist selected again, clicking the second card starts the
        // in-app player with only nw02.
        spinner.setSelection(0);
        waitFor(() -> cards.getAdapter().getItemCount() == 10 && cards.getChildCount() > 1);
        cards.getChildAt(1).performClick();
        assertEquals(new ArrayList<>(Arrays.asList("nw02")), nextStarted().getStringArrayListExtra("videoIDs"));
    }

    @Test
    public void youtubeListKeepsItsVideosWhenTheActivityIsRecreated() {
        // Keeps the controller, because recreate is called on it.
        ActivityController<SampleActivity> controller = launch(new Intent());
        waitFor(() -> ((ViewPager) controller.get().findViewById(R.id.viewpager)).getAdapter() != null);
        RecyclerView cards = (RecyclerView) tab(controller.get(), 0).getView().findViewById(R.id.youtube_recycler_view);
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 10);
        cards.scrollToPosition(9);
        waitFor(() -> cards.getAdapter().getItemCount() == 13);
        // Drains the pool and looper before recreating, so no pending page lands in the new
        // activity.
        finishTasks();

        // recreate destroys and rebuilds the activity as a configuration change does, saving and
        // restoring its state.
        controller.recreate();
        waitFor(() -> ((ViewPager) controller.get().findViewById(R.id.viewpager)).getAdapter() != null);
        Fragment youtube = tab(controller.get(), 0);
        finishTasks();
        RecyclerView shown = (RecyclerView) youtube.getView().findViewById(R.id.youtube_recycler_view);
        // Both pages, 13 videos in all, must come back, not just the first 10.
        assertEquals(13, shown.getAdapter().getItemCount());
    }

    @Test
    public void playerPlaysTheGivenVideosInOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyYouTubePlayerView.class)
                .putExtra("videoIDs", new ArrayList<>(Arrays.asList("a1", "b2", "c3")));
        MyYouTubePlayerView player = Robolectric.buildActivity(MyYouTubePlayerView.class, intent).setup().get();
        WebView web = (WebView) player.findViewById(R.id.player_webview);
        // Ids a1, b2, c3 make a1 the embedded video and b2,c3 its playlist.
        assertEquals("https://www.youtube.com/embed/a1?autoplay=1&playlist=b2,c3", shadowOf(web).getLastLoadedUrl());
    }
}
