/*
 * Base RecyclerView adapter over a caller-supplied list of AdapterItem, where each item's view
 * type chooses its holder. Two reserved types get a built-in banner holder or an empty footer
 * holder, and every other type goes to createItemViewHolder. Binding hands the item to any
 * BaseHolder. The add, insert, remove and set helpers change the list in place, call
 * onItemsChanged and then send the matching fine-grained notification. They do nothing until
 * setItems has supplied a list.
 */
package com.zenritec.horoscope.adapter;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.utils.ListUtils;
import com.zenritec.horoscope.widget.holder.BaseHolder;
import com.zenritec.horoscope.widget.holder.ClickableBannerHolder;
import com.zenritec.horoscope.widget.holder.EmptyViewHolder;

import java.util.Collections;
import java.util.List;

public abstract class BaseRecyclerAdapter<T extends AdapterItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> items;

    /**
     * Holders created while this is set forward clicks and long clicks to it; holders created
     * before it was set get no listener.
     */
    private ItemClickHelper clickListener;

    private ClickableBannerHolder.OnBannerClickListener holderCallback;

    private AdapterItem footerItem;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v);
            }
        }
    };

    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returns false when no helper is set, so the long press is not consumed.
            return clickListener != null && clickListener.onItemLongClick(v);
        }
    };

    public void addFooter() {
        // Each call makes a new anonymous item and keeps it in footerItem, which removeFooter
        // looks for. The unchecked cast to T lets it sit in the typed list.
        footerItem = new AdapterItem() {
            @Override
            public int getViewType() {
                // footer view type
                return 100002;
            }
        };
        addItem((T) footerItem);
    }

    public void removeFooter() {
        removeItem((T) footerItem);
    }

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);


    public long itemIdAt(int pos) {
        return pos;
    }

    public int dataSize() {
        return items != null ? items.size() : 0;
    }

    protected int viewTypeAt(int pos){
        return getItemAt(pos).getViewType();
    }

    @Override
    public long getItemId(int position) {
        return itemIdAt(position);
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypeAt(position);
    }

    @Override
    public int getItemCount() {
        return dataSize();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // 100001: banner, 100002: footer
        if(viewType == 100001) {
            holder = new ClickableBannerHolder(parent, holderCallback);
        } else if (viewType == 100002) {
            holder = new EmptyViewHolder(parent);
        } else {
            holder = createItemViewHolder(parent, viewType);
        }
        if (clickListener != null) {
            holder.itemView.setOnClickListener(itemClickListener);
            holder.itemView.setOnLongClickListener(itemLongClickListener);
        }
        return holder;
    }

    protected void bindItem(RecyclerView.ViewHolder holder, int pos) throws PackageManager.NameNotFoundException {
        // Holders that are not BaseHolder get no data here; subclasses can override bindItem to
        // bind them.
        if (holder instanceof BaseHolder) {
            //noinspection unchecked
            ((BaseHolder<T>) holder).bindData(getItemAt(pos), pos);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            bindItem(holder, position);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setItems(List<T> items) {
        // The given list is kept by reference, so later helper calls also change the caller's
        // list.
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        if (items == null)
            return Collections.emptyList();
        return items;
    }

    public T getItemAt(int pos) {
        return ListUtils.safeGet(items, pos);
    }

    public boolean containsItem(T item) {
        return items != null && items.contains(item);
    }

    public void addItem(T item) {
        if (item == null || items == null) {
            return;
        }
        int start = items.size();
        items.add(item);
        onItemsChanged(items);
        notifyItemInserted(start);
    }

    public void insertItem(T item, int index) {
        // index may equal dataSize(), which appends; e.g. with 3 items, index 3 adds at the end
        // while 4 is ignored.
        if (item == null || items == null || index < 0 || dataSize() < index) {
            return;
        }
        items.add(index, item);
        onItemsChanged(items);
        notifyItemInserted(index);
    }

    public void addItems(List<T> items) {
        // Passing the adapter's own list is refused, because addAll would then add the list to
        // itself.
        if (items == null || this.items == null || items.size() <= 0 || items == this.items) {
            return;
        }
        int start = this.items.size();
        this.items.addAll(items);
        onItemsChanged(this.items);
        // The range starts at the old size; e.g. 5 items plus 2 new ones notifies positions 5 and
        // 6.
        notifyItemRangeInserted(start, items.size());
    }

    public void removeItem(T item) {
        if (item == null || items == null || !items.contains(item)) {
            return;
        }
        // The index is taken before removal so the notification names the position the item had;
        // remove(Object) drops only the first equal element.
        int index = items.indexOf(item);
        items.remove(item);
        if (index == -1) {
            return;
        }
        onItemsChanged(items);
        notifyItemRemoved(index);
    }

    public void removeItemAt(int pos) {
        if (items == null || pos < 0 || dataSize() < pos) {
            return;
        }
        items.remove(pos);
        onItemsChanged(items);
        notifyItemRemoved(pos);
    }

    public void setItemAt(int index, T item) {
        // Unlike insertItem, index must point at an existing element, and replacing with null is
        // ignored.
        if (items == null || index < 0 || index >= items.size() || item == null) {
            return;
        }
        items.set(index, item);
        onItemsChanged(items);
        notifyItemChanged(index);
    }

    /**
     * Hook called after each single or range change made by the helpers, before the notification;
     * setItems and clearItems do not call it.
     */
    public void onItemsChanged(List<T> items) {

    }

    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    void setItemClickListener(ItemClickHelper clickListener) {
        this.clickListener = clickListener;
    }
}
