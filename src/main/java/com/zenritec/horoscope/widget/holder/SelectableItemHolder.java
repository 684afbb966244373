/*
 * Binds a HoroscopeTreeNode into a selectable row. The check icon's selected state follows the
 * node's expanded flag, and the icon is shown only for nodes with children. Type 5 nodes get no
 * divider and a disabled title.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.entity.model.horoscope.HoroscopeTreeNode;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class SelectableItemHolder extends BaseHolder<HoroscopeTreeNode> {

    private TextView titleText;
    private ImageView checkIcon;
    private View divider;

    public SelectableItemHolder(ViewGroup parent) {
        super(parent, R.layout.gv);
    }

    @Override
    public void initView(View itemView) {
        titleText = (TextView) itemView.findViewById(R.id.rl);
        checkIcon = (ImageView) itemView.findViewById(R.id.a23);
        divider = itemView.findViewById(R.id.g3);
    }

    @Override
    public void bindData(HoroscopeTreeNode node, int position) {
        checkIcon.setSelected(node.isExpanded());
        titleText.setText(node.getName());
        // For type 5 the divider is removed and the title is disabled; every other type gets a
        // visible divider and an enabled title.
        divider.setVisibility(5 == node.getType() ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the icon's space, so titles line up between nodes with
        // and without children.
        checkIcon.setVisibility(node.getChildCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        titleText.setEnabled(5 != node.getType());
    }
}
