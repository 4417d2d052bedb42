/*
 * A runnable start rather than a set of assertions. It launches the app through AppRunner and
 * waits for the first tab to settle. It then prints the toolbar title, tab titles, the first tab's
 * text, drawer rows, any showing dialog and every started intent, and finally renders the decor
 * view to a PNG. Native graphics mode is needed for drawing to produce real pixels.
 */
package com.jalvario.webtv.webtv;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app against the replacement server, prints what its screen holds and saves
 * the screen to target/launch.png. Run it with: mvn test -Dtest=LaunchApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppRunner {

    @Test
    public void launch() throws Exception {
        SampleActivity activity = launchLoaded();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // If the first fragment has no RecyclerView, as a web tab does not, the wait ends at once.
        // A YouTube tab must show cards and have a selected playlist.
        waitFor(() -> {
            View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
            RecyclerView videos = page == null ? null : (RecyclerView) page.findViewById(R.id.youtube_recycler_view);
            return videos == null || (videos.getChildCount() > 0
                    && ((Spinner) page.findViewById(R.id.youtube_playlist_spinner)).getSelectedItem() != null);
        });

        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("Tab " + i + ": " + pager.getAdapter().getPageTitle(i));
        }
        Fragment first = activity.getSupportFragmentManager().getFragments().get(0);
        System.out.println("First tab (" + first.getClass().getSimpleName() + "):");
        print(first.getView());
        SideBar_ListviewAdapter drawer = (SideBar_ListviewAdapter) ((ListView) activity.findViewById(R.id.navdrawer)).getAdapter();
        // Prints each drawer row with its title, image and link, read directly from the adapter's
        // list.
        for (SideBar_ListData row : drawer.mListData) {
            System.out.println("Drawer row: " + row.mTitle + " [" + row.mImage + "] -> " + row.mLink);
        }
        // Checks only the latest dialog, and only if it is still showing; its text is read from
        // the platform message view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        }
        Intent started;
        // Drains every started intent, oldest first, until the queue is empty.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("Started: " + started);
        }

        View screen = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size. A width or height of zero would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which Maven sets to the module root, and
        // the stream closes even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/launch.png");
    }

    private static void print(View view) {
        // Depth-first walk. Visible text views print their text, web views print their last loaded
        // URL, and other groups recurse; hidden text views and plain views print nothing.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println("  page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
