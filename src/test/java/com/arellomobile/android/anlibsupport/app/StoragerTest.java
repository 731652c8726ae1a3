/*
 * Tests the Storager in two modes. Objects stored by class end up as rows in the application's
 * internal database. Objects stored under a string tag go through the persister registered for
 * that tag. The declared application registers the "recent" persister in onCreate, so it is in
 * place before any test runs, and it records what it is given so that writes can be observed. The
 * tests poll with waitFor because they expect a write to land some time after update returns.
 */
package com.arellomobile.android.anlibsupport.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.arellomobile.android.anlibsupport.storager.StorageObjectPersister;
import com.arellomobile.android.anlibsupport.storager.Storager;
import com.arellomobile.android.anlibsupport.storager.StoragerImpl;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.pelrenix.diveapp.AppTest;
import com.pelrenix.diveapp.data.Topic;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Storager an application offers through StoragerApplication. The dive app itself uses none, so an application
 * that does is declared here.
 */
@Config(application = StoragerTest.StoragerApp.class)
public class StoragerTest extends AppTest {

    public static class StoragerApp extends AnLibApplication implements StoragerApplication {
        /** What the "recent" persister was given, by tag. */
        final Map<String, Object> persisted = new ConcurrentHashMap<String, Object>();

        @Override
        public void onCreate() {
            super.onCreate();
            // initStorager runs before the persister is registered, keeping the setup order the
            // application relies on.
            initStorager();
            // This persister ignores the helper and keeps objects in the concurrent map, which the
            // test thread reads while another thread may be writing to it.
            registerStorageObjectPersister("recent", new StorageObjectPersister() {
                public void persistClass(String tag, Object object, OrmLiteSqliteOpenHelper helper) {
                    persisted.put(tag, object);
                }

                public Object readClass(String tag, OrmLiteSqliteOpenHelper helper) {
                    return persisted.get(tag);
                }
            });
        }

        public Storager getStorager() {
            // Exposes getStoragerInternal so the tests can reach the storager.
            return getStoragerInternal();
        }
    }

    @Test
    public void storesObjectOfClassInDataBase() throws SQLException {
        StoragerApp app = (StoragerApp) RuntimeEnvironment.getApplication();
        // The instance returned here is changed in place, then update(Topic.class) writes it out.
        Topic topic = app.getStorager().get(Topic.class);
        topic.setName("Higher Ed");
        app.getStorager().update(Topic.class);
        // Passes only once the table holds exactly one row and that row has the new name.
        waitFor(() -> rows(app).size() == 1 && "Higher Ed".equals(rows(app).get(0).getName()));

        // a new Storager over the same database reads it back
        assertEquals("Higher Ed", new StoragerImpl(app.getInternalDBHelper()).get(Topic.class).getName());
    }

    /**
     * Wraps the checked SQLException in an AssertionError so the query can be called inside
     * waitFor's lambda.
     */
    private static List<Topic> rows(StoragerApp app) {
        try {
            return app.getInternalDBHelper().getDao(Topic.class).queryForAll();
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void storesObjectUnderTagThroughItsPersister() {
        StoragerApp app = (StoragerApp) RuntimeEnvironment.getApplication();
        List<String> recent = Arrays.asList("Higher Ed", "K-12");
        app.getStorager().update("recent", recent);
        // assertSame: get hands back the very object given to update, before the persister's write
        // has been confirmed.
        assertSame(recent, app.getStorager().get("recent", List.class));
        waitFor(() -> app.persisted.get("recent") == recent);

        // Asking for the tag with a type the object does not have gives null, not a
        // ClassCastException.
        assertNull(app.getStorager().get("recent", String.class));
        try {
            // A tag with no registered persister is expected to throw IllegalStateException.
            app.getStorager().get("unregistered");
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
