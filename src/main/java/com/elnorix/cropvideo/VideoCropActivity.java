/*
 * Plays the input in a VideoView as soon as it is prepared. On a shape button's tap it runs a
 * CropTask, which decodes the input with FFmpeg, passes each video frame through a centred crop
 * filter, and re-encodes the video as H.264 and any audio as AAC into a new MP4. One
 * ProgressDialog is shown before the task and dismissed after it. The result then either opens
 * SharingActivity or shows a toast.
 */
package com.elnorix.cropvideo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameFilter;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

import java.io.File;

/**
 * Plays the video named by the "input_path" extra and crops it to the shape of the tapped button.
 * The finished file is handed to SharingActivity as the "path" extra.
 */
public class VideoCropActivity extends AppCompatActivity {

    private String inputPath;
    private ProgressDialog progressDialog;

    /**
     * Crops are kept in CroppingVideos under external storage when it is mounted, and under the
     * app's private files directory otherwise. StartActivity keeps recordings in .RecordedVideo
     * inside it.
     */
    static File outputFolder(Context context) {
        File storage = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        // The folder is not created here; CropTask makes it before writing, and callers that only
        // read it must handle its absence.
        return new File(storage, "CroppingVideos");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // Kept for crop, which passes it to the task; it is null when the extra is missing.
        inputPath = getIntent().getStringExtra("input_path");
        final VideoView videoView = (VideoView) findViewById(R.id.video);
        videoView.setVideoPath(inputPath);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });
        // One dialog serves every task: onPreExecute shows it and onPostExecute dismisses it, both
        // on the UI thread.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait.........");
    }

    /**
     * Called by each shape button. Its word, such as 16:9, gives the shape's width and height.
     */
    public void crop(View view) {
        // For 16:9 this gives [16, 9]. A word without a colon throws
        // ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException, both on
        // the UI thread before any task starts.
        String[] shape = ((Button) view).getText().toString().split(":");
        // execute hands inputPath to doInBackground as paths[0].
        new CropTask(Integer.parseInt(shape[0]), Integer.parseInt(shape[1])).execute(inputPath);
    }

    private class CropTask extends AsyncTask<String, Void, File> {
        private final int shapeWidth;
        private final int shapeHeight;

        CropTask(int shapeWidth, int shapeHeight) {
            this.shapeWidth = shapeWidth;
            this.shapeHeight = shapeHeight;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        // Returns the new file, or null when the input can't be read or the crop fails.
        @Override
        protected File doInBackground(String... paths) {
            File folder = outputFolder(VideoCropActivity.this);
            folder.mkdirs();
            // The millisecond timestamp gives each crop its own name, such as Video_<millis>.mp4,
            // unless two crops start in the same millisecond.
            File output = new File(folder, "Video_" + System.currentTimeMillis() + ".mp4");
            // try-with-resources closes the grabber on every way out, including when start throws
            // for an unreadable input.
            try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(paths[0])) {
                grabber.start();
                int width = grabber.getImageWidth();
                int height = grabber.getImageHeight();
                // The largest centred rectangle of the shape, with even sides as H.264 needs.
                int cropWidth = Math.min(width, height * shapeWidth / shapeHeight) / 2 * 2;
                // For 320x240, 16:9 gives min(320, 426) = 320 by min(240, 180) = 180, and 1:1
                // gives 240 by 240. Integer division floors first, then /2*2 rounds down to an
                // even number.
                int cropHeight = Math.min(height, width * shapeHeight / shapeWidth) / 2 * 2;
                // x and y centre the box, so 320x240 at 1:1 becomes crop=240:240:40:0.
                String crop = "crop=" + cropWidth + ":" + cropHeight + ":" + (width - cropWidth) / 2 + ":" + (height - cropHeight) / 2;
                // The filter is given the source size and the recorder the cropped size. The audio
                // channel count is copied and is 0 for a silent input. Both close before the
                // grabber, and the recorder has to close for the MP4 to be finished.
                try (FFmpegFrameFilter filter = new FFmpegFrameFilter(crop, width, height);
                     FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(output, cropWidth, cropHeight, grabber.getAudioChannels())) {
                    // The filter must expect the pixel format the grabber decodes into, or it
                    // cannot read the pushed frames.
                    filter.setPixelFormat(grabber.getPixelFormat());
                    filter.start();
                    recorder.setFormat("mp4");
                    recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
                    recorder.setFrameRate(grabber.getFrameRate());
                    // AAC and the input's sample rate are set only when there is audio to encode.
                    if (grabber.getAudioChannels() > 0) {
                        recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
                        recorder.setSampleRate(grabber.getSampleRate());
                    }
                    recorder.start();
                    Frame frame;
                    // grab returns video and audio frames in stream order, and null at the end of
                    // the input.
                    while ((frame = grabber.grab()) != null) {
                        if (frame.image != null) {
                            filter.push(frame);
                            // One push can yield zero or more frames, so pull is drained until it
                            // returns null before the next grab.
                            while ((frame = filter.pull()) != null) {
                                recorder.record(frame);
                            }
                        } else if (frame.samples != null) {
                            // Audio bypasses the filter and is recorded unchanged; frames with
                            // neither image nor samples are dropped.
                            recorder.record(frame);
                        }
                    }
                }
                // This is reached only after the inner block has closed the recorder, so the file
                // is complete when it is returned.
                return output;
            } catch (Exception e) {
                e.printStackTrace();
                // A failed crop leaves no partial file in the folder that MyCreations lists.
                output.delete();
                return null;
            }
        }

        @Override
        protected void onPostExecute(File output) {
            progressDialog.dismiss();
            if (output == null) {
                Toast.makeText(VideoCropActivity.this, "This video could not be cropped.", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(VideoCropActivity.this, SharingActivity.class);
                intent.putExtra("path", output.getAbsolutePath());
                startActivity(intent);
            }
        }
    }
}
