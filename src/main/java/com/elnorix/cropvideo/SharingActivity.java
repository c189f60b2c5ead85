/*
 * Plays a finished video and lets the user send it to other apps. onCreate reads the file path
 * from the "path" extra, builds one shareable Uri into shareUri, starts playback, and once the
 * player is prepared resizes the player and its container to the video's aspect ratio. The four
 * click handlers each send shareUri in an ACTION_SEND intent typed video/mp4. moreapps goes
 * through the system chooser; the other three first use isPackageInstalled to confirm a fixed
 * target package exists and show a toast when it is missing.
 */
package com.elnorix.cropvideo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

public class SharingActivity extends AppCompatActivity {

    private VideoView videoView;

    private RelativeLayout videoContainer;
    private String videoPath;
    /**
     * Content Uri on API 23 and up, file Uri below that; built once in onCreate and reused by
     * every send intent in this class.
     */
    private Uri shareUri;



    /**
     * Returns true when getPackageInfo finds the package. The lookup throws NameNotFoundException
     * for an absent package, which becomes false.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = this.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }



    /**
     * No target package is set, so the chooser offers every app that accepts video/mp4.
     */
    public void moreapps(View view) {

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("video/mp4");
        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, shareUri);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharing);
        videoView = (VideoView) findViewById(R.id.vedio);
        videoContainer = (RelativeLayout) findViewById(R.id.videoview_addaudio_parentLayout);
        // The extra must be a plain filesystem path, because it is both wrapped in a File for the
        // Uri and handed directly to setVideoPath.
        videoPath = getIntent().getStringExtra("path");
        shareUri = Uri.parse(videoPath);
        // From API 23 up, a Uri from the app's FileProvider authority replaces a file Uri. The
        // path must lie under a root that the provider exposes, or getUriForFile throws
        // IllegalArgumentException.
        if (Build.VERSION.SDK_INT > 22) {
            shareUri = FileProvider.getUriForFile(getApplicationContext(), "com.elnorix.cropvideo.fileprovider", new File(videoPath));
        } else {
            shareUri = Uri.fromFile(new File(videoPath));
        }

        try {
            videoView.setVideoPath(videoPath);
            // Passing null removes the playback controls, so the clip shows without a seek bar or
            // buttons.
            videoView.setMediaController(null);
            videoView.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                // Playback starts before the resize; the new sizes take effect on the next layout
                // pass.
                videoView.start();

                // video aspect ratio
                float videoProportion = (float) videoWidth / (float) videoHeight;

                // container size
                int screenWidth = videoContainer.getWidth();
                int screenHeight = videoContainer.getHeight();
                float screenProportion = (float) screenWidth / (float) screenHeight;

                // fit the video inside the container, keeping its aspect ratio
                ViewGroup.LayoutParams lp = videoView.getLayoutParams();
                // Compares the two ratios. A 1920x1080 video (1.78) in a 1080x1920 container
                // (0.56) is relatively wider, so width becomes 1080 and height 1080/1.78 = 607. A
                // 720x1280 video (0.56) in a 1080x1000 container (1.08) takes the else branch:
                // width 0.56*1000 = 562, height 1000.
                if (videoProportion > screenProportion) {
                    lp.width = screenWidth;
                    lp.height = (int) ((float) screenWidth / videoProportion);
                } else {
                    lp.width = (int) (videoProportion * (float) screenHeight);
                    lp.height = screenHeight;
                }

                // parameters for container
                videoView.setLayoutParams(lp);
                // The container is shrunk to exactly the video's size. Its params are replaced
                // with FrameLayout params, so its parent must accept that type.
                FrameLayout.LayoutParams cp = new FrameLayout.LayoutParams(lp.width, lp.height);
                videoContainer.setLayoutParams(cp);
            }
        });



    }


    public void openface(View view) {
        // Launches only when the package is present. Any exception from the lookup or from
        // startActivity becomes the short toast.
        if (isPackageInstalled("com.facebook.katana")) {
            try {
                PackageManager pm = getPackageManager();
                pm.getPackageInfo("com.facebook.katana", 0);
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, shareUri);
                shareIntent.setType("video/mp4");
                // setPackage pins the send to one app and skips the chooser. If that app has no
                // activity matching the action and type, startActivity throws and the catch shows
                // the toast.
                shareIntent.setPackage("com.facebook.katana");
                startActivity(shareIntent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Facebook Not Updated", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same pattern as openface without the extra lookup; a failed launch shows a generic toast.
     */
    public void openinsta(View view) {
        if (isPackageInstalled("com.instagram.android")) {
            try {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("video/mp4");
                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, shareUri);
                shareIntent.setPackage("com.instagram.android");
                startActivity(shareIntent);

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Internal Error", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", Toast.LENGTH_LONG).show();
        }
    }

    public void openwhatsapp(View view) {
        if (isPackageInstalled("com.whatsapp")) {
            try {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setPackage("com.whatsapp");
                share.putExtra(Intent.EXTRA_STREAM, shareUri);
                share.setType("video/mp4");
                // Gives the receiving app read access to the content Uri for this share, which it
                // needs to open the file.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(share);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Internal Error", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
        }
    }
}
