/*
 * Checks MyCreations against real files written into VideoCropActivity.outputFolder. Two empty
 * crops with modification times a minute apart and a .RecordedVideo folder beside them must give
 * two rows, newest first. A tap must start SharingActivity with that row's path. With no files at
 * all, the empty-state text shows.
 */
package com.elnorix.cropvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyCreationsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Creates an empty file, since the list only reads names and times; the parent is made first
     * because createNewFile does not create folders.
     */
    private File saved(String name, long modified) throws Exception {
        File crop = new File(VideoCropActivity.outputFolder(app), name);
        crop.getParentFile().mkdirs();
        crop.createNewFile();
        crop.setLastModified(modified);
        return crop;
    }

    @Test
    public void listsTheSavedCropsNewestFirstAndSharesTheTappedOne() throws Exception {
        File older = saved("Video_1.mp4", 1_000_000_000_000L);
        File newer = saved("Video_2.mp4", 1_000_000_060_000L);
        // A folder among the files, which the list must skip.
        new File(VideoCropActivity.outputFolder(app), ".RecordedVideo").mkdirs();
        MyCreations creations = Robolectric.buildActivity(MyCreations.class).setup().get();
        RecyclerView rows = creations.findViewById(R.id.recyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, creations.findViewById(R.id.text).getVisibility());

        // Row 1 is the older file because the rows are sorted newest first.
        Gestures.tapRow(rows, 1);
        Intent share = shadowOf(creations).getNextStartedActivity();
        assertEquals(SharingActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), share.getStringExtra("path"));
        Gestures.tapRow(rows, 0);
        assertEquals(newer.getAbsolutePath(), shadowOf(creations).getNextStartedActivity().getStringExtra("path"));
    }

    @Test
    public void noCropsShowsTheText() {
        MyCreations creations = Robolectric.buildActivity(MyCreations.class).setup().get();
        assertEquals(View.VISIBLE, creations.findViewById(R.id.text).getVisibility());
    }
}
