/*
 * Binds an item into a list row whose icon, check mark, selectable icon, badge and subtitle appear
 * according to the item's icon, type, selection and subtitle. Each bind sets the visibility of
 * every optional view, so a recycled row keeps nothing from its previous item.
 */
package com.zenritec.horoscope.widget.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.entity.model.ItemBean;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class SelectableItemViewHolder extends BaseHolder<ItemBean> {

    private TextView titleView;
    private TextView subtitleView;
    private ImageView iconView;
    private View checkView;
    private ImageView selectableIconView;
    private ImageView badgeView;

    public SelectableItemViewHolder(ViewGroup parent) {
        super(parent, R.layout.gh);
    }

    @Override
    public void initView(View itemView) {
        iconView = itemView.findViewById(R.id.vm);
        titleView = itemView.findViewById(R.id.gb);
        subtitleView = itemView.findViewById(R.id.a1c);
        checkView = itemView.findViewById(R.id.a1f);
        selectableIconView = itemView.findViewById(R.id.a1d);
        badgeView = itemView.findViewById(R.id.a1e);
    }

    @Override
    public void bindData(ItemBean data, int position) {
        // A zero icon resource hides the icon instead of showing an empty image.
        if (data.getIconRes() == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(data.getIconRes());
        }

        titleView.setText(data.getTitle());
        // The badge is hidden first and shown again only for type 6.
        badgeView.setVisibility(View.GONE);
        checkView.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);

        // Type 3 shows the selectable icon in place of the check, with its selected state matching
        // the item. Type 6 shows the badge. Other types show the check only when the item is
        // selected. INVISIBLE keeps the selectable icon's space in the row, whereas GONE would
        // remove it.
        if (data.getType() == 3) {
            checkView.setVisibility(View.GONE);
            selectableIconView.setVisibility(View.VISIBLE);
            selectableIconView.setSelected(data.isSelected());
        } else if (data.getType() == 6) {
            checkView.setVisibility(View.GONE);
            badgeView.setVisibility(View.VISIBLE);
            selectableIconView.setVisibility(View.INVISIBLE);
        } else {
            checkView.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
            selectableIconView.setVisibility(View.INVISIBLE);
        }

        // TextUtils.isEmpty treats null and an empty string the same way, so the subtitle is
        // hidden for both.
        if (TextUtils.isEmpty(data.getSubtitle())) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(data.getSubtitle());
        }
    }
}
