/*
 * Shows one page in a WebView inside a tab fragment, with a banner ad and a randomly triggered
 * interstitial. newInstance stores the position and URL as arguments, and onCreate builds the
 * interstitial once per retained instance. onCreateView reads the URL, sets up the WebView's
 * settings, clients and back-key handling, then loads the page. onActivityCreated decides whether
 * to request the interstitial, using a flag on the application object that SampleYoutubeFragment
 * also reads and writes.
 */
package com.jalvario.webtv.webtv;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * A fragment showing a web page in a WebView.
 */
public class SampleSiteFragment extends Fragment {

    /**
     * The fragment arguments for the position and the URL to load.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_SETURL = "seturl";

    private int position;
    private String mStrSetUrl;
    /**
     * Set only when a non-empty URL was given; otherwise it stays null, as does progressBar.
     */
    private WebView my_webView;
    private ProgressBar progressBar;

    // Ad Google Network
    private InterstitialAd interstitial;
    /**
     * Built once in onCreate and reused for each interstitial load.
     */
    private AdRequest adRequest_Big;

    /**
     * Returns a new instance of this fragment for the given position
     * and URL.
     */
    public static SampleSiteFragment newInstance(int position, String strSetUrl) {
        SampleSiteFragment fragment = new SampleSiteFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_SETURL, strSetUrl);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Shows the interstitial only after it has finished loading; called from onAdLoaded, so show
     * runs right after a successful load.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * The framework calls this empty constructor when it recreates the fragment, so state comes
     * from the arguments bundle rather than from constructor parameters.
     */
    public SampleSiteFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance does not rerun onCreate after a configuration change, so the
        // interstitial and its request are built once per fragment object, on the application
        // context that outlives the activity.
        setRetainInstance(true);

        // Interstitial Ad
        adRequest_Big = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(getActivity().getApplicationContext());
        interstitial.setAdUnitId(getResources().getString(R.string.popup_ad_unit_id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read on every view creation from the arguments bundle set by newInstance.
        position = getArguments().getInt(ARG_POSITION);
        mStrSetUrl = getArguments().getString(ARG_SETURL);

        View rootView = inflater.inflate(R.layout.my_webview, container, false);

        // Banner Ad
        AdView mAdView_Tab1 = (AdView) rootView.findViewById(R.id.adView);
        // A new banner request is made for each freshly inflated AdView.
        AdRequest adRequest_Tab1 = new AdRequest.Builder().build();
        mAdView_Tab1.loadAd(adRequest_Tab1);

        // An empty or null URL leaves the page area blank: no client or settings are set, nothing
        // is loaded, and my_webView stays null.
        if(TextUtils.isEmpty(mStrSetUrl)){
            // Do Nothing
        }else{
            my_webView = (WebView) rootView.findViewById(R.id.my_webview);

            // Progress Bar
            progressBar = (ProgressBar) rootView.findViewById(R.id.pro);
            // Tints the progress drawable red; SRC_IN keeps the drawable's shape and replaces its
            // colour.
            progressBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);

            my_webView.setWebViewClient(new WebViewClient() {
                // Returns true in both branches, so WebView never navigates on its own. Market
                // links, matched anywhere in the URL and not only as a prefix, go to an
                // ACTION_VIEW intent. Every other URL is loaded explicitly in the same view.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Market links are opened outside the WebView
                    if (url.indexOf("market://") > -1) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(url));
                        try {
                            startActivity(browserIntent);
                        } catch (ActivityNotFoundException e) {
                            // When no app handles the link, the trace is printed and the current
                            // page stays as it was.
                            e.printStackTrace();
                        }
                    } else {
                        view.loadUrl(url);
                    }

                    return true;
                }

                // Shows the bar at each page start; onPageFinished hides it and onProgressChanged
                // fills it in between, so the three callbacks share progressBar.
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progressBar.setVisibility(View.GONE);
                }
            });

            // Enable Video Play For WebView
            WebSettings webSettings = my_webView.getSettings();
            // Embedded players generally need JavaScript to run.
            webSettings.setJavaScriptEnabled(true);
            // The cache is bypassed, so every load comes from the network.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // A hardware layer renders the WebView's content through the GPU.
            my_webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Allow JavaScript to open windows
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            // With a wide viewport the page lays out at its own viewport width, and overview mode
            // zooms out so that whole width fits on screen.
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            // Multiple Web View
            webSettings.setSupportMultipleWindows(true);

            // Because multiple windows are supported, window.open calls reach onCreateWindow;
            // returning true there tells WebView that a window was supplied.
            my_webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                              Message resultMsg) {
                    // The child WebView is attached under the calling view and handed back through
                    // the transport in resultMsg. sendToTarget completes the handshake, after
                    // which the requested URL reaches the child's client below.
                    WebView newWebView = new WebView(getActivity());
                    view.addView(newWebView);
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();

                    // New windows are opened outside the WebView
                    newWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(url));
                            try {
                                startActivity(browserIntent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            // Returning true stops the child from loading the URL itself, so it
                            // shows no content of its own.
                            return true;
                        }
                    });
                    return true;
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // newProgress runs from 0 to 100, matching the bar's default maximum of 100.
                    progressBar.setProgress(newProgress);
                }
            });

            // Loaded only after the clients and settings are in place, so the first page already
            // uses them.
            my_webView.loadUrl(mStrSetUrl);

            my_webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // bRet stays false for keys other than Back, leaving them to default handling.
                    boolean bRet = false;
                    // Every non-down action, such as key-up, returns true for all keys, so those
                    // events stop here.
                    if(event.getAction() != KeyEvent.ACTION_DOWN)
                        return true;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK: {
                            // Back walks the WebView history first. On the first page it falls
                            // through to the host's onBackPressed.
                            if(my_webView.canGoBack()) {
                                my_webView.goBack();
                            }else{
                                getActivity().onBackPressed();
                            }
                            bRet = true;

                            break;
                        }
                    }

                    return bRet;
                }
            });
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Display Interstitial Ad
        int nNumRand = (int) (Math.random() * 100);
        // nNumRand is 0 to 99 and only 0 to 44 pass, so about 45 in 100 calls go on to check the
        // flag.
        if(nNumRand < 45) {
            MyApplication myApp = (MyApplication)getActivity().getApplicationContext();
            // The flag is set before loadAd, so while a request is in flight or an ad is showing,
            // neither fragment starts a second request.
            boolean bAdCheck = myApp.getAdCheck();
            if(!bAdCheck) {
                myApp.setAdCheck(true);
                interstitial.loadAd(adRequest_Big);
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The ad is shown as soon as it loads, and the flag stays true while it is
                        // on screen.
                        displayInterstitial();
                        myApp.setAdCheck(true);
                    }

                    // Failure and closing both clear the flag, so a later onActivityCreated can
                    // request again.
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
                // When the flag is already set, this call clears it instead of loading, so the
                // next passing roll in either fragment can request an ad.
                myApp.setAdCheck(false);
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
