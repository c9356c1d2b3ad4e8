/*
 * Robolectric tests for the home screen and its two tabs. A test ContentProvider registered under
 * the contacts authority serves raw contacts, and files in external storage play the role of saved
 * WhatsApp profile photos; between them they decide what Visited by you lists. Rows are read only
 * after the main looper is idled, and photos are polled for because Picasso loads them on its own
 * thread.
 */
package com.telmelin.profiletracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h1200dp")
public class HomeTest {

    /** The device's contacts provider: raw contacts of several accounts, filtered by account type. */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Four raw contacts across two account types; three are WhatsApp, so a WhatsApp filter
         * gives Ann, Bob and Cid in that order.
         */
        static final String[][] RAW_CONTACTS = {
                {"Ann", "com.whatsapp"}, {"Bob", "com.whatsapp"}, {"Eve", "com.google"}, {"Cid", "com.whatsapp"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The query must target raw_contacts and use exactly the selection that AppConstants
            // builds; any other selection gets no rows.
            assertEquals("raw_contacts", uri.getLastPathSegment());
            // The cursor uses the caller's projection, so the single name column comes back as
            // column 0.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] contact : RAW_CONTACTS) {
                if (selection.equals("account_type = ?") && contact[1].equals(args[0])) {
                    cursor.addRow(new Object[]{contact[0]});
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void homeShowsBothTabsContactsAndOpensEarnCoins() {
        // com.android.contacts is the ContactsContract authority, so the app's contacts queries
        // reach this provider.
        Robolectric.setupContentProvider(DeviceContacts.class, "com.android.contacts");
        SimpleTabsActivity home = Robolectric.buildActivity(SimpleTabsActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Visited by you", pager.getAdapter().getPageTitle(0));
        assertEquals("Contacts", pager.getAdapter().getPageTitle(1));
        // The first MoPub line logged while home is built is a banner failure, which shows that a
        // banner was requested.
        assertTrue(ShadowLog.getLogsForTag("MoPub").get(0).msg.contains("onBannerFailed"));

        pager.setCurrentItem(1);
        // The contacts fragment is the second fragment in the manager, and its view is the
        // RecyclerView itself.
        RecyclerView contacts = (RecyclerView) home.getSupportFragmentManager().getFragments().get(1).getView();
        // Eve is left out because her account type is com.google.
        assertEquals(Arrays.asList("Ann", "Bob", "Cid"), names(contacts));
        assertPhotosLoaded(contacts);

        home.findViewById(R.id.earnCoinsButton).performClick();
        assertEquals(EarnCoinsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void visitedByYouListsPhotosElseRandomContactsElseNothing() throws Exception {
        // No photos and no contacts: a toast and an empty list.
        assertTrue(names(visitedList()).isEmpty());
        assertEquals("Sorry We coudn't find any whatsapp contact on your phone", ShadowToast.getTextOfLatestToast());

        // WhatsApp contacts only: ten rows picked from them, each with the placeholder photo.
        Robolectric.setupContentProvider(DeviceContacts.class, "com.android.contacts");
        RecyclerView fromContacts = visitedList();
        List<String> picked = names(fromContacts);
        // The list has ten rows even though there are only three contacts, so names repeat, and
        // every name must be one of those three.
        assertEquals(10, picked.size());
        assertTrue(picked.toString(), Arrays.asList("Ann", "Bob", "Cid").containsAll(picked));
        assertPhotosLoaded(fromContacts);

        // Saved profile photos win: one row a file, named without its 19-character tail; a name
        // too short to have one is shown blank.
        File folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Profile Photos");
        // mkdirs returns true only if it creates the folder, which also shows that no photo folder
        // existed for the earlier cases.
        assertTrue(folder.mkdirs());
        for (String name : new String[]{"Dina_20240101_12345.jpg", "Omar_20240101_12345.jpg", "Eve.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                // Each file holds a real 8x8 PNG so the image loader can decode it and the photo
                // check passes.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        RecyclerView fromPhotos = visitedList();
        List<String> named = names(fromPhotos);
        named.sort(null);
        // Each name is the file name minus its last 19 characters, so Dina_20240101_12345.jpg (23
        // characters) gives Dina, while Eve.jpg (7 characters) shows blank; sorting puts the blank
        // first.
        assertEquals(Arrays.asList("", "Dina", "Omar"), named);
        assertPhotosLoaded(fromPhotos);
    }

    /**
     * Resets toasts so each case sees only its own, then builds a fresh home screen, whose first
     * tab holds the visited list.
     */
    private static RecyclerView visitedList() {
        ShadowToast.reset();
        SimpleTabsActivity home = Robolectric.buildActivity(SimpleTabsActivity.class).setup().get();
        return home.findViewById(R.id.recycleViewVisitedByU);
    }

    private static List<String> names(RecyclerView list) {
        // Idling first lets posted layout and adapter work finish before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.contact_name)).getText().toString());
        }
        assertEquals(list.getAdapter().getItemCount(), names.size());
        return names;
    }

    /** Picasso delivers through a delayed message from its own thread. */
    static void assertPhotosLoaded(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView photo = list.getChildAt(i).findViewById(R.id.contact_pic);
            // Polls up to 100 times, each time moving the main looper on 50 ms and sleeping 10 ms
            // so Picasso's thread can post; that is about one second of real waiting at most per
            // row.
            for (int wait = 0; wait < 100 && photo.getDrawable() == null; wait++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            // The row index in the message tells which photo never arrived.
            assertNotNull("photo of row " + i, photo.getDrawable());
        }
    }
}
