/*
 * Displays an HTML string in a WebView with JavaScript enabled, after pointing the script names
 * highcharts.js and jquery.min.js at files under the app's assets. setHtml stores the page, and
 * onCreateView loads it with the asset folder as its base URL.
 */
package com.belsavik.mobilebenefits.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belsavik.mobilebenefits.gbc.R;

public class HtmlFragment extends Fragment {

    private static final String HTML_KEY = "html";
    private View view;
    String html;

    public HtmlFragment() {
    }

    /**
     * The page comes from the arguments setHtml sets, so a fragment the pager recreates still has
     * it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        html = getArguments().getString(HTML_KEY);
        view = inflater.inflate(R.layout.fragment_html, container, false);
        WebView webView=(WebView)view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);

        String pageHtml = html.replace("highcharts.js", "file:///android_asset/highcharts.js")
                .replace("jquery.min.js", "file:///android_asset/jquery.min.js");

        webView.loadDataWithBaseURL("file:///android_asset",
                pageHtml, "text/html", "utf-8", null);

        return view;
    }

    public void setHtml(String text) {
        html = text;
        Bundle arguments = new Bundle();
        arguments.putString(HTML_KEY, text);
        setArguments(arguments);
    }
}
