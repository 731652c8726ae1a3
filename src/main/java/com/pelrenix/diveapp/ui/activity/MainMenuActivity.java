/*
 * Presents the main menu as a grid of items supplied by the application's data manager. Tapping an
 * item starts that item's activity class. Other controls open the newsletter sign-up screen or
 * send the search field text to a DetailActivity. A tracker view and the screen name are reported
 * on each start.
 */
package com.pelrenix.diveapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.MainMenuItem;
import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.pelrenix.diveapp.uihelper.adapter.MainMenuAdapter;

public class MainMenuActivity extends BaseActivity {

    //ui
    private EditText mSearchEditText;

    private GoogleAnalytics mGaInstance;
    private Tracker mGaTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Turns ad display off for this screen.
        setAdMobNeeded(false);

        setContentView(R.layout.main_menu);

        mSearchEditText = (EditText) findViewById(R.id.search_field);

        GridView mainMenu = (GridView) findViewById(R.id.main_menu);
        // Declared final so that the click listener below can read items from it.
        final MainMenuAdapter adapter = new MainMenuAdapter(this, mApplication.getDataManager().getMainMenuData());

        mainMenu.setAdapter(adapter);

        mainMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MainMenuItem item = adapter.getItem(i);

                Class<? extends Activity> classToLoad = item.getClassToLoad();
                // An item with no class to load does nothing when tapped.
                if (classToLoad != null) {

                    Intent intent = new Intent(MainMenuActivity.this, classToLoad);
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.newsletter_signup).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainMenuActivity.this, SignUpActivity.class));
            }
        });

        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                search();
            }
        });

        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Only the keyboard's search action is consumed; any other action returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    handled = true;
                }

                return handled;
            }
        });

        mGaInstance = GoogleAnalytics.getInstance(this);
        mGaTracker = mGaInstance.getTracker(getString(R.string.tracker_id));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sent on every onStart, so returning to the menu from another activity counts as a new
        // view.
        mGaTracker.sendView("/MainMenu");
        super.setScreen("Main Menu");
    }

    /**
     * The field text is appended to Urls.SEARCH, URL-encoded. An empty field sends Urls.SEARCH alone.
     */
    private void search() {
        String query = mSearchEditText.getText().toString();

        Intent intent = new Intent(MainMenuActivity.this, DetailActivity.class);
        intent.putExtra("url", Urls.SEARCH + Uri.encode(query));
        intent.putExtra("title", getString(R.string.search));
        startActivity(intent);
    }
}
