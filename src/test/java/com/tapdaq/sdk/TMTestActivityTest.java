/*
 * Robolectric tests that drive TMTestActivity only through its visible views. The helpers walk the
 * decor view tree depth-first, click text views by exact label, click rows of the first list and
 * read the event log from whichever list uses a TMDebugAdapater. That log holds the newest entry
 * at index 0. After every click the main looper is idled, so posted work has finished before an
 * assertion. The tests cover the network list, the per-network and mediated panels, loading and
 * showing each format, banners, native ads, the refresh menu, recreation and back navigation.
 */
package com.tapdaq.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tapdaq.sdk.adnetworks.TMMediationNetworks;
import com.tapdaq.sdk.ads.TapdaqPlacement;
import com.tapdaq.sdk.common.TMBannerAdSizes;
import com.tapdaq.sdk.debug.TMDebugAdapater;
import com.tapdaq.sdk.debug.TMNativeAdsAdapter;
import com.tapdaq.sdk.listeners.TMAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TMTestActivityTest {
    /**
     * The controller is kept so refreshBackAndRecreation can recreate the screen, after which the
     * activity field must be read again from it.
     */
    private ActivityController<TMTestActivity> controller;
    private TMTestActivity activity;

    @Before
    public void setUp() {
        // setup() runs create, start and resume and makes the window visible, so the decor view
        // already holds the laid-out list.
        controller = Robolectric.buildActivity(TMTestActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible views of that type, in layout order. */
    private <T extends View> List<T> views(Class<T> type) {
        return views(activity, type);
    }

    /**
     * This takes the screen as a parameter so the same search also works on the native-ad activity
     * started later.
     */
    private static <T extends View> List<T> views(Activity screen, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), type, found);
        return found;
    }

    /**
     * The walk is pre-order, so results come in layout order. A view that is not VISIBLE cuts off
     * its whole subtree, even children that are themselves visible.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private List<String> texts() {
        return texts(activity);
    }

    /**
     * Buttons are TextView subclasses, so labels such as "Load" appear here alongside plain texts.
     */
    private static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views(screen, TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /**
     * index picks among views with the same label, for example click("Load", 1) hits the second
     * Load button. Too few matches throw IndexOutOfBoundsException.
     */
    private void click(String text, int index) {
        List<View> matches = new ArrayList<>();
        for (TextView view : views(TextView.class)) {
            if (view.getText().toString().equals(text)) {
                matches.add(view);
            }
        }
        matches.get(index).performClick();
        idle();
    }

    /**
     * getChildAt counts the rows currently laid out, not adapter positions, so after scrolling,
     * child 0 can be a later network.
     */
    private void clickRow(int position) {
        views(ListView.class).get(0).getChildAt(position).performClick();
        idle();
    }

    /**
     * Gives null when no list on screen has the debug adapter, for example on the network list
     * itself.
     */
    private List<String> log() {
        for (ListView list : views(ListView.class)) {
            if (list.getAdapter() instanceof TMDebugAdapater) {
                return ((TMDebugAdapater) list.getAdapter()).getItems();
            }
        }
        return null;
    }

    @Test
    public void startShowsARowForEveryNetwork() {
        ListView rows = views(ListView.class).get(0);
        // With the default screen size every network row fits, so the child count equals the
        // number of networks.
        assertEquals(TMMediationNetworks.getTotalNetworks(), rows.getChildCount());
        List<String> texts = texts();
        // The first two texts are the Mediate and Native buttons, followed by each row's network
        // name and its format line, "Not available" when it has none.
        assertEquals(Arrays.asList("Mediate", "Native", "Tapdaq", "Interstitial, Video, Rewarded, Banner", "AdMob", "Not available"),
                texts.subList(0, 6));
        // The last text is the final row's status line, so its network name is second to last.
        assertEquals("UnityAds", texts.get(texts.size() - 2));
    }

    @Test
    public void rowOpensItsNetworksPanelAndMediateOpensAll() {
        // A network with no formats opens a panel titled with its name but without Load or Banner
        // controls.
        clickRow(2);
        assertEquals("Facebook", activity.getTitle().toString());
        assertFalse(texts().contains("Load") || texts().contains("Banner"));
        activity.onBackPressed();

        clickRow(0);
        assertEquals("Tapdaq", activity.getTitle().toString());
        assertTrue(texts().containsAll(Arrays.asList("Load", "Show Interstitial", "Show Video Interstitial", "Show Rewarded", "Banner", "Clear")));
        activity.onBackPressed();

        click("Mediate", 0);
        assertEquals("All", activity.getTitle().toString());
        assertTrue(texts().containsAll(Arrays.asList("Show Interstitial", "Show Video Interstitial", "Show Rewarded", "Banner", "Clear")));
        List<Spinner> spinners = views(Spinner.class);
        // The first spinner lists the six banner sizes used in bannerOfEachSizeAndClear, and the
        // second starts on the "default" placement.
        assertEquals(6, spinners.get(0).getCount());
        assertEquals("default", spinners.get(1).getSelectedItem());
    }

    @Test
    @Config(qualifiers = "w411dp-h300dp")
    public void rowScrolledIntoViewOpensItsOwnNetwork() {
        ListView rows = views(ListView.class).get(0);
        rows.setSelection(3);
        idle();
        clickRow(0);
        assertEquals("AppLovin", activity.getTitle().toString());
    }

    @Test
    public void loadThenShowEachFormatPerNetworkAndMediated() {
        clickRow(0);
        click("Show Rewarded", 0);
        // Showing before any load fails with code 2 and names the placement.
        assertEquals("didFail. Errorcode: 2 Message: No rewarded loaded for placement: default", log().get(0));
        // Pass 0 uses the first network's panel and pass 1 the mediated one. The end of each pass
        // goes back and opens Mediate.
        for (int panel = 0; panel < 2; panel++) {
            String[] shows = {"Show Interstitial", "Show Video Interstitial", "Show Rewarded"};
            for (int format = 0; format < 3; format++) {
                // The Load buttons come in the same order as shows: interstitial, video, rewarded.
                click("Load", format);
                assertEquals("didLoad", log().get(0));
                click(shows[format], 0);
                // Newest first, an interstitial show logs willDisplay, didDisplay and didClose (3
                // entries). Video adds didComplete (4), and rewarded adds didVerify (5).
                List<String> shown = log().subList(0, format == 0 ? 3 : format == 1 ? 4 : 5);
                assertEquals("didClose", shown.get(0));
                assertEquals(Arrays.asList("didDisplay", "willDisplay"), shown.subList(shown.size() - 2, shown.size()));
            }
            assertEquals("didVerify. Location: default - Value: 10.0 Coins", log().get(1));
            assertEquals("didComplete", log().get(2));
            activity.onBackPressed();
            click("Mediate", 0);
        }
        // After the last rewarded show's five events, the sixth entry is the line the mediated
        // panel logs for that button. This also shows the log survives closing and reopening that
        // panel.
        assertEquals("Show Reward Interstitial", log().get(5));
    }

    @Test
    public void bannerOfEachSizeAndClear() {
        clickRow(0);
        TMBannerAdView banner = views(TMBannerAdView.class).get(0);
        Spinner sizes = views(Spinner.class).get(0);
        float density = activity.getResources().getDisplayMetrics().density;
        for (int position = 0; position < 5; position++) {
            sizes.setSelection(position);
            click("Banner", 0);
            assertEquals("didLoad", log().get(0));
            // Spinner positions 0 to 4 map to these dp widths, and the view's width is the rounded
            // pixel value: at density 2, 320 dp becomes 640 px.
            float width = new float[] {320, 320, 300, 728, 468}[position];
            assertEquals(Math.round(width * density), banner.getChildAt(0).getLayoutParams().width);
        }
        // Position 5 is the smart size: full width, and a height taken from the SMART size.
        sizes.setSelection(5);
        click("Banner", 0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, banner.getChildAt(0).getLayoutParams().width);
        assertEquals(Math.round(TMBannerAdSizes.SMART.height * density), banner.getChildAt(0).getLayoutParams().height);
        click("Clear", 0);
        assertEquals(0, banner.getChildCount());

        activity.onBackPressed();
        click("Mediate", 0);
        // The spinner and banner taken from the first panel are used again here. With no size
        // selected, the load reports didFailToLoad and adds no view.
        sizes.setSelection(-1);
        click("Banner", 0);
        assertTrue(log().get(0).startsWith("didFailToLoad."));
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void nativeAdIsLoadedThenShown() throws Exception {
        click("Native", 0);
        // The listener is a private inner class, so it is created by reflection, with the activity
        // as the outer instance its constructor takes.
        Constructor<?> listenerType = Class.forName("com.tapdaq.sdk.TMTestActivity$AdListener").getDeclaredConstructor(TMTestActivity.class);
        listenerType.setAccessible(true);
        final TMAdListener listener = (TMAdListener) listenerType.newInstance(activity);
        final Throwable[] thrown = new Throwable[1];
        // didLoad runs on a separate thread to check that the listener can be called off the main
        // thread without throwing. The array carries any error back, because the runnable cannot
        // assign a local variable.
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.didLoad();
                } catch (Throwable t) {
                    thrown[0] = t;
                }
            }
        });
        loader.start();
        loader.join();
        assertNull(thrown[0]);
        idle();
        List<String> texts = texts();
        // The listener's didLoad alone marks no creative type loaded, so each type's row still
        // reads "default: not loaded".
        for (CreativeType type : CreativeType.values()) {
            assertEquals("default: not loaded", texts.get(texts.indexOf(type.toString()) + 1));
        }
        // A first click on a type loads it, and a second click on the now ready type starts the
        // native screen.
        click("LANDSCAPE", 0);
        assertEquals("default: ready", texts().get(texts().indexOf("LANDSCAPE") + 1));
        click("LANDSCAPE", 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric only records started activities, so the screen is built here from the
        // recorded intent.
        Activity nativeScreen = Robolectric.buildActivity(TMTestNativeActivity.class, intent).setup().get();
        assertEquals("LANDSCAPE - default", nativeScreen.getTitle().toString());
        assertTrue(texts(nativeScreen).containsAll(Arrays.asList("Tapdaq LANDSCAPE ad", "A house ad in the LANDSCAPE layout.", "Open")));

        // With no placements, getPlacement gives null instead of throwing.
        TMNativeAdsAdapter noPlacements = new TMNativeAdsAdapter(activity, Arrays.asList(CreativeType.values()),
                Collections.<TapdaqPlacement>emptyList(), null);
        assertNull(noPlacements.getPlacement("SQUARE"));
    }

    @Test
    public void refreshBackAndRecreation() {
        // Menu item 0 refreshes the list, which again holds one row per network.
        shadowOf(activity).clickMenuItem(0);
        idle();
        assertEquals(TMMediationNetworks.getTotalNetworks(), views(ListView.class).get(0).getChildCount());

        clickRow(0);
        click("Load", 0);
        click("Show Interstitial", 0);
        List<String> log = log();
        // Recreation must reopen the same network's panel with the same log entries.
        controller.recreate();
        activity = controller.get();
        idle();
        assertEquals("Tapdaq", activity.getTitle().toString());
        assertEquals(log, log());

        // Back first returns from a panel to the list titled "Debug View", and only a second back
        // finishes the activity.
        activity.onBackPressed();
        assertEquals("Debug View", activity.getTitle().toString());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
