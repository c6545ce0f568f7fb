/*
 * Robolectric tests for SaveBitmapTask, which writes a bitmap as a PNG for a save type while a
 * progress dialog shows, and for the SDCard_Check and Internet_Check helpers. Each test starts
 * from setUp's mounted storage with just over 10 MB free at /mnt/sdcard and runs the task through
 * save(). It then checks the written file, the dialog, the latest toast or the log. The error
 * cases change the storage state or the StatFs figures between saves inside one test, and the
 * toast text shows which check failed.
 */
package com.custom.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.custom.share.SaveBitmapTask.SAVE_TYPE;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics make PNG encoding and decoding real, so the width and pixel colour survive the
 * round trip that decode() checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    // 2,560 blocks of 4,096 bytes are exactly 10 MB.
    private static final int TEN_MB_BLOCKS = 2560;
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The arguments are total, free and available blocks. 2,561 available blocks of 4,096
        // bytes is 10 MB plus one block, one block above the 2,560 that the tests show is refused.
        ShadowStatFs.registerStats("/mnt/sdcard", 100000, TEN_MB_BLOCKS + 1, TEN_MB_BLOCKS + 1);
    }

    /**
     * get() blocks until the background work ends, or throws after 10 seconds. Idling the main
     * looper afterwards runs the work the task posted back, such as dismissing the dialog or
     * showing a toast, before any assertion looks at it.
     */
    private SaveBitmapTask save(SAVE_TYPE type, String message, Bitmap bitmap) throws Exception {
        SaveBitmapTask task = new SaveBitmapTask(activity, type, message);
        task.execute(bitmap);
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    /**
     * The height is fixed at 10 and the whole bitmap is one colour, so a later width or pixel
     * check shows which of several saved bitmaps ended up in the file.
     */
    private static Bitmap bitmap(int width, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static Bitmap decode(File file) throws Exception {
        byte[] png = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Test
    public void savesInGalleryAndHandsTheFileToTheMediaScanner() throws Exception {
        SaveBitmapTask task = save(SAVE_TYPE.SAVE_IN_GALLERY, "Storing...", bitmap(20, 0xff00ff00));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Storing...", shadowOf((ProgressDialog) dialog).getMessage().toString());
        assertFalse(dialog.isShowing());
        File folder = new File(Environment.getExternalStorageDirectory(), "Image Share");
        assertEquals(folder, task.savedFile.getParentFile());
        // The name must be four digits, then five groups of an underscore and two digits, then
        // .png.
        assertTrue(task.savedFile.getName().matches("\\d{4}(_\\d\\d){5}\\.png"));
        Bitmap saved = decode(task.savedFile);
        assertEquals(20, saved.getWidth());
        assertEquals(0xff00ff00, saved.getPixel(5, 5));
        assertNull(ShadowToast.getTextOfLatestToast());
        // The media scanner's log line arrives asynchronously, so the test polls every 50 ms for
        // up to 5 seconds. If nothing arrives, get(0) on the empty list fails the test.
        long end = System.currentTimeMillis() + 5000;
        while (ShadowLog.getLogsForTag("MediaScannerConnection").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(ShadowLog.getLogsForTag("MediaScannerConnection").get(0).msg.contains(task.savedFile.getName()));
    }

    @Test
    public void shareReplacesShareFileAndBackupUsesTheAppDataFolder() throws Exception {
        save(SAVE_TYPE.SAVE_FOR_SHARE, null, bitmap(20, 0xffff0000));
        // The second share save, with an empty message, must replace the first. The dialog falls
        // back to "Saving Image...", the file is share.png in the external cache directory, and
        // its width is this bitmap's 30 rather than 20.
        SaveBitmapTask task = save(SAVE_TYPE.SAVE_FOR_SHARE, "", bitmap(30, 0xff0000ff));
        assertEquals("Saving Image...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals(new File(activity.getExternalCacheDir(), "share.png"), task.savedFile);
        assertEquals(30, decode(task.savedFile).getWidth());
        // A single entry shows that the earlier share file was overwritten rather than kept beside
        // the new one.
        assertEquals(1, activity.getExternalCacheDir().list().length);

        // Backups go to the app's data folder on the card, not to the gallery folder at the
        // storage root.
        task = save(SAVE_TYPE.SAVE_FOR_BACKUP, null, bitmap(20, 0xffff0000));
        assertEquals(new File("/mnt/sdcard/Android/data/com.pelbenex.flips/Image Share"), task.savedFile.getParentFile());
    }

    @Test
    public void errorsAreToastedAndDismissTheDialog() throws Exception {
        // A null bitmap makes the save fail, which gives the generic retry toast and still
        // dismisses the dialog.
        save(SAVE_TYPE.SAVE_FOR_SHARE, null, null);
        assertEquals("Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Exactly 10 MB available is too little.
        ShadowStatFs.registerStats("/mnt/sdcard", 100000, TEN_MB_BLOCKS, TEN_MB_BLOCKS);
        save(SAVE_TYPE.SAVE_FOR_SHARE, null, bitmap(20, 0xffff0000));
        assertEquals("Please free up some space on SD card.", ShadowToast.getTextOfLatestToast());

        // With the card removed and space still at exactly 10 MB, the mount message wins, so the
        // mount check runs before the space check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        save(SAVE_TYPE.SAVE_FOR_SHARE, null, bitmap(20, 0xffff0000));
        assertEquals("Please mount SD card.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sdCardChecks() {
        assertTrue(SDCard_Check.isSDCardMounted());
        assertTrue(SDCard_Check.isFreeSpace("/mnt/sdcard"));
        // The same 2,560-block figure that stopped the save also fails isFreeSpace directly.
        ShadowStatFs.registerStats("/mnt/sdcard", 100000, TEN_MB_BLOCKS, TEN_MB_BLOCKS);
        assertFalse(SDCard_Check.isFreeSpace("/mnt/sdcard"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(SDCard_Check.isSDCardMounted());
    }

    @Test
    public void internetAndWifiChecks() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setActiveNetworkInfo(mobile);
        // No Wi-Fi info is registered, so checkWiFi is false, while a connected mobile network is
        // enough for checkInternetConnection.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertTrue(Internet_Check.checkInternetConnection(activity));
        assertFalse(Internet_Check.checkWiFi(activity));

        // An active network that is still connecting does not count, and a missing active network
        // gives false.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
        assertFalse(Internet_Check.checkInternetConnection(activity));
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(Internet_Check.checkInternetConnection(activity));

        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Internet_Check.checkWiFi(activity));
    }
}
