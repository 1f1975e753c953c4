/*
 * Shows the app's bundled web page in a WebView and, once that is set up, calls
 * ScheduleNotificationScheduler.setupAllScheduleNotifications with this activity. Every resource
 * the page requests passes through the WebViewClient's shouldInterceptRequest, which hands it to
 * loadMappedAsset. That method looks up the requested file name in AssetMapper and serves the
 * asset stored under the mapped name. The same client shows the progress bar when a page starts
 * and hides it when it finishes.
 */
package com.garrovia.dev;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.net.URLConnection;

public class MainActivity extends AppCompatActivity {

    /**
     * The index.html request for this URL is also routed through loadMappedAsset, so the page
     * itself is read from its mapped asset.
     */
    private static final String START_PAGE = "file:///android_asset/index.html";

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initializeWebView();
        ScheduleNotificationScheduler.setupAllScheduleNotifications(this);
    }

    private void initializeWebView() {
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);

        // JavaScript is turned on so the page's script file runs once it is served.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A null return makes the WebView load the request itself.
                return loadMappedAsset(request.getUrl());
            }
        });
        webView.loadUrl(START_PAGE);
    }

    // The page's files ship under the names that AssetMapper gives them; any other request is left to the WebView.
    private WebResourceResponse loadMappedAsset(Uri url) {
        String originalName = url.getLastPathSegment();
        String obfuscatedName = AssetMapper.getObfuscatedName(originalName);
        if (obfuscatedName == null) {
            return null;
        }
        try {
            // The MIME type is guessed from the requested name, not the stored one, so index.html
            // gets text/html. The stream opened here is handed to the response for the WebView to
            // read.
            return new WebResourceResponse(URLConnection.guessContentTypeFromName(originalName), "UTF-8",
                    getAssets().open(obfuscatedName));
        } catch (IOException e) {
            // On an open failure, null hands the request back to the WebView.
            e.printStackTrace();
            return null;
        }
    }
}
