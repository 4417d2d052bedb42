/*
 * Robolectric tests of the app's start-up and main screen: the splash, the update, server-failure
 * and no-network dialogs, the channel tabs, the side drawer, the double back press and push
 * payloads. Each test launches SampleActivity through the inherited launch or launchLoaded
 * helpers, then drives it with the static helpers here. started() drains the shadow application's
 * queue of started activities, so calling it and ignoring the result discards earlier starts
 * before an assertion. idle and settle advance the paused main looper's clock so that delayed
 * tasks and drawer slides can run.
 */
package com.jalvario.webtv.webtv;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppRunner {
    private static final String PACKAGE = "com.jalvario.webtv.webtv";

    private static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** The data of every activity started so far, most recent first. */
    private static List<String> started() {
        List<String> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Component intents give their short class name, such as ".Main" for
            // com.example.dramatv.Main within its own package; others, like browser or market
            // views, give their data URI.
            started.add(intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getDataString());
        }
        return started;
    }

    private static AlertDialog waitForDialog() {
        // Polls until the latest dialog is showing, for dialogs that may not be up yet when launch
        // returns; the no-network test instead reads its dialog straight away.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void click(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks the click posted, so finishing and newly started activities are visible
        // to the next assertion.
        idle(0);
    }

    /** Lets the drawer's slide finish. */
    private static void settle(DrawerLayout drawer) {
        idle(1000);
        // No frames are drawn in these tests, so once the clock has moved a second, computeScroll
        // is called by hand to carry the drawer to where its slide ended; idle(0) then runs what
        // that posted.
        drawer.computeScroll();
        idle(0);
    }

    private static void idle(long millis) {
        // The main looper is paused, so time moves only here: idleFor advances its clock by millis
        // and runs every task due by then, and 0 runs just the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startShowsSplashThatIgnoresBackAndClosesItself() {
        launch(new Intent());
        finishTasks();
        Intent splashIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), splashIntent.getComponent().getClassName());

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, splashIntent).setup().get();
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Together the two waits bound the splash's own timer, even after a full back press: still
        // open 2400 ms after setup, closed by 2600 ms.
        idle(2400);
        assertFalse(splash.isFinishing());
        idle(200);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void olderVersionShowsUpdateDialogWhoseButtonOpensMarketAndCloses() {
        // The installed versionName is what the version check compares; 0.9 is taken to be older
        // than the version the backend holds, so the backend answers with the update code.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(PACKAGE).versionName = "0.9";
        SampleActivity activity = launch(new Intent()).get();
        AlertDialog dialog = waitForDialog();
        assertEquals("최신 소프트웨어가 있습니다. 설치후 이용바랍니다", message(dialog));
        // Drops every start so far, so the next started() holds only what the button opened.
        started();

        click(dialog);
        assertEquals(Arrays.asList("market://details?id=" + PACKAGE), started());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void currentVersionKeepsThePlayModeWithNoDialog() {
        launchLoaded();
        // Waits for play mode 4 to reach the application; a null latest dialog then shows that no
        // dialog was created at all.
        waitFor(() -> app().getSelVideoPlay() == 4);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unreachableServerShowsFailureDialogWhoseButtonCloses() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Port 0 takes a free port, and leaving the try closes the socket, so the proxy port set
        // here has nothing listening and every proxied connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            SampleActivity activity = launch(new Intent()).get();
            AlertDialog dialog = waitForDialog();
            assertEquals("서버연결에 실패했습니다. 인터넷연결을 다시 확인해주세요", message(dialog));
            assertEquals("Unable to fetch data from server", ShadowToast.getTextOfLatestToast());
            click(dialog);
            assertTrue(activity.isFinishing());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void noNetworkShowsDialogWhoseButtonCloses() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network info the app sees no connection; its dialog is read right after
        // launch without waiting, so it must already be up.
        shadowOf(cm).setActiveNetworkInfo(null);
        SampleActivity activity = launch(new Intent()).get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("연결된 네트워크가 없습니다.\n앱을 종료합니다.", message(dialog));
        click(dialog);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelsBecomeTabsOfTheirType() {
        SampleActivity activity = launchLoaded();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Child 0 of the sliding tab layout holds one TextView per tab, in page order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.Mysliding_tabs)).getChildAt(0);
        ViewPagerAdapter adapter = (ViewPagerAdapter) pager.getAdapter();
        String[] titles = new String[strip.getChildCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) strip.getChildAt(i)).getText().toString();
        }
        assertArrayEquals(new String[] {"Videos", "Site", "Live"}, titles);
        assertEquals(SampleYoutubeFragment.class, adapter.getItem(0).getClass());
        assertEquals(SampleSiteFragment.class, adapter.getItem(1).getClass());
        assertEquals(SampleMonFragment.class, adapter.getItem(2).getClass());

        strip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(strip.getChildAt(2).isSelected());
    }

    @Test
    public void channelItemsAreStoredOnce() {
        launchLoaded();
        // Both loads share one application object, so arrays holding one copy of each item show
        // that a reload replaces the stored items rather than appending to them.
        launchLoaded();
        assertArrayEquals(new String[] {"PLnews", "PLmusic"}, app().getTab_MainTitle_Key(0));
        assertArrayEquals(new String[] {"site"}, app().getTab_MainTitle_Title(1));
    }

    @Test
    public void drawerListsOtherAppsAndLinksAndOpensThem() {
        SampleActivity activity = launchLoaded();
        ListView list = (ListView) activity.findViewById(R.id.navdrawer);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        SideBar_ListviewAdapter rows = (SideBar_ListviewAdapter) list.getAdapter();
        // Rows: 0 the "Our apps" section, 1 an app by package name, 2 a web link, 3 a second web
        // link checked only by what it opens.
        assertEquals(4, rows.getCount());
        assertEquals("Our apps", rows.getItem(0).mTitle);
        assertEquals("com.example.dramatv", rows.getItem(1).mLink);
        assertEquals("http://www.example.com/", rows.getItem(2).mLink);

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton, so clicking every ImageButton on it
        // opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(list));
        // Drops earlier starts so that only the row clicks below are counted.
        started();

        list.performItemClick(null, 2, 2);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(list));
        list.performItemClick(null, 1, 1);
        // With the app not installed, row 1 falls back to its market page; the list comes newest
        // first, so this start comes before the link from row 2.
        assertEquals(Arrays.asList("market://details?id=com.example.dramatv", "http://www.example.com/"), started());
        list.performItemClick(null, 3, 3);
        assertEquals(Arrays.asList("https://shop.example.com.au/"), started());

        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName("com.example.dramatv", "com.example.dramatv.Main");
        // Registering a launcher activity for the package makes it look installed, so row 1 now
        // starts that activity instead of the market.
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        list.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList(".Main"), started());
    }

    @Test
    public void sideBarRowsShowTheirKind() {
        SideBar_ListviewAdapter rows = new SideBar_ListviewAdapter(RuntimeEnvironment.getApplication());
        rows.addItem("title", "Section", "");
        rows.addItem("", "Link", "http://www.example.com/");
        // Only row 2 has an icon URL as its first argument, and only it shows its image; row 0,
        // given "title", shows a background on image_linear instead.
        rows.addItem("http://www.example.com/icon.png", "App", "com.example.app");
        View title = rows.getView(0, null, null);
        assertEquals(View.GONE, title.findViewById(R.id.image).getVisibility());
        assertNotNull(title.findViewById(R.id.image_linear).getBackground());
        // a recycled section row shows the next row's image
        View app = rows.getView(2, title, null);
        assertEquals(View.VISIBLE, app.findViewById(R.id.image).getVisibility());
        assertEquals("App", ((TextView) app.findViewById(R.id.image_title)).getText().toString());
        // Recycling the app row for the link row must hide the image again, so getView sets
        // visibility both ways.
        assertEquals(View.GONE, rows.getView(1, app, null).findViewById(R.id.image).getVisibility());
    }

    @Test
    public void secondBackPressSoonAfterTheFirstCloses() {
        SampleActivity activity = launch(new Intent()).get();
        activity.onBackPressed();
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
        // 2500 ms is past the window, so this press counts as a first press again; the next one,
        // 1000 ms later, falls inside it, so the window lies between 1000 and 2500 ms.
        idle(2500);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        idle(1000);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushPayloadOpensBrowserOrMarket() {
        // A push payload present at launch opens its URL and finishes the activity.
        SampleActivity first = launch(new Intent().putExtra("com.tapjoy.PUSH_PAYLOAD", "http://www.example.com/push")).get();
        assertEquals(Arrays.asList("http://www.example.com/push"), started());
        assertTrue(first.isFinishing());

        ActivityController<SampleActivity> running = launch(new Intent());
        started();
        // A payload arriving through onNewIntent also opens its URL but leaves the running
        // activity open.
        running.newIntent(new Intent().putExtra("com.tapjoy.PUSH_PAYLOAD", "market://details?id=com.example.push"));
        assertEquals(Arrays.asList("market://details?id=com.example.push"), started());
        assertFalse(running.get().isFinishing());
    }
}
