/*
 * Opens the shop page from the main screen's buy button and checks its web view. It covers the
 * start URL, a progress bar that hides at 100 and otherwise shows the current value, and a back
 * key that steps through the page history before closing the screen.
 */
package com.renvozo.mobile.meituautodyne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.renvozo.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MeituAutodyneBuyFromTest {

    /**
     * Sends a full back press, down then up, and runs pending main-looper work so its effect is
     * visible.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.idle();
    }

    @Test
    public void shopPageLoadsShowsProgressAndBackWalksItsHistory() {
        AppHost.bindRcService();
        Activity main = Robolectric.buildActivity(MeituAutodyneMainActivity.class).setup().get();
        main.findViewById(R.id.buy_from_button).performClick();
        Activity buy = AppHost.startNext(main);

        WebView web = buy.findViewById(R.id.buy_from);
        ShadowWebView page = shadowOf(web);
        assertEquals("http://m.vendor.example/remote_control", page.getLastLoadedUrl());
        ProgressBar bar = buy.findViewById(R.id.pageprogressbar);
        page.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        page.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());

        // Two history entries leave one step back: the first press returns to the start page, and
        // the second finds no history and finishes the activity.
        page.pushEntryToHistory("http://m.vendor.example/remote_control");
        page.pushEntryToHistory("http://m.vendor.example/item");
        back(buy);
        assertEquals("http://m.vendor.example/remote_control", web.copyBackForwardList().getCurrentItem().getUrl());
        assertFalse(buy.isFinishing());
        back(buy);
        assertTrue(buy.isFinishing());
    }
}
