/*
 * Lists the quiz topics of one subject in a RecyclerView, filled from an activity-scoped
 * QuizSubjectViewModel. A tap on a topic opens QuizQuestionActivity with the topics the view model
 * returns for that id, and logs a click. Each time the fragment becomes visible, a list-view event
 * is logged with the subject name and id.
 */
package com.zenritec.horoscope.activity.quiz;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.adapter.BaseRecyclerAdapter;
import com.zenritec.horoscope.adapter.ItemClickHelper;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.QuizSubjectViewModel;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.QuizSubjectBean;
import com.zenritec.horoscope.widget.holder.QuizTopicHolder;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.List;

public class QuizSubjectFragment extends TimedFragment implements ItemClickHelper.OnItemClickListener {

    private int subjectId;
    private QuizSubjectViewModel viewModel;

    /**
     * Every row uses QuizTopicHolder, whatever the view type.
     */
    private BaseRecyclerAdapter<BaseCard> adapter = new BaseRecyclerAdapter<BaseCard>() {
        @Override
        protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new QuizTopicHolder(parent);
        }
    };
    private String subjectName;

    public static QuizSubjectFragment newInstance(int subjectId, String subjectName) {
        QuizSubjectFragment fragment = new QuizSubjectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_subject", subjectId);
        bundle.putString("key_subject_name", subjectName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ci, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.qb);
        recyclerView.setAdapter(adapter);
        ItemClickHelper itemClick = new ItemClickHelper(recyclerView, adapter);
        itemClick.setOnItemClickListener(this);
        // Runs after the adapter and click helper are set up, so arriving items are shown and
        // clickable.
        loadSubjects();
        return view;
    }

    private void loadSubjects() {
        assert getArguments() != null;
        // The id defaults to 0 when it is missing from the arguments.
        subjectId = getArguments().getInt("key_subject", 0);
        subjectName = getArguments().getString("key_subject_name");
        assert getActivity() != null;
        // The view model is shared at activity level, so onItemClick can later ask it for topics
        // by id.
        viewModel = ViewModelProviders.of(getActivity()).get(QuizSubjectViewModel.class);
        viewModel.getTopicOptions(subjectId).observe(getViewLifecycleOwner(), new Observer<List<BaseCard>>() {
            @Override
            public void onChanged(List<BaseCard> baseCards) {
                // Null or empty results leave the adapter's current items as they are.
                if (baseCards == null || baseCards.isEmpty()) {
                    return;
                }

                adapter.setItems(baseCards);
            }
        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        StatisticsUploader.getInstance()
                .newBuilder("f000_quiz_list")
                .setLabel(subjectName)
                .setValue(String.valueOf(subjectId))
                .upload();
    }

    @Override
    public void onItemClick(RecyclerView parent, View itemView, int position, long id) {
        // Casts the tapped card to a topic. A null item does nothing and logs nothing.
        QuizSubjectBean.QuizTopicBean topic = (QuizSubjectBean.QuizTopicBean) adapter.getItemAt(position);
        if (topic != null) {
            QuizQuestionActivity.start(getActivity(), viewModel.getTopics(topic.getTopicId()));
            StatisticsUploader.getInstance()
                    .newBuilder("c000_quiz_list")
                    .setLabel(subjectName)
                    .setValue(String.valueOf(subjectId))
                    .upload();
        }
    }
}
