/*
 * Routes links clicked inside a WebView to the app's own screens and reports page loading to the
 * owning BaseActivity. onPageStarted shows progress and onPageFinished hides it.
 * shouldOverrideUrlLoading tests each URL against an ordered chain of patterns and starts an
 * activity for the first match, so the WebView never follows a link itself. onReceivedError blanks
 * the page and lays a reload button over it that retries the failing URL.
 */
package com.pelrenix.diveapp.uihelper.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.pelrenix.diveapp.ui.activity.BaseActivity;
import com.pelrenix.diveapp.ui.activity.DashboardActivity;
import com.pelrenix.diveapp.ui.activity.DetailActivity;
import com.pelrenix.diveapp.ui.activity.EventsActivity;
import com.pelrenix.diveapp.ui.activity.JobsActivity;
import com.pelrenix.diveapp.ui.activity.LibraryActivity;
import com.pelrenix.diveapp.ui.activity.MarketActivity;
import com.pelrenix.diveapp.ui.activity.NewsActivity;
import com.pelrenix.diveapp.ui.activity.PressReleaseActivity;
import com.pelrenix.diveapp.ui.activity.ToolsActivity;
import com.pelrenix.diveapp.ui.activity.TrendingActivity;

public class EDiveWebViewClient extends WebViewClient {
    /**
     * Serves both as the Context for every Intent and as the receiver of the progress and error
     * calls.
     */
    private BaseActivity mBaseActivity;

    public EDiveWebViewClient(BaseActivity baseActivity) {
        this.mBaseActivity = baseActivity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mBaseActivity.showProgress();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // String.matches needs the whole URL to match, so "host/news?page=2" fails the news
        // pattern and every other section pattern. It then reaches the topic test, and after that
        // DetailActivity if it starts with Urls.BASE_URL, or the browser otherwise. Because the
        // branches are tried in order, section pages win over the generic topic and BASE_URL
        // rules.
        if (url.matches(".*dive\\u002Ecom/?")) {
            //Home Page
            mBaseActivity.startActivity(new Intent(mBaseActivity, DashboardActivity.class));
        } else if (url.matches(".+/news/?")) {
            //News page
            mBaseActivity.startActivity(new Intent(mBaseActivity, NewsActivity.class));
        } else if (url.matches(".+/trending/?")) {
            //Trending page
            mBaseActivity.startActivity(new Intent(mBaseActivity, TrendingActivity.class));
        } else if (url.matches(".+/jobs/?")) {
            //Jobs page
            mBaseActivity.startActivity(new Intent(mBaseActivity, JobsActivity.class));
        } else if (url.matches(".+/market/?")) {
            //Market page
            mBaseActivity.startActivity(new Intent(mBaseActivity, MarketActivity.class));
        } else if (url.matches(".+/events/?")) {
            //Events page
            mBaseActivity.startActivity(new Intent(mBaseActivity, EventsActivity.class));
        } else if (url.matches(".+/library/?")) {
            //Library page
            mBaseActivity.startActivity(new Intent(mBaseActivity, LibraryActivity.class));
        } else if (url.matches(".+/tools/?")) {
            //Tools page
            mBaseActivity.startActivity(new Intent(mBaseActivity, ToolsActivity.class));
        } else if (url.matches(".+/press-releases/?")) {
            //Press releases page
            mBaseActivity.startActivity(new Intent(mBaseActivity, PressReleaseActivity.class));
        } else if (url.matches(".+/topic/.+")) {
            // The topic is the last path segment: ".../topic/retail" gives "retail". split drops
            // trailing empty strings, so ".../topic/retail/" also gives "retail"; a query or
            // fragment is cut off first, so ".../topic/retail/?page=2" gives "retail" too.
            String[] sub = url.split("[?#]")[0].split("/");
            String topic = sub[sub.length-1];
            Intent intent = new Intent(mBaseActivity, NewsActivity.class);
            intent.putExtra("topic", topic);
            mBaseActivity.startActivity(intent);
        } else if (url.startsWith(Urls.BASE_URL)) {
            //Anything else inside the domain should be opened in detail view
            Intent intent = new Intent(mBaseActivity, DetailActivity.class);
            // DetailActivity gets the full, unmodified URL under the "url" extra.
            intent.putExtra("url", url);
            mBaseActivity.startActivity(intent);
        } else {
            //Else open in browser
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // ACTION_VIEW with the parsed URI as data hands the link to whichever installed app
            // handles that scheme.
            intent.setData(Uri.parse(url));
            mBaseActivity.startActivity(intent);
        }
        // Returning true stops the WebView from loading the URL itself, since every branch above
        // has already started another screen.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mBaseActivity.hideProgress();
        // Clearing history after each finished load keeps the WebView's back stack empty, so there
        // is no earlier page to go back to.
        view.clearHistory();
    }

    @Override
    public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
        mBaseActivity.networkError();
        view.clearHistory();
        // Loading empty HTML replaces the error page, so only the reload layout added below is
        // visible.
        view.loadData("", "text/html", "utf-8");
        // Inflated with no parent, then attached below as a child of the WebView, on top of the
        // blank page.
        View tryAgainLayout = View.inflate(view.getContext(), R.layout.layout_reload, null);
        tryAgainLayout.findViewById(R.id.button_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is removed before the retry so only one reload layout is present at
                // a time; a repeated error adds a fresh one.
                view.removeAllViews();
                view.loadUrl(failingUrl);
                view.clearHistory();
            }
        });
        view.addView(tryAgainLayout);
    }
}
