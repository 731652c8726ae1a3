/*
 * Tests LocationUtils against Robolectric's location manager and a Geocoder shadow. The location
 * manager's providers are switched on and off and fixes are simulated, with the main looper idled
 * so listeners receive them. The shadow answers every Geocoder from the static places list and
 * records the last query, so GetAddressTask's results and the coordinates it passed can be
 * checked. Static shadow state is set by each address test before use, because it lives beyond a
 * single test.
 */
package com.arellomobile.android.anlibsupport.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.pelrenix.diveapp.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Registers the shadow so every Geocoder the code under test creates answers from this class.
 */
@Config(shadows = LocationUtilsTest.ShadowPlaces.class)
public class LocationUtilsTest extends AppTest {

    /**
     * GetAddressTask makes its own Geocoder, out of the test's reach, so the geocoder of this test
     * answers every instance from the places the test sets, and keeps what it was asked.
     */
    @Implements(Geocoder.class)
    public static class ShadowPlaces {
        /**
         * null stands for an unreachable geocoder: answer() then throws IOException.
         */
        static List<Address> places = Collections.emptyList();
        static String asked;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // Records the query as Java's default double formatting, so 48.85 and 2.35 become
            // "48.85,2.35".
            asked = latitude + "," + longitude;
            return answer(maxResults);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) throws IOException {
            asked = name;
            return answer(maxResults);
        }

        private static List<Address> answer(int maxResults) throws IOException {
            if (places == null) {
                throw new IOException("geocoder unreachable");
            }
            // Trims the answer to maxResults; an empty list gives an empty answer.
            return places.subList(0, Math.min(maxResults, places.size()));
        }
    }

    private static Address place(String city) {
        Address address = new Address(Locale.US);
        address.setLocality(city);
        return address;
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static ShadowLocationManager locationManager(Application app) {
        return shadowOf(app.getSystemService(LocationManager.class));
    }

    @Test
    public void firstFixComesOnceThenLastKnownAnswersAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager lm = locationManager(app);
        // Network is off and GPS is on, so any fix has to come from GPS.
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(LocationUtils.canGetLocation(app));

        List<Location> found = new ArrayList<Location>();
        LocationMonitor monitor = LocationUtils.getLocation(app, found::add);
        // With no last known fix yet, getLocation returns a monitor and has not called back.
        assertTrue(monitor != null && found.isEmpty());
        lm.simulateLocation(fix(48.85, 2.35));
        shadowOf(Looper.getMainLooper()).idle();
        // The second fix is not delivered, so the request is answered only once.
        lm.simulateLocation(fix(51.5, -0.12));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, found.size());
        assertEquals(48.85, found.get(0).getLatitude(), 1e-9);

        // A last known fix now exists, so getLocation calls back at once and returns no monitor.
        // The fix given is the latest one simulated, 51.5, not the first one delivered.
        assertNull(LocationUtils.getLocation(app, found::add));
        assertEquals(2, found.size());
        assertEquals(51.5, found.get(1).getLatitude(), 1e-9);
    }

    @Test
    public void cancelledOrProviderlessRequestHearsNothingOrNull() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager lm = locationManager(app);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        List<Location> found = new ArrayList<Location>();
        // Cancelled before any fix arrives, so the simulated fix below reaches nobody.
        LocationUtils.getExactLocation(app, found::add).cancel();
        lm.simulateLocation(fix(48.85, 2.35));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(found.isEmpty());

        // With network already off, turning off GPS and passive leaves no provider.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        lm.setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        assertFalse(LocationUtils.canGetLocation(app));
        assertNull(LocationUtils.getLastKnownLocation(app));
        // With no provider, the callback is called at once with null.
        LocationUtils.getExactLocation(app, found::add);
        assertEquals(1, found.size());
        assertNull(found.get(0));
    }

    @Test
    public void addressFoundFromCoordinatesAndFromName() {
        Application app = RuntimeEnvironment.getApplication();
        Address paris = place("Paris");
        ShadowPlaces.places = Collections.singletonList(paris);
        final List<Address> found = new ArrayList<Address>();

        // Coordinates given as integers in millionths of a degree: 48850000 becomes 48.85, as the
        // recorded query confirms.
        LocationUtils.getAddress(app, found::add, 48850000, 2350000);
        // GetAddressTask answers asynchronously, hence the polling.
        waitFor(() -> found.size() == 1);
        assertEquals("48.85,2.35", ShadowPlaces.asked);
        assertSame(paris, found.get(0));

        LocationUtils.getAddress(app, "Paris", found::add);
        waitFor(() -> found.size() == 2);
        assertEquals("Paris", ShadowPlaces.asked);
        assertSame(paris, found.get(1));
    }

    @Test
    public void noAddressOrFailedGeocoderGivesNull() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Address> found = new ArrayList<Address>();
        ShadowPlaces.places = Collections.emptyList();
        // An empty geocoder answer is delivered as null.
        LocationUtils.getAddress(app, found::add, 0.5, 0.5);
        waitFor(() -> found.size() == 1);

        // A geocoder failure, the IOException from answer(), is also delivered as null.
        ShadowPlaces.places = null;
        LocationUtils.getAddress(app, "Atlantis", found::add);
        waitFor(() -> found.size() == 2);
        assertEquals(Collections.nCopies(2, (Address) null), found);
    }
}
