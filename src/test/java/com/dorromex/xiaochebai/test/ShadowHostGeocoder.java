package com.dorromex.xiaochebai.test;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.Collections;
import java.util.List;

/**
 * The host's part for the device's geocoder: Robolectric's own Geocoder answers only on the
 * instance a test holds, while the app makes its own. This one gives every instance the address
 * that a test or the start command set for the device's place (TestSupport's setDeviceFix).
 */
@Implements(Geocoder.class)
public class ShadowHostGeocoder {
    /**
     * Static, so an instance the app creates sees what a test set.
     */
    private static List<Address> addresses = Collections.emptyList();

    public static void setAddresses(List<Address> list) {
        addresses = list;
    }

    @Implementation
    protected static boolean isPresent() {
        // Reporting a geocoder present keeps the app from skipping the lookup.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Returns at most maxResults, and an empty list when nothing has been set.
        return addresses.subList(0, Math.min(maxResults, addresses.size()));
    }

    @Resetter
    public static void reset() {
        // Runs between tests, so one test's address does not reach the next.
        addresses = Collections.emptyList();
    }
}
