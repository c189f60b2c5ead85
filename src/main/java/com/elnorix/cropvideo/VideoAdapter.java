/*
 * Binds each path from videoPaths, a list the adapter keeps by reference, into a holder that
 * inflates thumb_item and caches its image and title views. The count follows the list's current
 * size. The holder's bindVideo does the binding, so other adapters reuse the holder either by
 * calling it or by setting the cached views themselves.
 */
package com.elnorix.cropvideo;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * One row a video: its thumbnail and its file name. MixedVideoAdapter and MoreAppsAdapter build
 * their rows from the same holder.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    private ArrayList<String> videoPaths;

    public VideoAdapter(Context context, ArrayList<String> videoPaths) {
        this.videoPaths = videoPaths;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        ViewHolder(ViewGroup parent) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // still passed so the layout's params are resolved against it.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.thumb_item, parent, false));
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
        }

        void bindVideo(String path) {
            // The thumbnail is decoded on the calling thread, the UI thread during binding, and
            // createVideoThumbnail returns null for a file it cannot read, which leaves the image
            // empty.
            image.setImageBitmap(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND));
            // Only the last path segment is shown, so /x/Video_1.mp4 reads Video_1.mp4.
            title.setText(new File(path).getName());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindVideo(videoPaths.get(position));
    }

    @Override
    public int getItemCount() {
        return videoPaths.size();
    }
}
