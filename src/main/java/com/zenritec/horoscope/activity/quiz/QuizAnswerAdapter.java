/*
 * Recycler adapter for one question's answer options that tracks a single selected position and
 * binds each row through QuizQuestionHolder with a flag saying whether it is the chosen one.
 */
package com.zenritec.horoscope.activity.quiz;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zenritec.horoscope.adapter.BaseRecyclerAdapter;
import com.zenritec.horoscope.entity.model.horoscope.QuizQuestionBean;
import com.zenritec.horoscope.widget.holder.QuizQuestionHolder;

class QuizAnswerAdapter extends BaseRecyclerAdapter<QuizQuestionBean.QuizOption> {

    /**
     * -1 means nothing is selected, since no row position matches it in bindItem.
     */
    private int selectedIndex = -1;

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new QuizQuestionHolder(parent);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException {
        if (holder instanceof QuizQuestionHolder) {
            QuizQuestionHolder questionHolder = (QuizQuestionHolder) holder;
            questionHolder.bindSelected(getItemAt(position), position == selectedIndex);
        }
    }

    /**
     * Rebinds every row rather than only the old and new positions, so the previous highlight is
     * cleared as well. Passing -1 clears the selection.
     */
    void selectAnswer(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

}
