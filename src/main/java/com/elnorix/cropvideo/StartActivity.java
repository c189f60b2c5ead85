/*
 * Home screen with four animated buttons, a banner ad, an interstitial ad and a horizontal row of
 * promoted-app tiles. The start and creation buttons store their choice in pendingAction, wait for
 * the bounce animation to end and check camera and storage permissions. They then either show the
 * interstitial and continue in its close or failure callback, or continue at once;
 * proceedWithAction then opens the source dialog or MyCreations. Choosing the camera records into
 * recordedFile, which is kept across recreation through the saved state and passed to
 * VideoCropActivity when the result for request code 233 arrives.
 */
package com.elnorix.cropvideo;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class StartActivity extends AppCompatActivity {
    /**
     * Target of the last camera capture; null until the camera option is chosen. It is restored in
     * onCreate so onActivityResult can still find it after the activity is recreated.
     */
    private File recordedFile;
    /**
     * Index picked in the source dialog: 0 means gallery, and any other value means camera.
     */
    private int selectedSource;
    private LinearLayout startButton, creationButton, shareButton, rateButton;
    /**
     * One interstitial instance reused for every show; each close or load failure reloads it with
     * a fresh AdRequest.
     */
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    /**
     * Which screen follows the permission and ad steps: 1 opens the source dialog, 2 opens
     * MyCreations, and any other value does nothing.
     */
    private int pendingAction;

    /**
     * adImages, adTitles and adLinks are parallel arrays of 15 entries each. The first two are
     * given to the adapter, and a click opens adLinks[position]. An entry added, removed or
     * reordered in one array must be matched in the others, or taps open the wrong link.
     */
    private int[] adImages = new int[]{R.drawable.adapp3, R.drawable.adapp1, R.drawable.adapp2, R.drawable.adapp4, R.drawable.adapp13, R.drawable.adapp6, R.drawable.adapp7, R.drawable.adapp8, R.drawable.adapp9,R.drawable.adapp10,R.drawable.adapp11,R.drawable.adapp14,R.drawable.adapp12,R.drawable.adapp5,R.drawable.adapp15};
    private String[] adTitles = new String[]{"PhotoVid - Photo Video Maker with Music", "Video Color Effects - Video Filters", "Video Converter All MP3, 3GP, MOV, AVI Convert", "Photo motion - Moving Pictures", "Blur Video, Square Blur Video", "Video Editor - Trim, Merge, Compress, Speed, Mute", "Video Crop - Video Cutter & Crop, Video Trimmer", "Motion Picture - Photo Motion Animation","Photo Lab - Bokeh Effects","Telugu Calender 2020","Audio Editor Cutter, Merger, Video - mp3, aac, wav","Dispersion effect,Pixel Effect - Photo Editor","Mosaic Photo Collage Effect - Photo Editor","Photo Compressor In KB and MB","Video Crop - Cut Video, Video Cropper"};
    private String[] adLinks = new String[]{"https://play.google.com/store/apps/details?id=com.elnorix.PhotoVid", "https://play.google.com/store/apps/details?id=in.devstudio.videofilters", "https://play.google.com/store/apps/details?id=com.appmaker.videoconvertorall", "https://play.google.com/store/apps/details?id=com.elnorix.motionpicture", "https://play.google.com/store/apps/details?id=in.devstudio.blurvideo", "https://play.google.com/store/apps/details?id=in.appmaker.myeditor", "https://play.google.com/store/apps/details?id=com.appmaker.cropeditor", "https://play.google.com/store/apps/details?id=in.appmaker.MotionPicture","https://play.google.com/store/apps/details?id=com.elnorix.newyearframes","https://play.google.com/store/apps/details?id=in.appmaker.TeluguCalender2020","https://play.google.com/store/apps/details?id=in.appmaker.audioEditor","https://play.google.com/store/apps/details?id=in.devstudio.pixeleffect","https://play.google.com/store/apps/details?id=in.devstudio.mosaiceffect","https://play.google.com/store/apps/details?id=com.elnorix.compressinkb","https://play.google.com/store/apps/details?id=com.elnorix.cropvideo"};


    /**
     * Static, so any Context can be passed in. Returns true only when there is an active network
     * that is connected or connecting; with no active network getActiveNetworkInfo yields null,
     * and the result is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null)
            if (info.isConnectedOrConnecting())
                return true;
        return false;
    }
    /**
     * Requests all three permissions together under request code 0, the only code
     * onRequestPermissionsResult continues from. The grant results come back in this array's
     * order.
     */
    private void requestCameraAndStoragePermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
    }
    /**
     * Called either directly or later from an interstitial callback, so it acts on whatever
     * pendingAction holds at that moment.
     */
    private void proceedWithAction() {
        if (pendingAction == 1) {
            showSourceDialog();
        } else if (pendingAction == 2) {
            startActivity(new Intent(this, MyCreations.class));
        }



    }

    /**
     * Order matters: the Yes handler treats index 0 as gallery and every other index as camera.
     */
    String[] sourceOptions = new String[]{"Gallery", "Camera"};
    private void showSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("  Choose Via");
        builder.setIcon(R.mipmap.icon);
        // Reset to match the pre-checked first item, because pressing Yes without touching the
        // list fires no item click and would otherwise reuse an earlier choice.
        selectedSource = 0;
        builder.setSingleChoiceItems(sourceOptions, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedSource = which;
            }
        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("Ad lkj;   "+selectedSource);
                if (selectedSource == 0) {
                    startActivity(new Intent(StartActivity.this, VideoList.class));

                } else {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    // Recordings go to the hidden .RecordedVideo folder beside the crops.
                    File mediaStorageDir = new File(VideoCropActivity.outputFolder(StartActivity.this), ".RecordedVideo");
                    // Creates the folder and any missing parents; it does nothing when the folder
                    // already exists.
                    mediaStorageDir.mkdirs();
                    // The millisecond timestamp keeps each recording name distinct, giving names
                    // of the form Video_<millis>.mp4.
                    String fileName = "/" + "Video_" + System.currentTimeMillis() + ".mp4";
                    recordedFile = new File(mediaStorageDir, fileName);
                    Uri uri;
                    // API 23 and up gets a FileProvider content Uri, the same authority
                    // SharingActivity uses; older devices get a file Uri.
                    if (Build.VERSION.SDK_INT > 22) {
                        uri = FileProvider.getUriForFile(getApplicationContext(), "com.elnorix.cropvideo.fileprovider", recordedFile);
                    } else {
                        uri = Uri.fromFile(recordedFile);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // Quality 1 asks the camera app for high quality; 0 would ask for low.
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    // Request code 233 links this capture to the check in onActivityResult.
                    startActivityForResult(intent, 233);
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create().show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request is handled. A cancelled capture, or a null recordedFile after
        // recreation without saved state, shows the failure toast.
        if (requestCode == 233) {
            if (resultCode == Activity.RESULT_OK && recordedFile != null) {
                // Asks the media scanner to index the new file so media queries can find it. The
                // callback is empty, and the crop screen opens without waiting for the scan to
                // finish.
                MediaScannerConnection.scanFile(StartActivity.this, new String[]{recordedFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
                Intent intent = new Intent(StartActivity.this, VideoCropActivity.class);
                // VideoCropActivity receives the absolute path under the input_path extra.
                intent.putExtra("input_path", recordedFile.getAbsolutePath());
                startActivity(intent);
            } else {
                Toast.makeText(this, "Video capture failed.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so the capture target survives the activity being destroyed while
        // the camera app is in front.
        outState.putSerializable("recordedFile", recordedFile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            recordedFile = (File) savedInstanceState.getSerializable("recordedFile");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);
        // The ads SDK is initialized with the app id from resources before any ad view or request
        // is used.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        // Storage is requested at launch under request code 3. That code reaches the else branch
        // in onRequestPermissionsResult, so granting it starts nothing further.
        if (ActivityCompat.checkSelfPermission(StartActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(StartActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
        }
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest bannerRequest = new AdRequest.Builder().build();
        adView.loadAd(bannerRequest);
        // The banner request is sent in every case; the view is only hidden when no network is
        // available at creation time.
        if (!isNetworkAvailable(getApplicationContext()))
            adView.setVisibility(View.GONE);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        adRequest = new AdRequest.Builder().build();
        // Preloads the interstitial so isLoaded can already be true when a button is pressed.
        interstitialAd.loadAd(adRequest);
        startButton = (LinearLayout) findViewById(R.id.start);
        creationButton = (LinearLayout) findViewById(R.id.creation);
        shareButton = (LinearLayout) findViewById(R.id.share);
        rateButton = (LinearLayout) findViewById(R.id.rate);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the animation, because proceedWithAction may run much later, after
                // the ad closes, and must still know which button started the flow.
                pendingAction = 1;
                Animation buttonClick = AnimationUtils.loadAnimation(StartActivity.this, R.anim.bounce2);
                buttonClick.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // All three permissions are checked, camera included. If any is missing,
                        // the request is made and the flow resumes in onRequestPermissionsResult
                        // instead of here.
                        if (ActivityCompat.checkSelfPermission(StartActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(StartActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(StartActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            requestCameraAndStoragePermissions();
                        } else {
                            // With an ad ready, the listener is attached just before show. Closing
                            // the ad, or failing to load it, reloads a new one and then continues.
                            // Without a ready ad, the action runs immediately.
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        adRequest = new AdRequest.Builder().build();
                                        interstitialAd.loadAd(adRequest);
                                        proceedWithAction();
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        adRequest = new AdRequest.Builder().build();
                                        interstitialAd.loadAd(adRequest);
                                        proceedWithAction();
                                    }
                                });
                                interstitialAd.show();
                            } else {
                                proceedWithAction();
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                v.startAnimation(buttonClick);
            }
        });


        creationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the start button except for the pending action, which leads to
                // MyCreations. Camera permission is still required before continuing.
                pendingAction = 2;
                Animation buttonClick = AnimationUtils.loadAnimation(StartActivity.this, R.anim.bounce2);
                buttonClick.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (ActivityCompat.checkSelfPermission(StartActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(StartActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(StartActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            requestCameraAndStoragePermissions();
                        } else {
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        adRequest = new AdRequest.Builder().build();
                                        interstitialAd.loadAd(adRequest);
                                        proceedWithAction();
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        adRequest = new AdRequest.Builder().build();
                                        interstitialAd.loadAd(adRequest);
                                        proceedWithAction();
                                    }
                                });
                                interstitialAd.show();
                            } else {
                                proceedWithAction();
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                v.startAnimation(buttonClick);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation buttonClick = AnimationUtils.loadAnimation(StartActivity.this, R.anim.bounce2);
                buttonClick.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        // Marks the chooser target so it is cleared from the task when the task is
                        // reset.
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        // Plain-text message with the app's store listing appended.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "The Best Video Cropper app  " + "https://play.google.com/store/apps/details?id=com.elnorix.cropvideo");
                        startActivity(Intent.createChooser(shareIntent, "Share link!"));

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                v.startAnimation(buttonClick);
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation buttonClick = AnimationUtils.loadAnimation(StartActivity.this, R.anim.bounce2);
                buttonClick.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The market scheme is opened by an installed store app. With none
                        // installed, ActivityNotFoundException leads to the toast.
                        Uri uri = Uri.parse("market://details?id=com.elnorix.cropvideo");
                        Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(rateIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(StartActivity.this, "Sorry Play store link not found", Toast.LENGTH_SHORT).show();
                        }
                        // Only requests a garbage collection; the runtime may ignore it.
                        System.gc();
                        Runtime.getRuntime().gc();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                v.startAnimation(buttonClick);
            }
        });
        RecyclerView moreads = (RecyclerView)findViewById(R.id.adsrecycle);
        MoreAppsAdapter moreAppsAdapter = new MoreAppsAdapter(getApplicationContext(),adImages,adTitles);
        // Horizontal, non-reversed row of promoted-app tiles.
        moreads.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL,false));
        moreads.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        moreads.setAdapter(moreAppsAdapter);
        // Taps are detected by RecyclerItemClickListener, and the position indexes adLinks. An
        // out-of-range index or no app to view the link is caught by the broad catch and reported
        // with a toast.
        moreads.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                try {
                    Uri uri = Uri.parse(adLinks[position]);
                    Intent moreapps = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(moreapps);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(StartActivity.this, "Sorry Play store link not found", Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // camera and storage permissions requested from the start and creation buttons
        if (requestCode == 0 && grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            // Repeats the buttons' ad step, so the pending action runs after the ad closes or
            // fails, or at once when no ad is ready.
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);
                        proceedWithAction();
                    }

                    @Override
                    public void onAdClosed() {
                        adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);
                        proceedWithAction();
                    }
                });
                interstitialAd.show();
            } else {
                proceedWithAction();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
