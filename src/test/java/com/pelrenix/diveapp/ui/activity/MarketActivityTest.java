/*
 * Checks the market screen's two tabs. The quotes tab lists name, price, change and per cent
 * change in each row, with the change text in green or red. The gainers tab groups rows under
 * headings and opens a quote's detail address by its symbol. Switching back to the quotes tab
 * drops those headings.
 */
package com.pelrenix.diveapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.pelrenix.diveapp.R;
import com.pelrenix.stubserver.SiteServer;

import org.junit.Test;

public class MarketActivityTest extends ScreenTest {

    @Test
    public void tabsShowQuotesWithChangesAndOpenAQuote() {
        MarketActivity market = open(MarketActivity.class);
        ListView list = ((PullToRefreshExpandableListView) market.findViewById(R.id.market_list)).getRefreshableView();
        waitFor(() -> texts(list).contains("Education Services"));
        // Name, price, change and change in per cent; a missing close or price shows dashes.
        assertTrue(texts(list).contains("Alpha Learning\n24.10\n+0.60\n+2.55\n"));
        assertTrue(texts(list).contains("Beta Schools\n11.20\n-0.70\n-5.88\n"));
        assertTrue(texts(list).contains("Gamma Tutoring\n7.05\n-\n-\n"));
        // changeColour only searches drawn rows, so these two rows must be in view without
        // scrolling.
        assertEquals(market.getResources().getColor(R.color.green), changeColour(list, "Alpha Learning"));
        assertEquals(market.getResources().getColor(R.color.red), changeColour(list, "Beta Schools"));
        scrollToEnd(list);
        // A row with no data at all shows a dash for price, change and per cent alike.
        assertTrue(texts(list).contains("Zeta Networks\n-\n-\n-\n"));

        market.findViewById(R.id.winlose).performClick();
        waitFor(() -> texts(list).contains("Top Gainers"));
        // The two tab buttons mark only the chosen one as selected.
        assertTrue(market.findViewById(R.id.winlose).isSelected());
        assertFalse(market.findViewById(R.id.market).isSelected());
        // The heading and the rows after it read as one run of text, so this checks their order
        // under the heading, not just that they are present.
        assertTrue(texts(list).contains("Top Gainers\nDelta Devices\n52.00\n+3.00\n+6.12\nAlpha Learning"));
        tapRow(list, "Delta Devices");
        Intent detail = shadowOf(market).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(SiteServer.BASE_URL + "market/DELT/", detail.getStringExtra(DetailActivity.URL));

        market.findViewById(R.id.market).performClick();
        waitFor(() -> texts(list).contains("Education Services"));
        assertFalse(texts(list).contains("Top Gainers"));
    }

    /**
     * Finds the first drawn row whose texts start with the name and returns the text colour of
     * that row's change field. The name must lead the row. A missing row fails the test rather
     * than returning a default.
     */
    private static int changeColour(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).startsWith(name)) {
                return ((TextView) list.getChildAt(i).findViewById(R.id.market_item_cng_fin)).getCurrentTextColor();
            }
        }
        throw new AssertionError("no row " + name);
    }
}
