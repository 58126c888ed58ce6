/*
 * Hosts a web page in a WebView with a progress bar and the shared custom action bar. Images are
 * held back until a page finishes loading, then enabled from then on. Links open inside the same
 * WebView, so the back key walks its history before leaving the activity. The WebView is paused
 * and resumed alongside the activity and destroyed with it.
 */
package com.renvozo.mobile.meituautodyne;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class MeituAutodyneBuyFrom extends BaseActivity implements OnClickListener {
    private final static String TAG = "MeituAutodyneBuyFrom";
    private final static String BUY_URL = "http://m.vendor.example/remote_control";

    private WebView mbuyFromView;
    private ProgressBar mPageprogressbar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_from);

        mPageprogressbar = (ProgressBar) findViewById(R.id.pageprogressbar);
        mbuyFromView = (WebView) findViewById(R.id.buy_from);

        if (mbuyFromView != null) {

            WebSettings mySettings = mbuyFromView.getSettings();
            if (mySettings != null) {
                mySettings.setJavaScriptEnabled(true);

                // Wide viewport together with overview mode scales the page to fit the screen
                // width.
                mySettings.setUseWideViewPort(true);
                mySettings.setLoadWithOverviewMode(true);
                mySettings.setBuiltInZoomControls(true);
                mySettings.setLoadsImagesAutomatically(false);
                mySettings.setSupportZoom(true);
            }

            // set WebViewClient
            mbuyFromView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the URL here and returning true keeps every navigation inside this
                    // WebView instead of handing it to another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Enables images once any page finishes; the setting then stays on for later
                    // pages.
                    mbuyFromView.getSettings().setLoadsImagesAutomatically(true);
                }
            });

            mbuyFromView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (mPageprogressbar != null) {
                        // 100 means loading is complete, so the bar hides; any lower value shows
                        // the bar again if hidden and updates it, e.g. 40 sets it to 40.
                        if (newProgress == 100) {
                            mPageprogressbar.setVisibility(View.GONE);
                        } else {
                            if (mPageprogressbar.getVisibility() == View.GONE) {
                                mPageprogressbar.setVisibility(View.VISIBLE);
                            }
                            mPageprogressbar.setProgress(newProgress);
                        }
                    }
                }
            });

            // load webpage
            mbuyFromView.onResume();
            mbuyFromView.loadUrl(BUY_URL);
        }

        // Must run before onResume, which reads the mBack and mTitle fields this assigns.
        setActionBarLayout(R.layout.custom_actionbar_with_menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mbuyFromView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume resumes it again.
        mbuyFromView.onPause();
    }

    @Override
    protected void onResume() {
        if (mBack != null) {
            mBack.setVisibility(View.VISIBLE);
            mBack.setOnClickListener(this);
        }
        if (mTitle != null) {
            mTitle.setText(getString(R.string.buy_from));
        }

        super.onResume();
        // Paired with the pause in onPause.
        mbuyFromView.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back steps through WebView history first; with no history left it falls through to the
        // default Activity handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mbuyFromView.canGoBack()) {
            mbuyFromView.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        Log.d(TAG, "onOptionsItemSelected begin!item id =" + item.getItemId());

        switch (item.getItemId()) {
            // The home item closes the screen; other items go to the default handling.
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
