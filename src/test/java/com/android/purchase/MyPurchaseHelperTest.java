/*
 * Robolectric tests of MyPurchaseHelper's purchase and ownership flows over IabHelper, whose
 * static paid switch a test may set and tearDown clears. Each test records the helper's callbacks
 * in events, as plain messages or "fail: " strings, and runs queued main-looper work with idle
 * before asserting their order. own completes a purchase through IabHelper directly, so a helper
 * created afterwards finds that sku owned.
 */
package com.android.purchase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyPurchaseHelperTest {
    /**
     * The sku that the single-sku tests buy and check.
     */
    private static final String SKU = "gas";
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final MyPurchaseHelper.OnPurchaseListerner listener = new MyPurchaseHelper.OnPurchaseListerner() {
        public void onSuccess(String msg) {
            events.add(msg);
        }

        public void onFail(String error) {
            events.add("fail: " + error);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        // setPaid is static, so resetting it keeps one test's paid state from leaking into the
        // next.
        IabHelper.setPaid(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MyPurchaseHelper ready() {
        MyPurchaseHelper helper = new MyPurchaseHelper(activity, SKU, listener);
        // Setup and the first inventory query finish only when queued main-looper work runs; the
        // tests expect this to emit MSG_INITIAL_INVENTORY_FINISH, or MSG_ALREADY_PURCHASED when
        // the sku is owned.
        idle();
        return helper;
    }

    /** A paid purchase straight from the store, left owned. */
    private void own(String sku) {
        IabHelper.setPaid(true);
        IabHelper helper = new IabHelper(activity, "");
        helper.launchPurchaseFlow(activity, sku, "inapp", 1, new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
            }
        }, "");
        // Completed with the same request code, 1, that was passed to launchPurchaseFlow; paid is
        // switched off right after, so only this purchase is paid.
        helper.handleActivityResult(1, Activity.RESULT_OK, null);
        IabHelper.setPaid(false);
    }

    @Test
    public void unpaidPurchaseFailsWithTheCutMessage() {
        MyPurchaseHelper helper = ready();
        assertEquals(Arrays.asList(MyPurchaseHelper.MSG_INITIAL_INVENTORY_FINISH), events);

        helper.onPurchaseClick();
        // The helper is expected to refuse request code 42 and accept 10001, so only the second
        // result reaches the purchase flow.
        assertFalse(helper.handleActivityResult(42, Activity.RESULT_OK, new Intent()));
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, new Intent()));
        // With paid off, the finished purchase is expected to fail as the second event.
        idle();
        assertEquals("fail: Purchase not paid", events.get(1));
        assertEquals(2, events.size());
    }

    @Test
    public void paidPurchaseFinishesAndIsConsumed() {
        MyPurchaseHelper helper = ready();
        IabHelper.setPaid(true);
        helper.onPurchaseClick();
        helper.handleActivityResult(10001, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(Arrays.asList(MyPurchaseHelper.MSG_INITIAL_INVENTORY_FINISH, MyPurchaseHelper.MSG_PURCHASE_FINISH), events);

        // A fresh helper finds nothing owned, which shows the paid purchase was consumed rather
        // than kept.
        ready();
        assertEquals(MyPurchaseHelper.MSG_INITIAL_INVENTORY_FINISH, events.get(2));
    }

    @Test
    public void ownedSkuIsReportedThenConsumed() {
        own(SKU);
        ready();
        assertEquals(Arrays.asList(MyPurchaseHelper.MSG_ALREADY_PURCHASED), events);
        // The second helper finds the sku no longer owned, so the first one consumed it after
        // reporting it.
        ready();
        assertEquals(Arrays.asList(MyPurchaseHelper.MSG_ALREADY_PURCHASED, MyPurchaseHelper.MSG_INITIAL_INVENTORY_FINISH), events);
    }

    @Test
    public void clickBeforeSetupOrDuringQueryIsRefused() {
        MyPurchaseHelper helper = new MyPurchaseHelper(activity, SKU, listener);
        // No looper work has run yet, so setup is unfinished and the click is refused as not
        // ready.
        helper.onPurchaseClick();
        // Running just one task leaves the inventory query pending, so the next click meets a
        // running task.
        shadowOf(Looper.getMainLooper()).runOneTask(); // setup finishes, the inventory query starts
        helper.onPurchaseClick();
        idle();
        assertEquals(Arrays.asList("fail: Purchase is not ready, Please try again!", "fail: Task already running!",
                MyPurchaseHelper.MSG_INITIAL_INVENTORY_FINISH), events);
    }

    @Test
    public void purchaseOfAnotherSkuGivesNoCallback() throws Exception {
        MyPurchaseHelper helper = ready();
        // The private purchase listener is read by reflection so that a successful result for a
        // different sku can be delivered to it directly.
        Field field = MyPurchaseHelper.class.getDeclaredField("mPurchaseFinishedListener");
        field.setAccessible(true);
        ((IabHelper.OnIabPurchaseFinishedListener) field.get(helper)).onIabPurchaseFinished(
                new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase("other"));
        idle();
        // Only the setup event remains: a purchase of another sku yields neither success nor
        // failure.
        assertEquals(1, events.size());
    }

    @Test
    public void checkModeReportsOwnershipInOrder() {
        own("a");
        own("c");
        // An array holder lets the anonymous listener pass its result out, since captured locals
        // must be effectively final.
        final boolean[][] result = new boolean[1][];
        new MyPurchaseHelper(activity, new String[] {"a", "b", "c"}, new MyPurchaseHelper.OnPurchaseCheckListerner() {
            public void onSuccess(boolean[] isPurchased) {
                result[0] = isPurchased;
            }

            public void onFail(String error) {
            }
        });
        idle();
        // The flags follow the order of the sku array: "a" and "c" are owned, "b" is not.
        assertArrayEquals(new boolean[] {true, false, true}, result[0]);
    }
}
