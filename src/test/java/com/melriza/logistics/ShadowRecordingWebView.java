/*
 * Robolectric shadow for WebView that records every URL passed to loadUrl before handing it to the
 * stock shadow. pages returns those URLs for a given WebView in call order, leaving out
 * javascript: calls.
 */
package com.melriza.logistics;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Keeps every address a WebView is given. */
@Implements(WebView.class)
public class ShadowRecordingWebView extends ShadowWebView {
    private final List<String> urls = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        urls.add(url);
        super.loadUrl(url);
    }

    /** The pages the WebView was given, its script calls aside. */
    public static List<String> pages(View webView) {
        List<String> pages = new ArrayList<>();
        // The cast works only when this class is the shadow installed for WebView. Any URL
        // starting with javascript: is skipped, so only page loads are counted.
        for (String url : ((ShadowRecordingWebView) Shadow.extract(webView)).urls) if (!url.startsWith("javascript:")) pages.add(url);
        return pages;
    }
}
