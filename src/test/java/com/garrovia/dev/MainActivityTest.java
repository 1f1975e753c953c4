/*
 * Tests MainActivity's WebView wiring by calling the installed WebViewClient's callbacks directly,
 * since no real page load happens under Robolectric. The page, its script and an unmapped file are
 * each requested through shouldInterceptRequest, and the progress bar is checked on page start and
 * finish.
 */
package com.garrovia.dev;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String PAGE = "file:///android_asset/index.html";

    private MainActivity activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void startMainScreen() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webView);
        // The shadow gives back the client that MainActivity installed, so its overrides can be
        // called with hand-made requests.
        client = shadowOf(webView).getWebViewClient();
    }

    @Test
    public void loadsIndexPageWhoseFilesComeFromTheirHiddenNames() throws IOException {
        // Robolectric records the URL passed to loadUrl instead of loading it.
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        // index.html is mapped to a1b2c3.dat, so the response bytes must equal a direct read of
        // that asset.
        WebResourceResponse page = client.shouldInterceptRequest(webView, request(PAGE));
        assertEquals("text/html", page.getMimeType());
        assertArrayEquals(read(activity.getAssets().open("a1b2c3.dat")), read(page.getData()));

        WebResourceResponse script = client.shouldInterceptRequest(webView, request("file:///android_asset/app.js"));
        // Any type ending in "/javascript" is accepted, so the check does not depend on which
        // top-level type the platform's table gives ".js".
        assertTrue(script.getMimeType().endsWith("/javascript"));
        assertArrayEquals(read(activity.getAssets().open("k8l9m0.xyz")), read(script.getData()));

        // A name with no mapping must return null, leaving the load to the WebView.
        assertNull(client.shouldInterceptRequest(webView, request("file:///android_asset/other.png")));
    }

    @Test
    public void progressBarShowsOnlyWhileThePageLoads() {
        View progressBar = activity.findViewById(R.id.progressBar);
        client.onPageStarted(webView, PAGE, null);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        client.onPageFinished(webView, PAGE);
        assertEquals(View.GONE, progressBar.getVisibility());
    }

    private static byte[] read(InputStream in) throws IOException {
        // try-with-resources closes each stream after it is read in full.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private static WebResourceRequest request(String url) {
        // MainActivity only calls getUrl on the request, so the other methods just return fixed
        // values.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
