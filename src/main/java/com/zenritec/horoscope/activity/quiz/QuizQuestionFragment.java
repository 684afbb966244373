/*
 * One quiz question page inside the topic pager. It reads the topic id, question index and topic
 * name from its arguments and looks the question up in the QuizQuestionViewModel scoped to the
 * host activity, which all question pages and the result page share. It then shows the title,
 * progress text and options. Picking an option stores it in the view model, highlights it and,
 * after a short delay, asks the host to move forward. The back and next buttons call the host's
 * navigation methods and upload a stats event.
 */
package com.zenritec.horoscope.activity.quiz;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.adapter.ItemClickHelper;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.QuizQuestionViewModel;
import com.zenritec.horoscope.entity.model.horoscope.QuizQuestionBean;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class QuizQuestionFragment extends TimedFragment implements View.OnClickListener, ItemClickHelper.OnItemClickListener {
    private QuizAnswerAdapter answerAdapter;
    private TextView questionView;
    private TextView nextQuestionView;
    private ImageView nextButton;
    private ImageView backButton;
    private int topicId;
    private int questionIndex;
    private String topicName;
    private QuizQuestionViewModel viewModel;
    private QuizQuestionActivity host;
    /**
     * Guards against double taps. It is set on the first option click and cleared each time the
     * page becomes visible, so one pick per visit triggers a move.
     */
    private boolean answered;

    public static QuizQuestionFragment newInstance(int topicId, int questionIndex, String topicName) {
        QuizQuestionFragment fragment = new QuizQuestionFragment();

        Bundle args = new Bundle();
        args.putInt("TOPIC_ID", topicId);
        // The index is stored under "QUESTION_ID", and loadQuestion reads it back with the same
        // key.
        args.putInt("QUESTION_ID", questionIndex);
        args.putString("TOPIC_NAME", topicName);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.d9, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.qu);
        questionView = (TextView) rootView.findViewById(R.id.qt);

        backButton = (ImageView) rootView.findViewById(R.id.sl);
        nextButton = (ImageView) rootView.findViewById(R.id.sm);
        // Stays disabled until loadQuestion finds a stored answer or the delayed click handler
        // enables it.
        nextButton.setEnabled(false);
        nextQuestionView = (TextView) rootView.findViewById(R.id.sk);

        answerAdapter = new QuizAnswerAdapter();
        recyclerView.setAdapter(answerAdapter);

        ItemClickHelper helper = new ItemClickHelper(recyclerView, answerAdapter);
        helper.setOnItemClickListener(this);

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // The cast requires the host to be QuizQuestionActivity; any other host throws
        // ClassCastException.
        host = (QuizQuestionActivity) getActivity();

        loadQuestion();
        return rootView;
    }

    private void loadQuestion() {
        assert getArguments() != null;
        topicId = getArguments().getInt("TOPIC_ID");
        questionIndex = getArguments().getInt("QUESTION_ID");
        topicName = getArguments().getString("TOPIC_NAME");

        // Scoped to the host activity rather than this fragment, so stored answers outlive page
        // changes and QuizResultFragment can read them.
        viewModel = ViewModelProviders.of(host).get(QuizQuestionViewModel.class);
        QuizQuestionBean question = viewModel.findQuestion(topicId, questionIndex);
        if (question != null) {
            questionView.setText(question.getTitle());
            // Progress is formatted with a 1-based position, so index 0 is passed as 1.
            nextQuestionView.setText(viewModel.formatProgress(topicId, questionIndex + 1));

            // Back is disabled on the first question, and next is enabled only once an answer
            // exists (selectedIndex >= 0).
            backButton.setEnabled(questionIndex > 0);
            nextButton.setEnabled(question.selectedIndex >= 0);
            answerAdapter.setItems(question.getOptions());
            // Restores a previously stored answer when the page is rebuilt, or -1 for none.
            answerAdapter.selectAnswer(question.selectedIndex);
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View itemView, final int position, long id) {
        if (answered) return;

        answered = true;
        // The answer is saved in the view model before the highlight, so it is kept even if the
        // page is left during the delay.
        viewModel.setQuestionValue(topicId, questionIndex, position);
        answerAdapter.selectAnswer(position);

        // Short delay so the selected answer is shown before moving on
        nextButton.postDelayed(new Runnable() {

            @Override
            public void run() {
                nextButton.setEnabled(true);
                // Moves the host to the next page, or opens MainActivity when the layout cannot go
                // forward.
                host.openMainIfIncomplete();
            }

        }, 200L);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        answered = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sl:
                host.finishIfAllAnswered();
                logEvent("c000_quiz_b");
                break;
            case R.id.sm:
                host.openMainIfIncomplete();
                logEvent("c000_quiz_n");
                break;
            default:
                break;
        }
    }

    /**
     * Uploads the action with the topic name as label and the topic id as a string value; for
     * example, topic 12 gives "12".
     */
    private void logEvent(String action) {
        StatisticsUploader.getInstance().newBuilder(action)
                .setLabel(topicName).setValue("" + topicId).upload();
    }
}
