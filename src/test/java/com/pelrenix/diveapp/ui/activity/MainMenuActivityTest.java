/*
 * Checks the main menu. The grid holds fourteen cells, and tapping cells or the newsletter button
 * starts the matching screens. A search from the menu, or from the events screen's keyboard key,
 * starts the detail screen on the search address with the term appended. The detail screen's web
 * view then loads that address.
 */
package com.pelrenix.diveapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.pelrenix.diveapp.AppTest;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.manager.serverapi.Urls;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainMenuActivityTest extends AppTest {

    /**
     * Takes the next started intent and fails unless it targets the expected class. It returns the
     * intent so callers can read its extras. Each call consumes one intent, so calls must follow
     * the clicks in the same order.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void gridOpensSectionsAndNewsletterSignUp() {
        MainMenuActivity menu = open(MainMenuActivity.class);
        GridView grid = (GridView) menu.findViewById(R.id.main_menu);
        assertEquals(14, grid.getAdapter().getCount());
        // The cell view is built fresh from the adapter rather than taken from the drawn grid, so
        // the check does not depend on layout.
        assertEquals("Topics\n", texts(grid.getAdapter().getView(1, null, grid)));

        // performItemClick takes a position and an id; here both are the cell index.
        grid.performItemClick(null, 1, 1);
        next(menu, TopicsActivity.class);
        grid.performItemClick(null, 3, 3);
        next(menu, TrendingActivity.class);
        menu.findViewById(R.id.newsletter_signup).performClick();
        next(menu, SignUpActivity.class);
    }

    /** Site and event search: the button and the keyboard's search key open the results page. */
    @Test
    public void searchOpensResultsInTheBrowser() {
        MainMenuActivity menu = open(MainMenuActivity.class);
        ((EditText) menu.findViewById(R.id.search_field)).setText("campus");
        menu.findViewById(R.id.search_button).performClick();
        Intent results = next(menu, DetailActivity.class);
        assertEquals(Urls.SEARCH + "campus", results.getStringExtra(DetailActivity.URL));

        // Building the detail screen from the very same intent shows that it passes the URL extra
        // on to its web view.
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, results).setup().get();
        assertEquals(Urls.SEARCH + "campus", shadowOf((WebView) page.findViewById(R.id.details)).getLastLoadedUrl());

        EventsActivity events = open(EventsActivity.class);
        EditText eventField = (EditText) events.findViewById(R.id.search_field);
        eventField.setText("summit");
        // The search editor action runs the field's editor listener, the keyboard path, instead of
        // the button.
        eventField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Urls.SEARCH_EVENT + "summit", next(events, DetailActivity.class).getStringExtra(DetailActivity.URL));
    }
}
