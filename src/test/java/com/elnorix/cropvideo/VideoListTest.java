/*
 * Robolectric tests for the VideoList screen, backed by a fake media-store provider whose rows
 * come from the shared static path list. Each test fills that list through videos(), opens the
 * activity with open(), then inspects the RecyclerView adapter and taps rows with Gestures.tapRow.
 * openedPath() checks which video a tap started the crop screen with. They cover newest-first
 * sorting, the one-second delay before taps count, ad slots placed between videos when online, and
 * the empty-library text.
 */
package com.elnorix.cropvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The 2000dp-tall screen is meant to let rows up to position 15 be laid out at once, so
 * findViewHolderForAdapterPosition and tapRow can reach them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class VideoListTest {

    /**
     * Static so the provider instance that Robolectric creates reads what each test writes; setUp
     * clears it between tests.
     */
    private static final List<String> mediaStore = new ArrayList<>();

    /** The device's media store, as the host answers VideoList's query. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Returns only the DATA column, in list order, whatever projection, selection or sort
            // order is asked for, so any sorting must come from VideoList.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA});
            for (String path : mediaStore) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        mediaStore.clear();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Makes AsyncTask background work run inline; its results still post to the paused main
        // looper, which open() drains.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Adds count videos to the media store, oldest first, and returns their paths newest first. */
    private List<String> videos(int count) throws Exception {
        List<String> newestFirst = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File video = new File(app.getCacheDir(), "clip" + i + ".mp4");
            video.createNewFile();
            // Each clip is one minute newer than the one before.
            video.setLastModified(1_000_000_000_000L + i * 60_000L);
            // Even indexes go to the front and odd ones to the end, so query order is not age
            // order: for three clips the store holds clip2, clip0, clip1 while the returned list
            // is clip2, clip1, clip0.
            mediaStore.add(i % 2 == 0 ? 0 : mediaStore.size(), video.getAbsolutePath());
            newestFirst.add(0, video.getAbsolutePath());
        }
        return newestFirst;
    }

    private VideoList open() {
        // setup() drives the activity through create, start and resume; the idle then runs work it
        // posted.
        VideoList list = Robolectric.buildActivity(VideoList.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String openedPath(VideoList list) {
        Intent crop = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoCropActivity.class.getName(), crop.getComponent().getClassName());
        return crop.getStringExtra("input_path");
    }

    @Test
    public void offlineListsEveryVideoNewestFirstAndOpensTheTappedOne() throws Exception {
        List<String> paths = videos(3);
        // A null active network makes the app treat the device as offline, so no ad slots are
        // added.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        VideoList list = open();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(new File(paths.get(0)).getName(), ((VideoAdapter.ViewHolder) rows.findViewHolderForAdapterPosition(0)).title.getText().toString());

        Gestures.tapRow(rows, 1);
        assertNull("taps before the listener is attached open nothing", shadowOf(list).getNextStartedActivity());
        // After one second of looper time the tap listener is in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Gestures.tapRow(rows, 1);
        assertEquals(paths.get(1), openedPath(list));
    }

    @Test
    public void onlineLeavesAnAdSlotAfterEverySixVideos() throws Exception {
        List<String> paths = videos(14);
        VideoList list = open();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // 14 videos plus one slot after each full run of six: positions 6 and 13 are slots, giving
        // 16 rows.
        assertEquals(16, rows.getAdapter().getItemCount());
        for (int slot : new int[]{6, 13}) {
            assertEquals(1, rows.getAdapter().getItemViewType(slot));
            assertEquals(0, ((ViewGroup) rows.findViewHolderForAdapterPosition(slot).itemView).getChildCount());
        }
        assertEquals(0, rows.getAdapter().getItemViewType(7));

        // Unlike the offline test there is no one-second wait, and the tap must still open a
        // video. Adapter position 8 sits past one slot, so it maps to video 7; position 15 sits
        // past two, so it maps to video 13.
        Gestures.tapRow(rows, 8);
        assertEquals(paths.get(7), openedPath(list));
        Gestures.tapRow(rows, 13);
        assertNull(shadowOf(list).getNextStartedActivity());
        Gestures.tapRow(rows, 15);
        assertEquals(paths.get(13), openedPath(list));
    }

    @Test
    public void emptyLibraryShowsTheText() {
        VideoList list = open();
        assertEquals(View.VISIBLE, list.findViewById(R.id.text).getVisibility());
    }
}
