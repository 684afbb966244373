/*
 * Binds a luck card into an expandable row whose first position also shows a user header with an
 * avatar and a title. The parent's view lookup and binding run first. Then the header is shown or
 * hidden by position, and every row gets an icon and a subtitle line.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.entity.model.horoscope.LuckCard;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class UserInfoViewHolder extends ExpandableTextHolder<LuckCard> {

    private TextView titleView;
    private TextView subtitleView;
    private ImageView iconView;
    private ImageView avatarView;
    private ViewGroup userInfoLayout;

    public UserInfoViewHolder(ViewGroup parent) {
        super(parent, R.layout.g6);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        userInfoLayout = itemView.findViewById(R.id.cl_user_info);
        avatarView = itemView.findViewById(R.id.zz);
        titleView = itemView.findViewById(R.id.rl);
        iconView = itemView.findViewById(R.id.zy);
        subtitleView = itemView.findViewById(R.id.gb);
    }

    @Override
    public void bindData(LuckCard data, int position) {
        super.bindData(data, position);

        if (position == 0) {
            userInfoLayout.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.VISIBLE);

            // getId serves as the title's drawable resource id. Zero clears it, and a non-zero id
            // goes on the trailing side: the right for left-to-right, the left for right-to-left.
            int drawable = data.getId();
            if (drawable != 0) {
                if (!HoroscopeApp.isRtl()) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
                } else {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
                }
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // A null title clears any text a recycled view still has.
            if (data.getTitle() != null) {
                titleView.setText(data.getTitle());
            } else {
                titleView.setText("");
            }

        } else {
            // Other positions hide the header without resetting its title or drawable.
            userInfoLayout.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
        }

        // getVotes is used directly as the icon's drawable resource id.
        iconView.setImageResource(data.getVotes());

        // The subtitle and the rating are joined with a space, so subtitle S and rating 4 show as
        // S 4.
        final String text = data.getSubtitle() + " " + data.getRating();
        subtitleView.setText(text);
    }

    @Override
    public void onExpandClick(LuckCard item, View itemView) {
        // Expanding only toggles the text; no statistics event is sent here.
        expandableText.toggleState(item, itemView);
    }
}
