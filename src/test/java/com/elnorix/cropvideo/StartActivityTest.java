/*
 * Exercises the home screen reached through the launcher intent. It checks the labels, the ad view
 * and the fifteen more-apps tiles, the permission requests at launch and on Start, and the Gallery
 * and Camera choices. It also checks the My Creations, Share, Rate and tile buttons. Buttons are
 * tapped through Gestures so each bounce finishes before the started intent is read from the
 * shadow activity, and permissions are granted through the shadow application where a test needs
 * them.
 */
package com.elnorix.cropvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * The three permissions Start asks for, in this order, under request code 0.
     */
    private static final String[] START_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    /** The start: the activity that the launcher's intent resolves to, opened as the launcher does. */
    private Activity launch() throws Exception {
        // Resolving the launcher intent checks the manifest's entry point instead of naming a
        // class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    private Activity launchWithPermissions() throws Exception {
        // Granting before launch means the activity starts already holding all three permissions.
        shadowOf(app).grantPermissions(START_PERMISSIONS);
        return launch();
    }

    private static AlertDialog chooseVia(Activity home) {
        Gestures.tapAndBounce(home.findViewById(R.id.start));
        // Null when no dialog has been shown in this test, which the permission test relies on.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(AlertDialog dialog, int source) {
        ListView list = dialog.getListView();
        // The list must be laid out for getChildAt to find the row. The click marks the choice,
        // the positive button acts on it, and idling then runs any work posted to the main thread.
        list.performItemClick(list.getChildAt(source), source, source);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeScreenOpensFromLauncherAndAsksForStorage() throws Exception {
        Activity home = launch();
        List<String> words = new ArrayList<>();
        for (int id : new int[]{R.id.start, R.id.creation, R.id.share, R.id.rate}) {
            // Each home button is a LinearLayout whose first child is its label.
            words.add(((TextView) ((LinearLayout) home.findViewById(id)).getChildAt(0)).getText().toString());
        }
        RecyclerView tiles = home.findViewById(R.id.adsrecycle);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            // Tiles are bound into fresh holders instead of being read from laid-out rows, so
            // every tile is read, including those off screen.
            VideoAdapter.ViewHolder tile = (VideoAdapter.ViewHolder) tiles.getAdapter().createViewHolder(tiles, 0);
            tiles.getAdapter().bindViewHolder(tile, i);
            titles.add(tile.title.getText().toString());
        }
        // Printed for the test log only; the assertions follow.
        System.out.println("Home screen: " + String.join(" | ", words));
        System.out.println("More apps: " + String.join(" | ", titles));
        assertEquals(List.of("Start", "My Creations", "Share", "Rate"), words);
        assertTrue(home.findViewById(R.id.adView) instanceof AdView);
        assertEquals(15, titles.size());
        assertEquals("Video Crop - Cut Video, Video Cropper", titles.get(14));
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // On launch without grants, the activity asks for the two storage permissions alone, under
        // code 3, separately from Start's request.
        assertEquals(3, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void startChoosesGalleryOnceThePermissionsAreGranted() throws Exception {
        Activity home = launch();
        // Without grants, Start requests permissions instead of showing the choice.
        assertNull("no dialog before the permissions are granted", chooseVia(home));
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertArrayEquals(START_PERMISSIONS, request.requestedPermissions);

        shadowOf(app).grantPermissions(START_PERMISSIONS);
        int granted = PackageManager.PERMISSION_GRANTED;
        // Delivered by hand, as the system would after the user allows all three; the dialog
        // appears in response.
        home.onRequestPermissionsResult(0, START_PERMISSIONS, new int[]{granted, granted, granted});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Gallery", dialog.getListView().getAdapter().getItem(0));
        assertEquals("Camera", dialog.getListView().getAdapter().getItem(1));
        // Earlier started intents are dropped so the next one read comes from the choice.
        shadowOf(home).clearNextStartedActivities();
        choose(dialog, 0);
        assertEquals(VideoList.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraRecordsThroughTheFileProviderThenOpensTheCropScreen() throws Exception {
        // Clears the FileProvider cache so the capture URI is built for this test's folders.
        Gestures.forgetFileProviderRoots();
        shadowOf(app).grantPermissions(START_PERMISSIONS);
        // The controller is kept so the activity can be recreated while the camera app would be
        // running.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        Activity home = controller.get();
        choose(chooseVia(home), 1);
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        // 233 is the request code the result must come back with.
        assertEquals(233, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.elnorix.cropvideo.fileprovider", output.getAuthority());
        String file = output.getLastPathSegment();
        // The recording goes into the hidden .RecordedVideo folder under the crop folder, under a
        // Video_ name.
        assertTrue(output.getPath(), output.getPath().contains("/CroppingVideos/.RecordedVideo/Video_"));

        // Recreating the activity before the result arrives checks that the new instance still
        // knows the recording's file.
        home = controller.recreate().get();
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoCropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen gets the same file the camera was told to write.
        assertTrue(crop.getStringExtra("input_path").endsWith("/.RecordedVideo/" + file));

        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        // A cancelled capture shows this toast instead of opening the crop screen.
        assertEquals("Video capture failed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCreationsOpens() throws Exception {
        Activity home = launchWithPermissions();
        Gestures.tapAndBounce(home.findViewById(R.id.creation));
        assertEquals(MyCreations.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheStoreLinkThroughAChooser() throws Exception {
        Activity home = launch();
        Gestures.tapAndBounce(home.findViewById(R.id.share));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Only the end of the text is checked, so any message may come before the store link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.elnorix.cropvideo"));
    }

    @Test
    public void rateOpensTheStorePage() throws Exception {
        Activity home = launch();
        Gestures.tapAndBounce(home.findViewById(R.id.rate));
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.elnorix.cropvideo", rate.getDataString());

        // checkActivities(true) makes startActivity throw when nothing handles the intent, as on a
        // device without a store app, and the activity answers that with a toast.
        shadowOf(app).checkActivities(true);
        Gestures.tapAndBounce(home.findViewById(R.id.rate));
        assertEquals("Sorry Play store link not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsTileOpensItsLink() throws Exception {
        Activity home = launch();
        // tapRow needs row 1 to be laid out; the test checks the second tile's link.
        Gestures.tapRow((RecyclerView) home.findViewById(R.id.adsrecycle), 1);
        Intent tile = shadowOf(home).getNextStartedActivity();
        assertNotNull(tile);
        assertEquals(Intent.ACTION_VIEW, tile.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=in.devstudio.videofilters", tile.getDataString());
    }
}
