/*
 * Presents the first guide page in a WebView with an ad banner above or below it. onCreate loads
 * the banner, sets the WebView options and installs the inner client, then opens the start page.
 * Links with http, https or file schemes stay in the same view unless the last path segment is
 * "blank", in which case the address without that segment goes to an external app. A loading
 * dialog, kept in a field shared with onDestroy, covers each page from start to finish.
 */
package com.quateza.betaguides;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Sc_wv_one extends AppCompatActivity {
    /**
     * At most one dialog is referenced here; each page start swaps in a fresh one.
     */
    ProgressDialog  prDialog;
    private WebView webView;
    private AdView adBanner;
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wv_one);

        // Resolved from the layout set just above, so setContentView must come first.
        adBanner = findViewById(R.id.adView);
        //adsListener banner
        adBanner.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.d("Admob BANNER", "Status: Banner onAdClosed");
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Logs the failure code and defers to the base listener; no retry is attempted.
                Log.d("Admob BANNER", "Status: Banner onAdFailedToLoad " + errorCode);
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                Log.d("Admob BANNER", "Status: Banner onAdOpened");
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("Admob BANNER", "Status: Banner onAdLeftApplication");
                super.onAdLeftApplication();
            }
        });

        // Initiate a generic request to load your ads
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Load ads into Banner Ads
        adBanner.loadAd(adRequest);

        webView = findViewById(R.id.webView);
        // Installed before the first loadUrl so that load also triggers onPageStarted and the
        // dialog.
        webView.setWebViewClient(new myWebClientView());
        webView.setClickable(false);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true); //Enable Multitouch if supported
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        // Prefers any cached copy, even a stale one, and fetches over the network only when
        // nothing is stored.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.loadUrl("http://apk.guides.example/teleponvideoimobetaguides/asp_1/index.html");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch(keyCode){
                case KeyEvent.KEYCODE_BACK:
                    // Goes back one page while history exists; otherwise Back closes this screen.
                    if(webView.canGoBack()){
                        webView.goBack();
                    }else{
                        finish();
                    }
                    // Returning true stops the Back press from also reaching the default handler.
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing, so none remains when the screen closes mid-load.
        if (prDialog != null){
            prDialog.dismiss();
        }
        super.onDestroy();
    }

    private class myWebClientView extends WebViewClient
    {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Null, or a URL outside http, https and file, yields false: the WebView then handles
            // that URL itself.
            if (url == null || (!url.startsWith("http://") && (!url.startsWith("https://") && !url.startsWith("file:///")))){
                return false;
            }else{
                // Get the last element splitted by "/"
                String xurl= url.substring(url.lastIndexOf("/") + 1);
                // A trailing "/blank" opens the link without it in an external app
                if(xurl.equals("blank")){
                    try {
                        xurl ="/"+xurl;
                        // Trace: for a URL ending "/page/blank", xurl is "/blank", so myurl is the
                        // URL cut at that last slash, ending "/page".
                        String myurl= url.substring(0, url.lastIndexOf(xurl));
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(myurl));
                        // When no app can open the intent, the exception is swallowed and the page
                        // stays as it was.
                        Sc_wv_one.this.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                    }
                }else{
                    // Ordinary links, including ones ending in a bare "/", load again in this same
                    // WebView.
                    webView.loadUrl(url);
                }
            }
            return true;
        }
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Closes the dialog from any earlier start first, so a redirect does not leave one
            // open behind another.
            if (prDialog != null){
                prDialog.dismiss();
            }
            prDialog = new ProgressDialog(Sc_wv_one.this);
            prDialog.setMessage("Loading ...");
            prDialog.show();
        }
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Ends the dialog shown at page start; null is possible if no start came first.
            if (prDialog != null){
                prDialog.dismiss();
            }
        }
    }

}
