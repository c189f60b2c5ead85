/*
 * Drives SharingActivity with a crop file and checks the intent each share button produces. More
 * wraps an ACTION_SEND in a chooser. WhatsApp sends directly to its package once that package is
 * installed. Facebook, not installed, shows a toast and starts nothing. Each shared stream is the
 * FileProvider content URI of the crop, not a file path.
 */
package com.elnorix.cropvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SharingActivityTest {

    /**
     * Finds the button row as the second child of the layout two levels above the video view and
     * clicks every button whose text equals word, so the helper depends on that layout nesting.
     */
    private static void tap(SharingActivity sharing, String word) {
        View video = sharing.findViewById(R.id.videoview_addaudio_parentLayout);
        LinearLayout buttons = (LinearLayout) ((LinearLayout) video.getParent().getParent()).getChildAt(1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((Button) buttons.getChildAt(i)).getText().toString().equals(word)) {
                buttons.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void sharesTheSavedCropByItsContentUri() throws Exception {
        // Clears the cached FileProvider roots so the URI is built for this test's folders.
        Gestures.forgetFileProviderRoots();
        File crop = new File(VideoCropActivity.outputFolder(RuntimeEnvironment.getApplication()), "Video_1.mp4");
        crop.getParentFile().mkdirs();
        crop.createNewFile();
        // The expected URI is built with the authority the activity should use, so equality checks
        // both the authority and the path.
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.elnorix.cropvideo.fileprovider", crop);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharingActivity.class).putExtra("path", crop.getAbsolutePath());
        SharingActivity sharing = Robolectric.buildActivity(SharingActivity.class, intent).setup().get();

        tap(sharing, "More");
        Intent chooser = shadowOf(sharing).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(uri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("video/mp4", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing a PackageInfo in the shadow package manager is enough for the activity to
        // find the app.
        shadowOf(sharing.getPackageManager()).installPackage(whatsapp);
        tap(sharing, "WhatsApp");
        Intent send = shadowOf(sharing).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("video/mp4", send.getType());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        tap(sharing, "Facebook");
        assertEquals("Facebook is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity consumes each intent, so null here means the Facebook tap started
        // nothing new.
        assertNull(shadowOf(sharing).getNextStartedActivity());
    }
}
