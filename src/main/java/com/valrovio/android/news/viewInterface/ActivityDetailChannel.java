/*
 * Shows a web page inside a WebView. The page address and toolbar title come from the intent
 * extras "url" and "title", and any load error is shown to the user as a short toast.
 */
package com.valrovio.android.news.viewInterface;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.valrovio.android.R;
import com.valrovio.android.bases.BaseActivity;

public class ActivityDetailChannel extends BaseActivity {

    WebView mWebview;
    String url, title;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_channel);
        mWebview = findViewById(R.id.wv_detail);
        mWebview.getSettings().setJavaScriptEnabled(true);
        Bundle b = getIntent().getExtras();
        // Without extras nothing is loaded and the toolbar title is not set, which leaves an empty
        // page.
        if (b != null) {
            url = b.getString("url");
            title = b.getString("title");
            setTitleToolbar(title);

            // Installing a client keeps link navigation inside this WebView. It is set before
            // loadUrl so that errors from the very first load already reach the toast.
            mWebview.setWebViewClient(new WebViewClient(){
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Toast.makeText(ActivityDetailChannel.this, description, Toast.LENGTH_SHORT).show();
                }
            });

            mWebview.loadUrl(url);
        }
    }


    public class myWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }


    }

}
