/*
 * Hosts a WebView built in code that loads the URL passed in through the newInstance arguments.
 * Links with a network or javascript: scheme stay in the view. Other schemes, unsupported-scheme
 * errors and download requests go out as ACTION_VIEW intents. An optional WebviewListener hears
 * about each finished page, onBack lets the host walk back through page history, and onDestroy
 * removes cookies and destroys the view.
 */
package com.renvozo.mobile.meituautodyne;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.renvozo.widget.MTWebView;

public class WebviewFragment extends Fragment {
	private static final String ARG_URL = "ARG_URL";
	private static final String ARG_TITLE = "ARG_TITLE";

	public static final String TAG = "webview";
	public static final String FRAGMENT_TAG = WebviewFragment.class.getName();

	private Context context;
	private Dialog dialog;
	private WebviewListener mListener;
	public MTWebView mWebView;

	/**
	 * The URL goes in the arguments Bundle, so it survives when the system recreates the fragment
	 * through the empty constructor.
	 */
	public static WebviewFragment newInstance(String url) {
		WebviewFragment fragment = new WebviewFragment();
		Bundle args = new Bundle();
		args.putString(ARG_URL, url);
		fragment.setArguments(args);
		return fragment;
	}

	public static WebviewFragment newInstance(String actionbar_title,
			String url) {
		WebviewFragment fragment = new WebviewFragment();
		Bundle args = new Bundle();
		args.putString(ARG_URL, url);
		args.putString(ARG_TITLE, actionbar_title);
		fragment.setArguments(args);
		return fragment;
	}

	public WebviewFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The context is kept because onCreateView uses it to build the layout and WebView, and
		// onDestroy uses it for CookieSyncManager.
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		String title = getArguments().getString(ARG_TITLE);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mWebView = new MTWebView(context);
		mWebView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		linearLayout.addView(mWebView);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		String url = getArguments().getString(ARG_URL);
		mWebView.loadUrl(url);
		mWebView.setDownloadListener(new WebViewDownLoadListener());
		return linearLayout;
	}

	@Override
	public void onDestroy() {
		CookieSyncManager.createInstance(context);
		// The cookie store is shared by all WebViews in the app, so this removes their cookies
		// too, not only this fragment's.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		// The null check covers a fragment destroyed before onCreateView created the view.
		if (mWebView != null) {
			mWebView.onPause();
			mWebView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Returns true only when the WebView had history and stepped back, which tells the host the
	 * back press was used. mWebView must already exist, meaning onCreateView has run.
	 */
	public boolean onBack() {
		boolean flag = false;
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			flag = true;
		}
		return flag;
	}

	WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (!URLUtil.isNetworkUrl(url)) {
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			dissMissDialogifShowing();
			super.onPageFinished(view, url);
			if (mListener != null) {
				mListener.onPageFinished(view, url);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true means the WebView does not load the URL itself. Network and
			// javascript: URLs use the default handling. Anything else, such as a mailto: link, is
			// handed to another app and the view stays on the current page.
			boolean ret = true;
			if (URLUtil.isNetworkUrl(url) || URLUtil.isJavaScriptUrl(url)) {
				ret = super.shouldOverrideUrlLoading(view, url);
			} else {
				dissMissDialogifShowing();
				gotoExternal(url);
			}
			return ret;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			// For an unsupported scheme the WebView steps back and the failing URL is opened
			// externally. For any other error the view is cleared.
			if (errorCode == ERROR_UNSUPPORTED_SCHEME) {
				
				mWebView.goBack();
				gotoExternal(failingUrl);
			} else {
				mWebView.clearView();
			}
		}

		private void dissMissDialogifShowing() {
			// Dismisses only while the fragment is attached to an activity and a dialog has been
			// set.
			if (getActivity() != null && WebviewFragment.this.isAdded()
					&& !WebviewFragment.this.isDetached() && dialog != null) {
				dialog.dismiss();
			}

		}

		private void gotoExternal(String url) {
			// Parsing or starting the activity can throw, for example ActivityNotFoundException
			// when no app handles the scheme. The exception is dropped and the page stays as it
			// is.
			try {
				Uri content_url = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
				startActivity(intent);
			} catch (Exception e) {

			}
		}

	};

	/** 为webView注册下载事件监听 */
	private class WebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are not performed in the WebView. The URL is handed to whichever app views
			// it; as in gotoExternal, when none does, or the fragment is detached, nothing happens.
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * The listener is called from onPageFinished after the dialog check, once for each finished
	 * load. Passing null stops the calls.
	 */
	public void setListener(WebviewListener listener) {
		mListener = listener;
	}

	public interface WebviewListener {
		void onPageFinished(WebView view, String url);
	}
}
