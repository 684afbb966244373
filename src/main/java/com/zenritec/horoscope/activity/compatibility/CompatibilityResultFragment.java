/*
 * Shows the compatibility report. It observes the activity-scoped CompatibilityViewModel's result
 * list and fills a RecyclerView with those cards, followed by guide cards and a FaceHeaderItem.
 * Scrolling to the end sets a flag; if that flag is set and the activity is finishing when this
 * fragment pauses, a user interaction is reported to RateDialogHelper. The fragment also serves as
 * the face-action listener: the primary action finishes the activity, the secondary returns to the
 * picker through the activity's back handling, and each uploads a statistics event.
 */
package com.zenritec.horoscope.activity.compatibility;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.engine.stats.RateDialogHelper;
import com.zenritec.horoscope.engine.stats.RecommendCards;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.CompatibilityViewModel;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceHeaderItem;
import com.zenritec.horoscope.widget.CustomRecyclerView;
import com.zenritec.horoscope.widget.holder.FaceActionsHolder;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class CompatibilityResultFragment extends TimedFragment
        implements FaceActionsHolder.OnFaceActionListener {

    public static CompatibilityResultFragment newInstance() {
        return new CompatibilityResultFragment();
    }

    private CompatibilityResultAdapter adapter;
    /**
     * Set once the list reaches its end and never cleared for this instance.
     */
    private boolean reachedEnd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ci, container, false);
        CustomRecyclerView recyclerView = (CustomRecyclerView) rootView.findViewById(R.id.qb);
        adapter = new CompatibilityResultAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        setupScrollListener(recyclerView);

        observeResults();

        StatisticsUploader.getInstance().newBuilder("f000_compatibility_result").upload();
        return rootView;
    }

    private void observeResults() {
        assert getActivity() != null;
        CompatibilityViewModel viewModel = ViewModelProviders.of(getActivity()).get(CompatibilityViewModel.class);
        // The fragment is the lifecycle owner, so callbacks stop once it is destroyed. LiveData
        // hands the current list to a new observer, which fills the report as soon as the activity
        // adds this fragment.
        viewModel.getCompatibilityResult().observe(this, new Observer<List<BaseCard>>() {
            @Override
            public void onChanged(List<BaseCard> baseCards) {
                if (baseCards != null && !baseCards.isEmpty()) {
                    // Copied into a new raw list so the extra rows of other types never enter the
                    // view model's own list.
                    List cardList = new ArrayList<>(baseCards);
                    cardList.addAll(RecommendCards.buildGuideCards("8"));
                    cardList.add(new FaceHeaderItem());
                    adapter.setItems(cardList);
                }
            }
        });
    }

    private void setupScrollListener(CustomRecyclerView recyclerView) {
        recyclerView.setOnScrollToEndListener(new CustomRecyclerView.OnScrollToEndListener() {
            @Override
            public void onScrollToEnd() {
                reachedEnd = true;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // isFinishing separates leaving the activity from other pauses, such as moving to the
        // background. For example, a primary click after reaching the end triggers the report,
        // while pausing without scrolling does not.
        if (getActivity() != null && reachedEnd && getActivity().isFinishing()) {
            RateDialogHelper.onUserInteraction("exit_zodiac_compat_report");
        }
    }

    @Override
    protected String getPageName() {
        return "t000_compatibility_report";
    }

    @Override
    public void onPrimaryClick() {
        getActivity().finish();
        StatisticsUploader.getInstance().newBuilder("c000_compatibility_done").upload();
    }

    @Override
    public void onSecondaryClick() {
        // The activity's onBackPressed shows the picker again and pops this page, which gives a
        // retest.
        getActivity().onBackPressed();
        StatisticsUploader.getInstance().newBuilder("c000_compatibility_retest").upload();
    }
}
