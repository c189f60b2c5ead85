/*
 * Adapts two lists to one RecyclerView: positions decides each row's type, and displayItems
 * supplies the row count and, for video rows, the path string bound into a
 * VideoAdapter.ViewHolder. Ad rows get an empty FrameLayout holder that onBindViewHolder leaves
 * alone. Both lists are held by reference, so positions must be at least as long as displayItems,
 * and the adapter must be notified after either changes.
 */
package com.elnorix.cropvideo;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of VideoList's online list: videos, and the ad slots that insertAdSlots marks with 1000 in
 * positions. A slot is an empty container, the height of a banner, until a native ad fills it.
 */
public class MixedVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIDEO = 0;
    private static final int AD_SLOT = 1;

    private Context context;
    private List<Object> positions;
    private List<Object> displayItems;

    public MixedVideoAdapter(Context context, List<Object> positions, List<Object> displayItems, List<Object> adStates, ArrayList<String> videoPaths) {
        this.context = context;
        this.positions = positions;
        this.displayItems = displayItems;
    }

    @Override
    public int getItemViewType(int position) {
        // The boxed comparison works on any entry: a null, a String or a Long 1000 all count as a
        // video row, and only an Integer equal to 1000 makes an ad slot.
        return Integer.valueOf(1000).equals(positions.get(position)) ? AD_SLOT : VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AD_SLOT) {
            FrameLayout container = new FrameLayout(context);
            // Fifty density-independent pixels, truncated to whole pixels: at density 2.0 the slot
            // is 100 px tall.
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * context.getResources().getDisplayMetrics().density)));
            return new RecyclerView.ViewHolder(container) {
            };
        }
        return new VideoAdapter.ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoAdapter.ViewHolder) {
            ((VideoAdapter.ViewHolder) holder).bindVideo((String) displayItems.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }
}
