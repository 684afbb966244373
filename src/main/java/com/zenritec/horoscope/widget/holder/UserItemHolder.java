/*
 * Shows one ranking entry with its avatar, rank and face score. It marks the entry as the current
 * user's own when the item's aid equals the id from UserIdProvider. That id is read once per
 * holder.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.user.UserIdProvider;
import com.bumptech.glide.Glide;
import com.zenritec.horoscope.entity.model.horoscope.FaceRankItem;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class UserItemHolder extends BaseHolder<FaceRankItem> {

    private TextView nameText;
    private ImageView avatarImage;
    private TextView subtitleText;
    private ImageView selectedIcon;
    /**
     * Read once in the constructor from the parent's context and reused on every bind.
     */
    private String currentUserId;

    public UserItemHolder(ViewGroup parent) {
        super(parent, R.layout.gw);
        currentUserId = UserIdProvider.getUserId(parent.getContext());
    }

    @Override
    public void initView(View itemView) {
        nameText = (TextView) itemView.findViewById(R.id.a24);
        avatarImage = (ImageView) itemView.findViewById(R.id.a25);
        subtitleText = (TextView) itemView.findViewById(R.id.a27);
        selectedIcon = (ImageView) itemView.findViewById(R.id.a29);
    }

    @Override
    public void bindData(FaceRankItem data, int position) {
        Glide.with(avatarImage.getContext()).load(data.getFaceImg()).into(avatarImage);
        // The name view shows the rank value, and the subtitle view shows the face score.
        nameText.setText(data.getRank());
        subtitleText.setText(data.getFaceScore());
        // currentUserId is the receiver of equals, so it must be non-null; a null aid simply does
        // not match. The icon is set both ways so recycled rows do not keep an old mark.
        if (currentUserId.equals(data.getAid())){
            selectedIcon.setVisibility(View.VISIBLE);
        }else {
            selectedIcon.setVisibility(View.GONE);
        }
    }
}
