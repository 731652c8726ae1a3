/*
 * Runs database loaders from an app screen and checks what reaches their listener. Before each
 * test the Topic table is emptied and refilled with two known rows, because the helper and its
 * data outlive a single test. load() starts a loader through the activity and polls until it has
 * either a result or an error.
 */
package com.arellomobile.android.anlibsupport.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.arellomobile.android.anlibsupport.app.AnLibActivity;
import com.arellomobile.android.anlibsupport.async.AbsAsyncLoader;
import com.arellomobile.android.anlibsupport.async.ListenerCalls;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.pelrenix.diveapp.AppTest;
import com.pelrenix.diveapp.data.Topic;
import com.pelrenix.diveapp.ui.activity.ToolsActivity;

import org.junit.Before;
import org.junit.Test;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Database loaders started by an app screen read through the application's DB helper (AnStoreDBHelper). */
public class DataBaseLoaderTest extends AppTest {

    private AnLibActivity activity;

    @Before
    public void storeTopics() throws SQLException {
        activity = open(ToolsActivity.class);
        Dao<Topic, Integer> dao = activity.getDBHelper().getDao(Topic.class);
        // the helper, and so its rows, outlive a test
        TableUtils.clearTable(dao.getConnectionSource(), Topic.class);
        String[] names = {"Higher Ed", "Technology"};
        for (int i = 0; i < names.length; i++) {
            Topic topic = new Topic();
            // Fixed ids 1 and 2 make createOrUpdate repeatable and keep the ORDER BY mId and mId =
            // 2 queries predictable.
            topic.setId(i + 1);
            topic.setName(names[i]);
            dao.createOrUpdate(topic);
        }
    }

    /** The outcome the loader's listener gets: the result or the error. */
    private Object load(AbsAsyncLoader<?> loader) {
        ListenerCalls heard = new ListenerCalls();
        // getFreeLoaderId supplies an id not already in use, so this loader cannot collide with
        // another.
        activity.initAsyncLoader(activity.getFreeLoaderId(), loader, heard);
        waitFor(() -> heard.result != null || heard.error != null);
        // An error wins over a result, so a failed query surfaces as its exception.
        return heard.error != null ? heard.error : heard.result;
    }

    /** The names of all stored topics, or the error of a query on a table the helper doesn't have. */
    static class TopicNames extends AbsDataBaseAsyncLoader<List<String>> {
        /**
         * Spliced into the SQL text, so a table that does not exist makes the query fail.
         */
        private final String mTable;

        TopicNames(Context context, String table) {
            super(context);
            mTable = table;
        }

        @Override
        protected List<String> doWork() throws SQLException {
            List<String> names = new ArrayList<String>();
            // queryRaw returns each row as a String array; column 0 is mName.
            for (String[] row : getDBHelper().getDao(Topic.class).queryRaw("SELECT mName FROM " + mTable + " ORDER BY mId")) {
                names.add(row[0]);
            }
            return names;
        }
    }

    @Test
    public void dataBaseLoaderReadsThroughAppHelper() {
        List<?> names = (List<?>) load(new TopicNames(activity, "Topic"));
        assertEquals("[Higher Ed, Technology]", names.toString());

        // The failed query on an unknown table reaches the listener as an SQLException.
        assertTrue(load(new TopicNames(activity, "NoSuchTable")) instanceof SQLException);
    }

    @Test
    public void cursorLoaderDeliversCursorAndClosesItOnDestroy() {
        AbsCursorAsyncLoader loader = new AbsCursorAsyncLoader(activity) {
            @Override
            protected Cursor getCursor() {
                // Selects id 2, which holds "Technology".
                return getDBHelper().getReadableDatabase().rawQuery("SELECT mName FROM Topic WHERE mId = ?", new String[] {"2"});
            }
        };
        Cursor cursor = (Cursor) load(loader);
        assertTrue(cursor.moveToFirst());
        assertEquals("Technology", cursor.getString(0));

        // Destroying the loader through the activity closes the cursor it delivered.
        activity.destroyAsyncLoader(loader.getId());
        assertTrue(cursor.isClosed());
    }
}
