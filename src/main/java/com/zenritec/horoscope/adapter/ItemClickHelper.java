package com.zenritec.horoscope.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Turns row clicks of a BaseRecyclerAdapter into position based item clicks. It must be created
 * before the adapter makes its holders, because the adapter attaches the row listeners then.
 */
public class ItemClickHelper {

    private final RecyclerView recyclerView;
    private OnItemClickListener listener;

    public ItemClickHelper(RecyclerView recyclerView, BaseRecyclerAdapter adapter) {
        this.recyclerView = recyclerView;
        adapter.setItemClickListener(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    void onItemClick(View view) {
        int position = recyclerView.getChildAdapterPosition(view);
        // A row that is being removed has no position any more.
        if (listener == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        listener.onItemClick(recyclerView, view, position, recyclerView.getAdapter().getItemId(position));
    }

    /**
     * No long click listener exists, so long clicks are never consumed.
     */
    boolean onItemLongClick(View view) {
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }
}
