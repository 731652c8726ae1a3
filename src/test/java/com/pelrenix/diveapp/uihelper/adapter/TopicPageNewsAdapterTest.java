/*
 * Feeds nine built news items to a TopicPageNewsAdapter that is tied to a live topic page's news
 * list and to a separate more button. It then calls showMore twice, checking the row count and the
 * button after each step. Worked through: with 9 items, 3 rows show at first, then 3 + 5 = 8, then
 * 8 + 5 capped at 9, at which point the button becomes GONE.
 */
package com.pelrenix.diveapp.uihelper.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrenix.diveapp.AppTest;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.TopicPageNews;
import com.pelrenix.diveapp.ui.activity.TopicsPageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class TopicPageNewsAdapterTest extends AppTest {

    /** Three rows at first, then five more per tap of the more button, which hides when all are shown. */
    @Test
    public void moreRevealsTheNextChunk() throws Exception {
        Intent intent = new Intent().putExtra("topicName", "K-12").putExtra("topicID", 33);
        TopicsPageActivity page = Robolectric.buildActivity(TopicsPageActivity.class, intent).setup().get();
        // The button is created outside the layout, so any change to its visibility can only come
        // from the adapter.
        Button more = new Button(page);
        TopicPageNewsAdapter adapter = new TopicPageNewsAdapter(page, (PullToRefreshListView) page.findViewById(R.id.news), more);
        List<TopicPageNews> news = new ArrayList<TopicPageNews>();
        for (int i = 0; i < 9; i++) {
            // Titles and permalinks differ per item, and pub_date days run from 01 to 09 as i + 1
            // goes from 1 to 9; a tenth item would produce "010".
            news.add(TopicPageNews.build(new JSONObject().put("type", "news").put("title", "Story " + i)
                    .put("thumbnail_url", "http://127.0.0.1:8780/media/s.png").put("source_name", "Wire")
                    .put("permalink", "http://127.0.0.1:8780/news/" + i + "/").put("header_cropped_image", "")
                    .put("author_line", "").put("pub_date", "2015-03-0" + (i + 1) + "T10:00:00")));
        }
        // All nine items are added at once, and getCount reports only the revealed part, not the
        // number added.
        adapter.addNews(news);
        assertEquals(3, adapter.getCount());
        assertEquals(View.VISIBLE, more.getVisibility());
        adapter.showMore();
        assertEquals(8, adapter.getCount());
        assertEquals(View.VISIBLE, more.getVisibility());
        adapter.showMore();
        assertEquals(9, adapter.getCount());
        assertEquals(View.GONE, more.getVisibility());
    }
}
