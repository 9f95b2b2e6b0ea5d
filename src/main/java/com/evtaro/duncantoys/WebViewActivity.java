package com.evtaro.duncantoys;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evtaro.duncantoys.ui.DrawerNavigator;

/**
 * Shows the page given by the "url" extra. Links whose host matches an entry in webview_host_array
 * stay in this view; all others are handed to another app.
 */
public class WebViewActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private WebView webView;
    private FirebaseAnalytics analytics;
    private ProgressBar progressBar;
    private DrawerLayout drawerLayout;

    /**
     * This configures all settings associated with the webview.
     */
    private void configureWebView() {
        //Enable javascript for internet pages
        webView.getSettings().setJavaScriptEnabled(true);
        //Show page loading progress in the progress bar
        webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // Any value below 100 shows the bar again, so each new page load brings it
                    // back until it completes.
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progress);
                    }
                }
            });
        //Override links to open within this app if from our site, otherwise relegate them to the external browser
        webView.setWebViewClient(new WebViewClient() {

            /**
             * This is a utility that determines what to do with a URL.
             *
             * @return true if the URL was handled, false if it is to be loaded normally
             * */
            private boolean openExternally(Uri uri) {
                // A URI without a host, such as a mailto link, yields null and is always treated
                // as external.
                String host = uri.getHost();

                //Check to see if the URL is an internal link or should be externally loaded
                boolean isLocalLink = false;
                String[] localLinksList = getResources().getStringArray(R.array.webview_host_array);
                for(String s: localLinksList) {
                    if (host != null && host.contains(s)) {
                        isLocalLink = true;
                        break;
                    }
                }

                //If the link is external, fire off an intent in the system for the user's default browser
                if (!isLocalLink) {
                    // Otherwise allow the OS to handle it
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }

                //Return false if it is not an external link
                return false;
            }

            // Used from API 24; the String overload covers older versions, and both route through
            // openExternally so they behave the same.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return openExternally(request.getUrl());
            }

            // For API < 24
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openExternally(Uri.parse(url));
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return DrawerNavigator.handleDrawerItem(this, drawerLayout, item);
    }

    /**
     * Back closes an open drawer first, then steps back through the page history while there is
     * any, and only then leaves.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if(webView.copyBackForwardList().getCurrentIndex() > 0) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        analytics = FirebaseAnalytics.getInstance(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ((NavigationView) findViewById(R.id.left_drawer)).setNavigationItemSelectedListener(this);

        Bundle extras = getIntent().getExtras();
        if(extras == null || extras.get("url") == null) {
            finish();  //Fail if no URL is provided
            return;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        //Sets the colour filter for customization
        progressBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorDuncanRed), PorterDuff.Mode.SRC_IN);

        webView = (WebView) findViewById(R.id.webview);

        //Configure the web view
        configureWebView();

        //Load the URL passed in
        webView.loadUrl((String) extras.get("url"));
    }

    /**
     * The home button closes this screen instead of opening the drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
