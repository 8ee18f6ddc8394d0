/*
 * Shows a network-settings page in a WebView, picking one of four bundled HTML pages by the "lang"
 * intent extra and the screen width from GProtocol.getDPI. JavaScript is enabled, and a
 * NetworkSettingJS built with this activity and its Handler is exposed to the page as "setting",
 * so the page's scripts can call into it.
 */
package com.evrotia.go.account.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrotia.go.account.common.GProtocol;
import com.evrotia.go.account.usercenter.NetworkSettingJS;

public class NetworkSettingActivity extends GAccountBaseActivity {
    private WebView mWebView = null;
    private TextView mTabView = null;
    private String lang = null;
    private Handler mHandler = null;
    private int mDpi = 0;
    /**
     * Width cutoff: a width above 320 gets the full page and 320 or below gets the "_mini" page,
     * so "1080*1920" loads the full one.
     */
    private int MINI_DIP = 320;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            lang = intent.getStringExtra("lang");
        }
        String dpi = GProtocol.getDPI(getApplicationContext());
        // The width is the part before '*', so "1080*1920" gives 1080 and "0" gives 0.
        mDpi = Integer.parseInt(dpi.split("\\*")[0]);
        setContentView(getLayoutResId("go_account_network_browser"));
        mTabView = (TextView) findViewById(getIDResId("go_account_network_brower_top_msg"));
        mWebView = (WebView) findViewById(getIDResId("go_account_network_brower_webview"));
        mTabView.setText(getString(getStringResId("network_setting")));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setWebChromeClient(new WebChromeClient());
        mHandler = new Handler();
        mWebView.addJavascriptInterface(new NetworkSettingJS(this, mHandler, null, null, null),
                "setting");
        // Only the exact string "zh-CN" selects the Chinese pages; any other value, including a
        // missing extra, selects English.
        if ("zh-CN".equals(lang)) {
            if (mDpi > MINI_DIP) {
                onLoadUrl("file:///android_asset/network_unavaliable_cn.html");
            } else {
                onLoadUrl("file:///android_asset/network_unavaliable_cn_mini.html");
            }

        } else {
            if (mDpi > MINI_DIP) {
                onLoadUrl("file:///android_asset/network_unavaliable_en.html");
            } else {
                onLoadUrl("file:///android_asset/network_unavaliable_en_mini.html");
            }
        }
    }

    private void onLoadUrl(final String url) {
        // The load is posted to a Handler created on the main thread in onCreate, so it runs after
        // onCreate returns rather than inside it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }
}
