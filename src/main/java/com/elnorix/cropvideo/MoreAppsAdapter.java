/*
 * Shows a fixed set of tiles by binding a drawable resource and a title at the same index into the
 * shared VideoAdapter.ViewHolder, without using its video thumbnail.
 */
package com.elnorix.cropvideo;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The more-apps tiles: images and titles are parallel arrays, one tile an index.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    private int[] images;
    private String[] titles;

    public MoreAppsAdapter(Context context, int[] images, String[] titles) {
        this.images = images;
        this.titles = titles;
    }

    @Override
    public VideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoAdapter.ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(VideoAdapter.ViewHolder holder, int position) {
        holder.image.setImageResource(images[position]);
        holder.title.setText(titles[position]);
    }

    @Override
    public int getItemCount() {
        // The count comes from images alone, so titles needs at least as many entries or binding
        // throws ArrayIndexOutOfBoundsException.
        return images.length;
    }
}
