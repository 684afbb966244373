/*
 * Adapts a RecyclerView list of ItemBean rows, where each item's type picks its holder: a 1 dp
 * inset divider, a selectable row, a title row or a 30 dp blank spacer. getItemViewType returns
 * the item's own type, createItemViewHolder builds the matching holder, and bindItem fills only
 * the holders that show data.
 */
package com.zenritec.horoscope.activity.main;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenritec.horoscope.adapter.BaseRecyclerAdapter;
import com.zenritec.horoscope.entity.model.ItemBean;
import com.zenritec.horoscope.utils.ScreenUtils;
import com.zenritec.horoscope.widget.holder.SelectableItemViewHolder;
import com.zenritec.horoscope.widget.holder.TitleViewHolder;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

/**
 * 主界面列表维护适配器
 */

public class MainListAdapter extends BaseRecyclerAdapter<ItemBean> {

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Types not listed below leave the holder null.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            // Type 5 is a 1 dp line with 15 dp side margins in the gq colour, held by an anonymous
            // ViewHolder since it carries no data.
            case 5:
                View view = new View(parent.getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ScreenUtils.dpToPx(1));
                lp.setMargins(ScreenUtils.dpToPx(15), 0, ScreenUtils.dpToPx(15), 0);
                view.setBackgroundColor(parent.getContext().getResources().getColor(R.color.gq));
                view.setLayoutParams(lp);
                viewHolder = new RecyclerView.ViewHolder(view) {
                };
                break;
            case 2:
            case 3:
            case 6:
                viewHolder = new SelectableItemViewHolder(parent);
                break;
            case 4:
                viewHolder = new TitleViewHolder(parent);
                break;
            // Type 1 is a blank view 30 dp high and 0 wide, used only as vertical spacing.
            case 1:
                View v = new View(parent.getContext());
                v.setLayoutParams(new ViewGroup.LayoutParams(0
                        , ScreenUtils.dpToPx(30)));
                viewHolder = new RecyclerView.ViewHolder(v){};
                break;
        }
        return viewHolder;
    }


    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException {
        // Divider and spacer holders need no binding, so only selectable and title holders receive
        // the item and its position.
        if (holder instanceof SelectableItemViewHolder) {
            ((SelectableItemViewHolder) holder).bindData(getItemAt(position), position);
        } else if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).bindData(getItemAt(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getItemAt(position).getType();
    }

}
