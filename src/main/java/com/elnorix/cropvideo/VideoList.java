/*
 * Lists the device's videos from the media store, newest first, and opens the chosen one in
 * VideoCropActivity under the extra "input_path". VideoLoadTask reads the paths off the main
 * thread. When it finishes, it sorts them, fills three parallel lists (displayItems, positions,
 * adStates) and picks a layout by connectivity. Offline, it shows a plain VideoAdapter list;
 * online, it inserts empty ad rows every seventh position, hands the lists to MixedVideoAdapter
 * and fills those rows with native ads one after another through loadAd. A tap may first show the
 * interstitial loaded in onCreate, which is requested again after each showing.
 */
package com.elnorix.cropvideo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class VideoList extends Activity {


    VideoAdapter listAdapter;
    Context appContext;
    /**
     * Filled by the background query and then reordered in place; both click handlers and the
     * ad-slot arithmetic index into it, so it must keep the sorted order the rows were built from.
     */
    ArrayList<String> videoPaths = new ArrayList<>();
    RecyclerView recyclerView;
    private TextView emptyText;
    private ProgressDialog progressDialog;


    // ad load primary vairables
    private NetworkInfo networkInfo;
    /**
     * Ad rows sit at 6, 13, 20 and so on, one every seven rows, so six videos separate
     * neighbouring ads; insertAdSlots, the chaining in loadAd and the online click mapping all
     * depend on this spacing.
     */
    public final int adInterval = 7;
    private MixedVideoAdapter gridAdapter;
    /**
     * Row model for MixedVideoAdapter: a path String for each video row, null for an empty ad row,
     * and the native ad object once loadAd fills that row.
     */
    private List<Object> displayItems = new ArrayList<>();
    /**
     * Runs parallel to displayItems: null for videos, 200 for an empty ad row, then 1 after a
     * content ad or 0 after an app-install ad lands in that row.
     */
    private List<Object> adStates = new ArrayList<>();
    /**
     * Runs parallel to displayItems: the video's index in videoPaths for video rows, 1000 for ad
     * rows.
     */
    private List<Object> positions = new ArrayList<>();

    private AdRequest adRequest;
    private InterstitialAd interstitialAd;

    // Loads a native ad into the slot at index, then continues with the next slot
    private void loadAd(final int index) {

        // Ends the chain once the next slot index runs past the rows; with 30 videos the slots are
        // 6, 13, 20 and 27, so the call for 34 stops here.
        if (index >= displayItems.size()) {
            return;
        }
        new AdLoader.Builder(getApplicationContext(), getString(R.string.native_id))

                .forContentAd(new com.google.android.gms.ads.formats.NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(com.google.android.gms.ads.formats.NativeContentAd contentAd) {
                        // The ad replaces the null placeholder at the same index, so the row count
                        // is unchanged and notifyItemChanged is enough.
                        displayItems.set(index, contentAd);
                        adStates.set(index, 1);

                        gridAdapter.notifyItemChanged(index);
                        Log.e("success content...vert", "7");
                        // Chaining from the callback keeps one ad request in flight at a time; the
                        // next slot is requested only after this one settles.
                        loadAd(index + adInterval);
                    }
                }).forAppInstallAd(new com.google.android.gms.ads.formats.NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(com.google.android.gms.ads.formats.NativeAppInstallAd appInstallAd) {
                displayItems.set(index, appInstallAd);
                adStates.set(index, 0);
                gridAdapter.notifyItemChanged(index);
                loadAd(index + adInterval);

                Log.e("success insta...vert", "7");
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("fail...vert", index + "");

                // A failure still advances to the next slot, so that row stays empty and later
                // rows keep loading.
                loadAd(index + adInterval);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Called only from onCreate to hide both banners; the layout choice in onVideosLoaded makes
     * its own check with isConnectedOrConnecting.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void populateLists() {

        // Builds the lists one-to-one with videoPaths before any ad rows exist, so row i is video
        // i; this must run after sortByModifiedDate so the rows follow the sorted order.
        for (int i = 0; i < videoPaths.size(); i++) {
            positions.add(i, i);
            displayItems.add(videoPaths.get(i));
            adStates.add(null);
        }
    }

    // Inserts an empty ad slot after every six videos
    private void insertAdSlots() {
        // For 30 videos this gives 30 / 6 - 2 = 3, so slots may be inserted at indexes up to 33.
        int availableAdSlots = (videoPaths.size() / (adInterval - 1)) - 2;

        // displayItems grows by one on each insertion, so the bound moves too; for 30 videos the
        // loop inserts at 6, 13, 20 and 27 (size reaching 34) and skips 34 because it exceeds the
        // limit of 33.
        for (int index = 6; index <= displayItems.size(); index += adInterval) {

            if (index <= videoPaths.size() + availableAdSlots) {
                // With exactly six videos no slot is inserted.
                if (videoPaths.size() != 6) {
                    // Inserting at index shifts every later video down one row, which is why the
                    // next slot lands seven rows further on.
                    positions.add(index, 1000);
                    displayItems.add(index, null);
                    adStates.add(index, 200);
                }
            }
        }
    }

    private void scheduleFirstAd() {
        // The posted Runnable runs after the current main-thread work, by which time
        // onVideosLoaded has assigned gridAdapter, which loadAd's callbacks use.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                loadAd(6);

            }
        });
    }

    // Sorts the video paths by last modified date, newest first
    void sortByModifiedDate() {

        File[] files = new File[videoPaths.size()];


        for (int i = 0; i < videoPaths.size(); i++) {
            files[i] = new File(videoPaths.get(i));
        }

        // Sorts oldest first by lastModified; the loop below reads the array backwards. A missing
        // file reports 0 from lastModified and so ends up last.
        Arrays.sort(files, new Comparator() {
            public int compareFiles(File f1, File f2) {
                long l1 = f1.lastModified();
                long l2 = f2.lastModified();

                if (l1 < l2)
                    return -1;
                if (l1 == l2)
                    return 0;
                return 1;
            }

            public int compare(Object o1, Object o2) {
                File file1 = (File) o1;
                File file2 = (File) o2;
                return compareFiles(file1, file2);
            }
        });


        videoPaths.clear();

        // For example, modified times 100, 300 and 200 sort to 100, 200, 300 and are re-added as
        // 300, 200, 100.
        for (int i = files.length - 1; i >= 0; i--) {

            videoPaths.add(files[i].getAbsolutePath());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myvideos);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyText = (TextView) findViewById(R.id.text);
        appContext = VideoList.this.getApplicationContext();

        // The task's completion runs on the main thread after onCreate returns, so the views
        // looked up here are set by then.
        new VideoLoadTask().execute();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait.........");
        AdView adView = (AdView) findViewById(R.id.adView);
        AdView adView1 = (AdView) findViewById(R.id.adView2);

        int visibility;

        // When offline the banners are hidden, but loadAd is still called on both.
        if (isNetworkAvailable()) {

            visibility = View.VISIBLE;

        } else {

            visibility = View.GONE;
        }

        adView.setVisibility(visibility);
        adView1.setVisibility(visibility);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView1.loadAd(adRequest);


        // Loaded once here and requested again only after a click handler shows it or it fails;
        // taps made before it loads go straight to the crop screen.
        this.interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        this.adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(this.adRequest);

    }

    private class VideoLoadTask extends AsyncTask<Void, Void, Void> {


        protected Void queryVideos(Void... voidArr) {
            String[] projection = {MediaStore.Video.Media.DATA};
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // Only the file path column is requested, so getString(0) is that path; a null cursor
            // leaves videoPaths empty.
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    videoPaths.add(cursor.getString(0));
                    System.out.println("tfgtfgt..........  " + cursor.getString(0));
                }

                cursor.close();
            }
            return null;

        }

        /**
         * Runs on the main thread through onPostExecute, after queryVideos has filled videoPaths
         * on the background thread.
         */
        protected void onVideosLoaded(Void aVoid) {
            super.onPostExecute(aVoid);

            // An empty result still goes on to build an empty adapter; the only extra step is
            // showing the empty-text view.
            if (videoPaths.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            }
            sortByModifiedDate();
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connMgr.getActiveNetworkInfo();
            populateLists();

            // With no active or connecting network, a plain vertical list with no ad rows is
            // shown, so each row position equals its video index.
            if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {



                listAdapter = new VideoAdapter(appContext, videoPaths);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(),
                        LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(listAdapter);

                // The click listener is attached one second later, so taps during that first
                // second do not open a video.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, final int position) {

                                // The position indexes videoPaths directly, since this list has no
                                // ad rows.
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdFailedToLoad(int i) {

                                            // Both this callback and onAdClosed request a new interstitial
                                            // before opening the crop screen for the tapped video.
                                            adRequest = new AdRequest.Builder().build();
                                            interstitialAd.loadAd(adRequest);
                                            Intent intent = new Intent(VideoList.this, VideoCropActivity.class);
                                            intent.putExtra("input_path", videoPaths.get(position));
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onAdLoaded() {

                                        }

                                        @Override
                                        public void onAdClosed() {

                                            adRequest = new AdRequest.Builder().build();
                                            interstitialAd.loadAd(adRequest);
                                            Intent intent = new Intent(VideoList.this, VideoCropActivity.class);
                                            intent.putExtra("input_path", videoPaths.get(position));
                                            startActivity(intent);
                                        }
                                    });

                                    // The crop screen opens from onAdClosed or onAdFailedToLoad,
                                    // so the video opens only after the ad is dismissed.
                                    interstitialAd.show();
                                } else {
                                    Intent intent = new Intent(VideoList.this, VideoCropActivity.class);
                                    intent.putExtra("input_path", videoPaths.get(position));
                                    startActivity(intent);
                                }

                            }
                        }));

                    }
                }, 1000);


            } else {

                // Ad rows are inserted before the adapter is built, so the adapter is given the
                // final row count.
                recyclerView.setHasFixedSize(true);

                insertAdSlots();
                // loadAd(6) runs only after this method returns, so gridAdapter below is already
                // assigned when loading starts.
                scheduleFirstAd();

                // With a single span, each video or ad row takes the full width.
                GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);

                // loadAd writes into displayItems and adStates and then calls notifyItemChanged on
                // this adapter to redraw the filled row.
                gridAdapter = new MixedVideoAdapter(VideoList.this, positions, displayItems, adStates, videoPaths);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int i) {
                        int viewType = gridAdapter.getItemViewType(i);
                        switch (viewType) {
                            case 0:
                            case 1:
                                return 1;
                            default:
                                return -1;
                        }

                    }
                });


                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(gridAdapter);

                recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, final int position) {

                                // Ad slots are skipped; the list position is mapped back to the video index
                                if (position != 6 && ((position + 1) % adInterval != 0)) {
                                    // Subtracts the number of ad rows above the tapped row:
                                    // position 7 gives 7 - 8 / 7 = 6, position 14 gives 14 - 15 /
                                    // 7 = 12, and position 5 gives 5.
                                    final int videoIndex = position - ((position + 1) / adInterval);



                                    // This uses the same interstitial flow as the offline list,
                                    // with videoIndex captured as final so the deferred callbacks
                                    // open the right video.
                                    if (interstitialAd.isLoaded()) {
                                        interstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdFailedToLoad(int i) {

                                                adRequest = new AdRequest.Builder().build();
                                                interstitialAd.loadAd(adRequest);
                                                Intent intent = new Intent(VideoList.this, VideoCropActivity.class);
                                                intent.putExtra("input_path", videoPaths.get(videoIndex));
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onAdLoaded() {

                                            }

                                            @Override
                                            public void onAdClosed() {

                                                adRequest = new AdRequest.Builder().build();
                                                interstitialAd.loadAd(adRequest);
                                                Intent intent = new Intent(VideoList.this, VideoCropActivity.class);
                                                intent.putExtra("input_path", videoPaths.get(videoIndex));
                                                startActivity(intent);
                                            }
                                        });

                                        interstitialAd.show();
                                    } else {
                                        Intent intent = new Intent(VideoList.this, VideoCropActivity.class);
                                        intent.putExtra("input_path", videoPaths.get(videoIndex));
                                        startActivity(intent);
                                    }

                                }
                            }
                        })
                );


            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread and touches only the content resolver and videoPaths, not
            // any view.
            return queryVideos(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Hands off to onVideosLoaded on the main thread, where the views and adapters are set
            // up.
            onVideosLoaded(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }
}
