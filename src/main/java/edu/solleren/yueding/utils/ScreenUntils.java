/*
 * Sets a WebView so that pages lay out to the screen width.
 */
package edu.solleren.yueding.utils;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class ScreenUntils {

    /**
     * 让网页内容适应屏幕宽度
     */
    public static void matchScreen(WebView webView, Activity activity) {
        WebSettings settings = webView.getSettings();
        // Wide viewport plus overview mode zoom the page out to fit its width, and single column
        // reflows the text to that width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }
}
