/*
 * Shows one quiz question from the shared FaceReadViewModel as a list of options, with a next
 * button and a custom scroll indicator. The test type and question index come from the arguments
 * set by newInstance. loadQuestion reads them and fetches the question from the activity's view
 * model, and each tap writes the chosen option back with updateItem. The next button is enabled
 * only while an option is selected, and it hands navigation to FaceQuestionActivity.exitToMain.
 * When the page becomes visible, it logs a page index computed from the test type and question.
 */
package com.zenritec.horoscope.activity.face.read;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.adapter.ItemClickHelper;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.FaceReadViewModel;
import com.zenritec.horoscope.entity.model.horoscope.QuizCard;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class FaceReadQuestionFragment extends TimedFragment implements View.OnClickListener, ItemClickHelper.OnItemClickListener {

    private RecyclerView optionList;

    private TextView nextButton;

    private TextView titleView;

    private View scrollTrack;

    private View scrollThumb;

    private FaceReadAdapter optionAdapter;

    private FaceReadViewModel viewModel;

    /**
     * Test type from the arguments; it is also returned as the page type, which the activity uses
     * to pick the title.
     */
    private int testType;

    private int questionIndex;

    /**
     * True only when the list content is taller than its view; the scroll listener moves the thumb
     * only then.
     */
    private boolean scrollable;

    private View scrollContainer;

    public static FaceReadQuestionFragment newInstance(int type, int question) {
        FaceReadQuestionFragment fragment = new FaceReadQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TEST", type);
        bundle.putInt("QUESTION", question);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.co, container, false);
        titleView = view.findViewById(R.id.qt);
        scrollTrack = view.findViewById(R.id.qv);
        scrollThumb = view.findViewById(R.id.qw);
        scrollContainer = view.findViewById(R.id.qx);
        optionList = view.findViewById(R.id.qu);
        nextButton = view.findViewById(R.id.qs);
        nextButton.setOnClickListener(this);

        optionAdapter = new FaceReadAdapter();
        optionList.setAdapter(optionAdapter);
        new ItemClickHelper(optionList, optionAdapter)
                .setOnItemClickListener(this);
        // The question must be loaded before the next button state is set, because that state
        // reads the restored selection.
        loadQuestion();
        setNextEnabled(optionAdapter.getSelectedPosition() != -1);
        // Scroll measurements are only valid after layout, so post sizes the thumb once the list
        // has been laid out.
        optionList.post(new Runnable() {
            @Override
            public void run() {
                updateScrollThumb();
            }
        });
        return view;
    }

    private void trackPageShown() {
        Bundle args = getArguments();
        if (args != null) {
            testType = getArguments().getInt("TEST");
            questionIndex = getArguments().getInt("QUESTION");
            if (getActivity() != null && getActivity() instanceof FaceQuestionActivity) {
                FaceQuestionActivity activity = (FaceQuestionActivity) getActivity();
                // When the page before this one is a category page, the logged value is the
                // question's overall index; otherwise 0 is logged.
                if (activity.isIntroAt(1)) {
                    int index = computeIndex(testType, questionIndex);
                    StatisticsUploader.getInstance().newBuilder("f000_readthird_page")
                            .setValue(String.valueOf(index))
                            .upload();
                } else {
                    StatisticsUploader.getInstance().newBuilder("f000_readthird_page")
                            .setValue(String.valueOf(0))
                            .upload();
                }
            }
        }
    }

    /**
     * Adds the question index to a start offset per test type: 1, 5 and 8 for types 0, 1 and 2.
     * For example, type 1 with question 2 gives 7; any other type gives 0 whatever the question.
     */
    public int computeIndex(int testType, int questionIndex) {
        int index = 0;
        switch (testType) {
            case 0:
                index = 1;
                index += questionIndex;
                break;
            case 1:
                index = 5;
                index += questionIndex;
                break;
            case 2:
                index = 8;
                index += questionIndex;
                break;
        }
        return index;
    }

    private void loadQuestion() {
        Bundle args = getArguments();
        if (args != null) {
            testType = getArguments().getInt("TEST");
            questionIndex = getArguments().getInt("QUESTION");
            QuizCard.QuizType.QuizQuestion question = null;
            if (getActivity() != null) {
                // The view model is scoped to the activity, so every page and FaceQuestionActivity
                // share the same answers.
                viewModel = ViewModelProviders.of(getActivity())
                        .get(FaceReadViewModel.class);
                question = viewModel.getSubItem(testType, questionIndex);
            }
            if (question != null) {
                titleView.setText(question.question);
                optionAdapter.setItems(question.options);
                // Restores the option saved in the model, so revisiting the page shows the earlier
                // choice.
                optionAdapter.setSelectedPosition(question.selectedIndex);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        optionList.addOnScrollListener(scrollListener);
    }

    @Override
    public void onPause() {
        optionList.removeOnScrollListener(scrollListener);
        super.onPause();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        trackPageShown();
        StatisticsUploader.getInstance().newBuilder("f000_continue_button")
                .upload();
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // The choice is saved in the shared model first, then shown in the list and used to enable
        // next.
        viewModel.updateItem(testType, questionIndex, position);
        optionAdapter.setSelectedPosition(position);
        setNextEnabled(optionAdapter.getSelectedPosition() != -1);
    }

    private void setNextEnabled(boolean enabled) {
        // In the disabled state the text stays white but becomes semi-transparent.
        nextButton.setTextColor(enabled ? 0xFFFFFFFF : 0x99FFFFFF);
        nextButton.setEnabled(enabled);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (scrollable) {
                // The thumb offset is the scrolled fraction of the scrollable distance times the
                // free track length. For example, offset 300 with range 1200 and extent 600 gives
                // 0.5, which moves a 100 px thumb 150 px down a 400 px track.
                float offset = 1.0f * recyclerView.computeVerticalScrollOffset();
                float range = offset / (recyclerView.computeVerticalScrollRange()
                        - recyclerView.computeVerticalScrollExtent());
                scrollThumb.setTranslationY(range * (scrollTrack.getHeight() - scrollThumb.getHeight()));
            }
        }
    };

    private void updateScrollThumb() {
        int offset = optionList.computeVerticalScrollOffset();
        int range = optionList.computeVerticalScrollRange();
        int extent = optionList.computeVerticalScrollExtent();
        // Equal range and extent means all options fit, so the indicator is hidden.
        if (range == extent) {
            scrollable = false;
            scrollTrack.setVisibility(View.GONE);
            scrollThumb.setVisibility(View.GONE);
        } else {
            scrollable = true;
            scrollTrack.setVisibility(View.VISIBLE);
            scrollThumb.setVisibility(View.VISIBLE);
            // Thumb height is half the visible fraction of the track; for example, extent 600,
            // range 1200 and a 400 px track give 100 px.
            scrollThumb.getLayoutParams().height = (int) (0.5f * extent / range * scrollTrack.getHeight());
            scrollThumb.requestLayout();
            // A nonzero starting offset places the thumb right away instead of waiting for the
            // next scroll.
            if (offset > 0) {
                scrollThumb.setTranslationY(1.0f * offset / (range - extent)
                        * (scrollTrack.getHeight() - scrollThumb.getHeight()));
            }
        }
    }

    @Override
    public int getPageType() {
        return testType;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qs:
                if (getActivity() != null && getActivity() instanceof FaceQuestionActivity) {
                    FaceQuestionActivity activity = (FaceQuestionActivity) getActivity();
                    // exitToMain moves to the next page or, on the last one, shows the exit ad or
                    // opens the main screen.
                    activity.exitToMain();
                }
                StatisticsUploader.getInstance().newBuilder("c000_continue_button")
                        .upload();
                break;
        }
    }
}
