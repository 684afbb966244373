/*
 * Serves as the base for the list row holders. The layout-resource constructor inflates the layout
 * against the parent without attaching it, then delegates to the view constructor. That
 * constructor stores the view and the parent and calls initView, so views are found before any
 * bindData call.
 */
package com.zenritec.horoscope.widget.holder;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

    protected View contentView;
    public ViewGroup parent;

    public BaseHolder(ViewGroup parent, @LayoutRes int layoutRes) {
        this(parent, LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    public BaseHolder(ViewGroup parent, View contentView) {
        super(contentView);
        this.contentView = contentView;
        this.parent = parent;
        // This runs inside the constructor, before a subclass's own field initializers execute. A
        // subclass field given an initializer would therefore overwrite what initView assigned to
        // it.
        initView(contentView);
    }

    public View getItemView() {
        return contentView;
    }

    public abstract void initView(View contentView);

    public abstract void bindData(T data, int position);
}
