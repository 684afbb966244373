/*
 * Lists the sub-questions of one reading category as icon-and-text rows. When a row is tapped, it
 * sends the matching test and question indexes to the activity-scoped FaceReadViewModel. The
 * category comes from the enter index in the arguments: category 0 has four rows, category 1 has
 * three and category 2 has two, and any other index finds no list. onItemClick identifies a row by
 * its string resource and turns it into an index pair, then asks FaceQuestionActivity to lock its
 * pager. A page-view event is uploaded when the page becomes visible, and again on resume while it
 * is visible.
 */
package com.zenritec.horoscope.activity.face.read;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.adapter.BaseRecyclerAdapter;
import com.zenritec.horoscope.adapter.ItemClickHelper;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.FaceReadViewModel;
import com.zenritec.horoscope.entity.model.horoscope.Point2;
import com.zenritec.horoscope.utils.ScreenUtils;
import com.zenritec.horoscope.widget.decoration.SpacingItemDecoration;
import com.zenritec.horoscope.widget.holder.IconTextViewHolder;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadCategoryFragment extends TimedFragment implements ItemClickHelper.OnItemClickListener {

    protected BaseRecyclerAdapter<Point2> adapter = new BaseRecyclerAdapter<Point2>() {
        @Override
        protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new IconTextViewHolder(parent);
        }
    };

    /**
     * Keyed by enter index. Each row is a Point2 built from a drawable and a string resource, and
     * onItemClick compares its y against string resources.
     */
    private Map<Integer, List<Point2>> categories;
    /**
     * Category chosen through the arguments; it is also returned as the page type.
     */
    private int enterIndex;

    public static ReadCategoryFragment newInstance(int enterIndex) {
        ReadCategoryFragment fragment = new ReadCategoryFragment();
        Bundle args = new Bundle();
        args.putInt("key_enter", enterIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cs, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.ri);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SpacingItemDecoration(ScreenUtils.dpToPx(6.0F)));
        recyclerView.setAdapter(adapter);
        // The helper forwards row taps on this list to onItemClick.
        final ItemClickHelper helper = new ItemClickHelper(recyclerView, adapter);
        helper.setOnItemClickListener(this);
        loadData();
        return root;
    }

    private void loadData() {
        // The categories must exist before getCategoryItems reads them.
        initCategories();
        Bundle args = getArguments();
        // Without arguments the list stays empty and enterIndex stays 0.
        if (args != null) {
            enterIndex = args.getInt("key_enter");
            adapter.setItems(getCategoryItems());
        }
    }

    private void initCategories() {
        categories = new HashMap<>();
        List<Point2> loveQuestion = new ArrayList<>();
        List<Point2> familyQuestion = new ArrayList<>();
        List<Point2> wealthQuestion = new ArrayList<>();
        loveQuestion.add(new Point2(R.drawable.w4, R.string.iq));
        loveQuestion.add(new Point2(R.drawable.w6, R.string.is));
        loveQuestion.add(new Point2(R.drawable.w3, R.string.ip));
        loveQuestion.add(new Point2(R.drawable.w5, R.string.ir));
        categories.put(0, loveQuestion);

        familyQuestion.add(new Point2(R.drawable.we, R.string.ix));
        familyQuestion.add(new Point2(R.drawable.wc, R.string.iv));
        familyQuestion.add(new Point2(R.drawable.wd, R.string.iw));
        categories.put(1, familyQuestion);

        wealthQuestion.add(new Point2(R.drawable.wa, R.string.it));
        wealthQuestion.add(new Point2(R.drawable.wb, R.string.iu));
        categories.put(2, wealthQuestion);
    }


    @Override
    protected void onVisible() {
        super.onVisible();
        reportPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisibleToUser()) {
            reportPage();
        }
    }

    /**
     * The entrance is the 1-based category number when FaceQuestionActivity reports it is on its
     * first page, and 0 otherwise. Under any other activity nothing is uploaded.
     */
    public void reportPage() {
        Bundle args = getArguments();
        if (args != null) {
            enterIndex = args.getInt("key_enter");
            if (getActivity() != null && getActivity() instanceof FaceQuestionActivity) {
                if (((FaceQuestionActivity) getActivity()).isFirstPage()) {
                    StatisticsUploader.getInstance().newBuilder("f000_readsecond_page").setEntrance(String.valueOf(enterIndex + 1)).upload();
                } else {
                    StatisticsUploader.getInstance().newBuilder("f000_readsecond_page").setEntrance(String.valueOf(0)).upload();
                }
            }
        }
    }

    protected List<Point2> getCategoryItems() {
        // Returns null for an enter index outside 0 to 2.
        return categories.get(enterIndex);
    }

    @Override
    public int getPageType() {
        return enterIndex;
    }

    @Override
    public void onItemClick(RecyclerView parent, View v, int pos, long id) {
        int testIndex = 0;
        int questionIndex = 0;
        Point2 item = adapter.getItemAt(pos);
        if (item != null) {
            switch (item.y) {
                case R.string.iq:
                    testIndex = 0;
                    questionIndex = 0;
                    break;
                case R.string.is:
                    testIndex = 1;
                    questionIndex = 0;
                    break;
                case R.string.ip:
                    testIndex = 2;
                    questionIndex = 0;
                    break;
                case R.string.ir:
                    testIndex = 3;
                    questionIndex = 0;
                    break;
                case R.string.ix:
                    testIndex = 0;
                    questionIndex = 1;
                    break;
                case R.string.iv:
                    testIndex = 1;
                    questionIndex = 1;
                    break;
                case R.string.iw:
                    testIndex = 2;
                    questionIndex = 1;
                    break;
                case R.string.it:
                    testIndex = 0;
                    questionIndex = 2;
                    break;
                case R.string.iu:
                    testIndex = 1;
                    questionIndex = 2;
                    break;
            }
            // The pair is packed with the question index first and the test index second.
            List<Integer> indexes = new ArrayList<>();
            indexes.add(questionIndex);
            indexes.add(testIndex);
            ViewModelProviders.of(getActivity()).get(FaceReadViewModel.class).setIndexes(indexes);
            if (getActivity() != null && getActivity() instanceof FaceQuestionActivity) {
                ((FaceQuestionActivity) getActivity()).lockPager();
            }
        }
    }
}
