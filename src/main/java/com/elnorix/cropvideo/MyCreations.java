/*
 * Builds the list once in onCreate. It reads the crop folder, orders its entries by modification
 * time and keeps the .mp4 files. The same videoPaths list goes to VideoAdapter and to the tap
 * handler, so a tapped adapter position indexes the path that was drawn. A tap opens
 * SharingActivity with that path, and when no file qualifies the empty-state text is shown.
 */
package com.elnorix.cropvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the crops that VideoCropActivity saved, newest first. The hidden .RecordedVideo folder
 * beside them holds recordings, so only the .mp4 files directly in the folder are listed.
 */
public class MyCreations extends Activity {

    private ArrayList<String> videoPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myvideos);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        File[] files = VideoCropActivity.outputFolder(this).listFiles();
        // listFiles returns null when the folder does not exist yet, as before the first crop; the
        // list then stays empty and the text shows.
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    // The arguments are swapped so the list sorts newest first, and Long.compare
                    // avoids the int overflow that subtracting timestamps could cause. Two files
                    // 60 000 ms apart come out with the later one at index 0.
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
            });
            for (File file : files) {
                // isFile drops folders such as .RecordedVideo even when a name ends in .mp4, and
                // filtering after sorting keeps the order.
                if (file.isFile() && file.getName().endsWith(".mp4")) {
                    videoPaths.add(file.getAbsolutePath());
                }
            }
        }
        if (videoPaths.isEmpty()) {
            findViewById(R.id.text).setVisibility(View.VISIBLE);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new VideoAdapter(this, videoPaths));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MyCreations.this, SharingActivity.class);
                intent.putExtra("path", videoPaths.get(position));
                startActivity(intent);
            }
        }));
    }
}
