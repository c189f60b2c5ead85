/*
 * Runs real FFmpeg crops through VideoCropActivity. A synthetic 320x240 clip with mono audio,
 * cropped 1:1, must reach SharingActivity as a 240x240 file with one audio channel inside
 * outputFolder. A missing input must end in the failure toast, with no activity started.
 */
package com.elnorix.cropvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

@RunWith(RobolectricTestRunner.class)
public class VideoCropActivityTest {

    @Before
    public void setUp() {
        // Runs AsyncTask work inline on the calling thread, so the crop finishes inside the button
        // click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static VideoCropActivity open(String inputPath) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCropActivity.class).putExtra("input_path", inputPath);
        return Robolectric.buildActivity(VideoCropActivity.class, intent).setup().get();
    }

    private static void tapShape(VideoCropActivity crop, String shape) {
        // The shape buttons are the second child of the layout that holds the video view.
        LinearLayout shapes = (LinearLayout) crop.findViewById(R.id.video).getParent();
        LinearLayout buttons = (LinearLayout) shapes.getChildAt(1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            if (button.getText().toString().equals(shape)) {
                button.performClick();
            }
        }
        // Idling the main looper runs onPostExecute, which starts the next activity or shows the
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void squareCropOfARecordingWithSoundOpensTheSharingScreen() throws Exception {
        File input = new File(RuntimeEnvironment.getApplication().getCacheDir(), "input.mp4");
        // Writes the input: 320x240 with one audio channel, 10 frames at 10 fps.
        try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(input, 320, 240, 1)) {
            recorder.setFormat("mp4");
            recorder.setFrameRate(10);
            recorder.setSampleRate(44100);
            recorder.start();
            Frame frame = new Frame(320, 240, Frame.DEPTH_UBYTE, 3);
            for (int i = 0; i < 10; i++) {
                ByteBuffer pixels = (ByteBuffer) frame.image[0];
                for (int p = 0; p < pixels.capacity(); p++) {
                    // Shifting the bytes by i makes each frame differ from the one before.
                    pixels.put(p, (byte) (p + i));
                }
                recorder.record(frame);
                // 4410 samples at 44100 Hz last 0.1 s, one frame's duration at 10 fps, so audio
                // and video run the same length.
                recorder.recordSamples(44100, 1, ShortBuffer.wrap(new short[4410]));
            }
        }
        VideoCropActivity crop = open(input.getAbsolutePath());
        // 1:1 on 320x240 gives min(320, 240) = 240 by min(240, 320) = 240.
        tapShape(crop, "1:1");

        Intent share = shadowOf(crop).getNextStartedActivity();
        assertEquals(SharingActivity.class.getName(), share.getComponent().getClassName());
        String output = share.getStringExtra("path");
        // The output must sit directly in outputFolder, under its own file name.
        assertEquals(new File(VideoCropActivity.outputFolder(crop), new File(output).getName()), new File(output));
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(output)) {
            grabber.start();
            assertEquals(240, grabber.getImageWidth());
            assertEquals(240, grabber.getImageHeight());
            assertEquals(1, grabber.getAudioChannels());
        }
    }

    @Test
    public void missingInputShowsAToastAndStays() {
        VideoCropActivity crop = open("/no/such/video.mp4");
        // The grabber cannot start on a missing path, so the task returns null.
        tapShape(crop, "16:9");
        assertEquals("This video could not be cropped.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(crop).getNextStartedActivity());
    }
}
