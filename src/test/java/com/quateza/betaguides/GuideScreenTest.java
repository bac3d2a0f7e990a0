/*
 * Runs one set of Robolectric checks against each of five activities, with one parameter row per
 * activity giving its class, the ids of its WebView and banner view, and the URL it should load
 * first. Before each test the activity goes through its whole start-up, and the WebViewClient
 * installed on its WebView is read from the shadow. Each test then drives that client or the
 * activity directly and reads the outcome back through shadows. The banner check relies on the
 * AdView stub below, which fails every load.
 */
package com.quateza.betaguides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Every job of ../shared/JOBS.md, on each of the five screens as the host starts them. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GuideScreenTest {
    private static final String GUIDES = "http://apk.guides.example/teleponvideoimobetaguides/";

    /**
     * The name pattern labels each run with the Class's toString, such as "class
     * com.quateza.betaguides.Sc_wv_one".
     */
    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Row order must match the constructor's parameters; the last screen is expected to open a
        // store page instead of a guide page.
        return Arrays.asList(new Object[][] {
                {Sc_wv_one.class, R.id.webView, R.id.adView, GUIDES + "asp_1/index.html"},
                {Sc_wv_four.class, R.id.webView4, R.id.adView4, GUIDES + "asp_4/index.html"},
                {Sc_wv_five.class, R.id.webView5, R.id.adView5, GUIDES + "asp_5/index.html"},
                {Sc_wv_six.class, R.id.webView6, R.id.adView6, GUIDES + "asp_6/index.html"},
                {Sc_wv_seven.class, R.id.webView7, R.id.adView7,
                        "https://play.google.com/store/apps/details?id=com.quateza.betaguides"},
        });
    }

    private final Class<? extends Activity> screen;
    private final int webViewId;
    private final int adViewId;
    private final String page;
    private Activity activity;
    private WebView webView;
    private WebViewClient client;

    public GuideScreenTest(Class<? extends Activity> screen, int webViewId, int adViewId, String page) {
        this.screen = screen;
        this.webViewId = webViewId;
        this.adViewId = adViewId;
        this.page = page;
    }

    @Before
    public void openScreen() {
        // setup() runs create, start and resume, so the page load and banner request made at
        // start-up have already happened when a test begins.
        activity = Robolectric.buildActivity(screen).setup().get();
        webView = activity.findViewById(webViewId);
        // The client is read once, after start-up; the tests assume every screen installs one.
        client = shadowOf(webView).getWebViewClient();
    }

    @Test
    public void opensItsPageOverTheBanner() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(activity.getPackageName());
        List<ResolveInfo> launchable = activity.getPackageManager().queryIntentActivities(launcher, 0);
        // Compares fully qualified names, so each screen must itself be declared as a launcher
        // entry of the package.
        assertTrue(launchable.stream().anyMatch(info -> info.activityInfo.name.equals(screen.getName())));

        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.supportZoom() && settings.getBuiltInZoomControls());
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, settings.getCacheMode());
        assertTrue(webView.isHorizontalScrollBarEnabled() && webView.isVerticalScrollBarEnabled());
        ViewGroup layout = (ViewGroup) webView.getParent();
        // The banner must be the WebView's next sibling in the same parent; if the WebView were
        // last, getChildAt gives null and the check throws.
        assertEquals(adViewId, layout.getChildAt(layout.indexOfChild(webView) + 1).getId());
    }

    @Test
    public void followsWebAndFileLinksInPlaceAndLeavesOthersToTheSystem() {
        // True means the client handled the link itself, and the next line confirms it loaded in
        // the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://guides.example/next.html"));
        assertEquals("https://guides.example/next.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView, "file:///android_asset/guide.html"));
        assertEquals("file:///android_asset/guide.html", shadowOf(webView).getLastLoadedUrl());
        // a file link opens the app's own assets alone, no other local file
        assertFalse(webView.getSettings().getAllowFileAccess());

        // False leaves the link to the default handling; the unchanged last URL on the following
        // lines shows nothing was loaded, and a null URL must not throw.
        assertFalse(client.shouldOverrideUrlLoading(webView, "mailto:help@guides.example"));
        assertFalse(client.shouldOverrideUrlLoading(webView, (String) null));
        assertEquals("file:///android_asset/guide.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void opensBlankLinksOutsideAndStaysWhenNoAppTakesThem() {
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://guides.example/shop/blank"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("https://guides.example/shop"), outside.getData());
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // With this set, starting an activity that nothing resolves throws
        // ActivityNotFoundException, so the client must still return true, absorb the failure and
        // keep the screen open.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://guides.example/shop/blank"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backKeyStepsBackThenClosesTheScreen() {
        // Two history entries make the first back press able to go back.
        shadowOf(webView).pushEntryToHistory(page);
        shadowOf(webView).pushEntryToHistory("https://guides.example/next.html");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // After one goBack the shadow has no earlier entry, so this press must close the screen
        // without calling goBack again.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsLoadingWhileAPageLoads() {
        client.onPageStarted(webView, page, null);
        // Takes the most recently shown dialog, which must be a ProgressDialog.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("Loading ...", shadowOf(loading).getMessage().toString());

        client.onPageFinished(webView, page);
        assertFalse(loading.isShowing());
    }

    @Test
    public void logsTheFailedBanner() {
        // The stub reports failure inside loadAd during start-up, so exactly one entry is
        // expected, carrying the stub's code 2.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Admob BANNER");
        assertEquals(1, logs.size());
        assertEquals("Status: Banner onAdFailedToLoad 2", logs.get(0).msg);
    }
}
