/*
 * Robolectric tests of the Tapdaq singleton through its public load and show calls. The listener
 * helper appends each callback it overrides to one shared events list, so every test asserts the
 * exact order of loads, failures and closes. The tests cover the SDK's lifecycle activities,
 * placements that no adapter lists, an adapter for a network that is not installed, and the JSON
 * that TMStatsData produces with Gson.
 */
package com.tapdaq.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.common.TMAdapter;
import com.tapdaq.sdk.common.TMBannerAdSizes;
import com.tapdaq.sdk.common.TMEmptyService;
import com.tapdaq.sdk.common.TMServiceAdapter;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.model.analytics.TMStatsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TapdaqTest {
    private final List<String> events = new ArrayList<>();
    private final Tapdaq tapdaq = Tapdaq.getInstance();

    /**
     * Only these four callbacks are recorded. Display, complete and verify events fall to
     * TMAdListener's own bodies and leave no trace in events.
     */
    private TMAdListener listener(boolean autoRetry) {
        TMAdListener listener = new TMAdListener() {
            public void didLoad() {
                events.add("didLoad");
            }

            public void didFailToLoad(TMAdError error) {
                events.add("didFailToLoad " + error.getErrorCode());
            }

            public void didFail(TMAdError error) {
                events.add("didFail " + error.getErrorCode());
            }

            public void didClose() {
                events.add("didClose");
            }
        };
        listener.setAutoRetry(autoRetry);
        return listener;
    }

    @Test
    public void lifecycleActivitiesSetUpTheSdkAndOnlyTheOneInFrontShows() {
        for (Class<? extends Activity> type : Arrays.asList(TMActivity.class, TMLifecycleActivity.class, TMAppCompatLifecycleActivity.class)) {
            events.clear();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type);
            // The theme is set before setup() runs onCreate, because the AppCompat-based activity
            // needs an AppCompat theme. The two other types accept it too.
            controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
            Activity activity = controller.setup().get();
            TMAdapter network = tapdaq.getMediationService().getAllAdapters().get(0);
            assertEquals("Tapdaq", network.getName());

            // Expected events in order: load, then show closes. A video load follows, but the show
            // while paused fails as not in front. After resume the same video shows, so the
            // refused show did not use it up. After destroy, showing fails again.
            tapdaq.loadInterstitial(activity, "default", listener(false));
            tapdaq.showInterstitial(activity, "default", listener(false));
            tapdaq.loadVideo(activity, "default", listener(false));
            controller.pause();
            tapdaq.showVideo(activity, "default", listener(false));
            controller.resume();
            tapdaq.showVideo(activity, "default", listener(false));
            controller.pause().stop().destroy();
            tapdaq.showVideo(activity, "default", listener(false));
            // The class name is the assertion message, so a failure names the activity type that
            // broke.
            assertEquals(type.getName(), Arrays.asList("didLoad", "didClose", "didLoad", "didFail " + TMAdError.ACTIVITY_NOT_IN_FRONT,
                    "didClose", "didFail " + TMAdError.ACTIVITY_NOT_IN_FRONT), events);
        }
    }

    @Test
    public void placementThatNoAdapterListsFailsAtOnceOrAfterOneRetry() {
        Activity activity = Robolectric.setupActivity(TMActivity.class);
        // Without auto-retry, both the load and the show of an unknown placement fail at once with
        // NO_ADAPTER_AVAILABLE.
        tapdaq.loadRewardedVideo(activity, "nowhere", listener(false));
        tapdaq.showRewardedVideo(activity, "nowhere", listener(false));
        assertEquals(Arrays.asList("didFailToLoad " + TMAdError.NO_ADAPTER_AVAILABLE, "didFail " + TMAdError.NO_ADAPTER_AVAILABLE), events);

        events.clear();
        // With auto-retry, nothing is reported synchronously. After 10 seconds of idled looper
        // time, exactly one failure has reached the listener.
        tapdaq.loadNativeAdvert(activity, CreativeType.SQUARE, "nowhere", listener(true));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList("didFailToLoad " + TMAdError.NO_ADAPTER_AVAILABLE), events);
    }

    @Test
    public void networkMissingFromTheAppDisplaysNothing() {
        Activity activity = Robolectric.setupActivity(TMActivity.class);
        // TMEmptyService(3) yields the network with id 3. It lists no placements and can display
        // nothing, and every load or show reports ADAPTER_NOT_INSTALLED at once, even with
        // auto-retry on.
        TMServiceAdapter adapter = new TMServiceAdapter(new TMEmptyService(3));
        assertEquals("AppLovin", adapter.getName());
        assertEquals(0, adapter.getPlacements().length);
        assertFalse(adapter.canDisplayInterstitial(activity) || adapter.canDisplayVideo(activity)
                || adapter.canDisplayRewardedVideo(activity) || adapter.isBannerAvailable(TMBannerAdSizes.STANDARD));
        adapter.loadInterstitial(activity, "default", listener(true));
        adapter.showRewardedVideo(activity, "default", listener(true));
        assertNull(adapter.loadBanner(activity, TMBannerAdSizes.STANDARD, listener(true)));
        assertEquals(Arrays.asList("didFailToLoad " + TMAdError.ADAPTER_NOT_INSTALLED, "didFail " + TMAdError.ADAPTER_NOT_INSTALLED,
                "didFailToLoad " + TMAdError.ADAPTER_NOT_INSTALLED), events);
    }

    @Test
    public void statsCountHowOftenANativeAdWasHandedOut() {
        Activity activity = Robolectric.setupActivity(TMActivity.class);
        tapdaq.loadNativeAdvert(activity, CreativeType.PORTRAIT, "default", listener(true));
        // Readiness is per creative type, so only the loaded PORTRAIT counts.
        assertTrue(tapdaq.isNativeAdvertReady(activity, CreativeType.PORTRAIT, "default"));
        assertFalse(tapdaq.isNativeAdvertReady(activity, CreativeType.SQUARE, "default"));
        TMNativeAd ad = tapdaq.getNativeAdvert(activity, CreativeType.PORTRAIT, "default", listener(true));
        // Two calls to getNativeAdvert are what make frequency_count 2 in the stats below.
        tapdaq.getNativeAdvert(activity, CreativeType.PORTRAIT, "default", listener(true));

        Gson gson = new Gson();
        String stats = gson.toJson(new TMStatsData(activity, ad, TMBannerAdSizes.STANDARD, "native", "default"));
        assertTrue(stats, stats.contains("\"creative_id\":\"" + ad.getCreativeId() + "\""));
        assertTrue(stats, stats.contains("\"ad_format\":\"native\",\"placement_tag\":\"default\""));
        assertTrue(stats, stats.endsWith("\"ad_size\":{\"name\":\"Standard\",\"width\":320.0,\"height\":50.0},\"frequency_count\":2}"));
        // With a null ad and size, the creative fields disappear, because Gson omits null fields
        // by default. The size becomes a nameless 0 by 0 object, and the count is 0.
        assertEquals("{\"ad_size\":{\"width\":0.0,\"height\":0.0},\"frequency_count\":0}",
                gson.toJson(new TMStatsData(activity, null, null, "native", "default")));
        // The four-string constructor takes network, format, placement and version, while the JSON
        // lists version_id second.
        assertEquals("{\"network\":\"Tapdaq\",\"version_id\":\"1\",\"ad_format\":\"banner\",\"placement_tag\":\"default\",\"frequency_count\":0}",
                gson.toJson(new TMStatsData("Tapdaq", "banner", "default", "1")));
    }
}
