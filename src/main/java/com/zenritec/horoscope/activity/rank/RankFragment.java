/*
 * Shows one face-score ranking list, chosen by the "rank_type" argument, as a paged grid with a
 * header for the current user's own entry. initData gets FaceRankViewModel, asks it for page 0 and
 * for the user's entry, and registers the observers once. The list observer fills the adapter or
 * appends to it. The two status observers switch between the loading, error and content views, and
 * the user observer fills the header. Scrolling to the end asks for the next page through
 * loadMoreListener, gated by canLoadMore and reachedEnd. EventBus events and the retry button
 * restart loading from page 0, and screens and taps upload statistics events tagged with rankType.
 */
package com.zenritec.horoscope.activity.rank;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.activity.face.scan.take_photo.FaceTakePhotoActivity;
import com.zenritec.horoscope.activity.forecast.FullScreenPicActivity;
import com.zenritec.horoscope.adapter.BaseRecyclerAdapter;
import com.zenritec.horoscope.adapter.ItemClickHelper;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.FaceRankViewModel;
import com.zenritec.horoscope.entity.ad.BlankBean;
import com.zenritec.horoscope.entity.ad.ValueBean;
import com.zenritec.horoscope.entity.model.horoscope.FaceRankItem;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.widget.CustomRecyclerView;
import com.zenritec.horoscope.widget.LoadingView;
import com.zenritec.horoscope.widget.holder.ArticleImageHolder;
import com.zenritec.horoscope.widget.holder.BaseHolder;
import com.zenritec.horoscope.widget.holder.EmptyHolder;
import com.zenritec.horoscope.widget.holder.ImageTextHolder;
import com.zenritec.horoscope.widget.holder.RefreshHolder;
import com.zenritec.horoscope.widget.holder.UserItemHolder;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.net.HttpURLConnection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankFragment extends TimedFragment implements View.OnClickListener, ItemClickHelper.OnItemClickListener {
    private ConstraintLayout contentLayout;
    private CustomRecyclerView recyclerView;
    private ViewGroup errorLayout;
    private LoadingView loadingView;

    private TextView titleText;
    private TextView nameText;
    private ImageView avatarImage;
    private TextView descText;
    private ImageView backToTopButton;

    /**
     * Ranking type read from the arguments and sent with every load and statistics event;
     * onVisible replaces 0 with 1, and later loads use that value too.
     */
    private int rankType;
    /**
     * Set true each time the list LiveData delivers and false once a next-page request starts, so
     * only one scroll-triggered request is pending at a time.
     */
    private boolean canLoadMore;
    /**
     * Set when an empty page arrives and cleared when a page starting at rank "1" arrives; while
     * it is set, scrolling to the end loads nothing.
     */
    private boolean reachedEnd;
    /**
     * True after a page whose first item has rank "1" has been shown; clickRefreshEvent only
     * reloads while it is set, and then clears it.
     */
    private boolean hasRankedUser;

    private FaceRankViewModel viewModel;
    private FaceRankItem userInfo;

    /**
     * Next page number to request: loadFirstPage asks for 0 and sets this to 1, and each
     * loadNextPage asks for the current value and then increments it, so pages run 0, 1, 2 and so
     * on.
     */
    private int pageIndex = 0;
    private CustomRecyclerView.OnLoadMoreListener loadMoreListener = new CustomRecyclerView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The footer added here is removed by the list observer when the page arrives, and
            // canLoadMore stays false until then, so repeated end-of-list callbacks during a load
            // are ignored.
            if (canLoadMore && !reachedEnd) {
                adapter.addFooter();
                loadNextPage();
                canLoadMore = false;
                StatisticsUploader.getInstance()
                        .newBuilder("t000_rank_load")
                        .addParam(String.valueOf(rankType))
                        .upload();
            }
        }
    };

    /**
     * Shows the back-to-top button while the list reports the tab as hidden, and hides it when the
     * tab shows again.
     */
    private CustomRecyclerView.OnScrollbackTabShowListener scrollbackListener = new CustomRecyclerView.OnScrollbackTabShowListener() {
        @Override
        public void onHideTab() {
            backToTopButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onShowTab() {
            backToTopButton.setVisibility(View.GONE);
        }
    };

    private BaseRecyclerAdapter<FaceRankItem> adapter = new BaseRecyclerAdapter<FaceRankItem>() {
        @Override
        protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int category) {
            BaseHolder holder;
            // Only categories 45 to 48 and 50 get a holder. showRankItems and the empty-list
            // branch set 46, 47, 48 and 50 on the items they build, and any other value gives a
            // null holder.
            switch (category) {
                case 45:
                    holder = new UserItemHolder(parent);
                    break;
                case 46:
                    holder = new ImageTextHolder(parent);
                    break;
                case 47:
                    holder = new ArticleImageHolder(parent);
                    break;
                case 48:
                    holder = new RefreshHolder(parent, rankType);
                    break;
                case 50:
                    holder = new EmptyHolder(parent);
                    break;
                default:
                    holder = null;
                    break;
            }
            return holder;
        }
    };

    /**
     * The type is stored under "rank_type", which initData reads back each time the view is
     * created.
     */
    public static RankFragment newInstance(int type) {
        RankFragment fragment = new RankFragment();
        Bundle args = new Bundle();
        args.putInt("rank_type", type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before initData, because loadFirstPage inside initData already uses
        // contentLayout and loadingView.
        View root = inflater.inflate(R.layout.dc, container, false);
        initViews(root);
        initData();
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration lasts from onCreate to onDestroy, so it spans any number of view
        // recreations.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (rankType == 0) {
            rankType = 1;
        }
        StatisticsUploader.getInstance()
                .newBuilder("f000_rank_list")
                .addParam(String.valueOf(rankType))
                .upload();
    }

    private void initViews(View view) {
        contentLayout = view.findViewById(R.id.sq);
        loadingView = view.findViewById(R.id.hz);
        errorLayout = view.findViewById(R.id.st);
        backToTopButton = view.findViewById(R.id.su);

        // The retry button, the header and the back-to-top button all go to onClick, which tells
        // them apart by view id.
        view.findViewById(R.id.zb).setOnClickListener(this);
        view.findViewById(R.id.ss).setOnClickListener(this);
        backToTopButton.setOnClickListener(this);

        initRecyclerView(view);
        initHeader(view);
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.sr);
        // Three columns: with the span lookup below, items 0 to 2 fill the first row at one span
        // each, and each later item takes all three spans; showRankItems orders the first three
        // items for that row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the first three items share one row, the rest take a full row each
                return position < 3 ? 1 : 3;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(loadMoreListener);
        recyclerView.setOnScrollbackTabShowListener(scrollbackListener);

        // Item taps reach onItemClick with the adapter position.
        new ItemClickHelper(recyclerView, adapter).setOnItemClickListener(this);

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                // Logs a refresh-row impression each time a RefreshHolder view is attached, so
                // scrolling the row back into view logs it again.
                if (holder instanceof RefreshHolder) {
                    StatisticsUploader.getInstance()
                            .newBuilder("f000_rank_refresh")
                            .addParam(String.valueOf(rankType))
                            .upload();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    private void initHeader(View view) {
        ViewGroup headerLayout = view.findViewById(R.id.ss);
        titleText = view.findViewById(R.id.a28);
        nameText = view.findViewById(R.id.a24);
        avatarImage = view.findViewById(R.id.a25);
        descText = view.findViewById(R.id.a27);

        headerLayout.setBackgroundColor(HoroscopeApp.getInstance().getResources().getColor(R.color.g8));
        view.findViewById(R.id.a29).setVisibility(View.GONE);
        // The title is made visible and clickable; onClick sends a tap on it to the photo-taking
        // screen.
        titleText.setVisibility(View.VISIBLE);
        titleText.setOnClickListener(this);
        headerLayout.setOnClickListener(this);
    }

    private void initData() {
        if (getArguments() != null) {
            rankType = getArguments().getInt("rank_type");
        }

        // onCreateView can run again for the same fragment while the viewModel field is still set.
        // The observers are bound to the fragment's own lifecycle, so registering them again would
        // deliver each update twice. Loading, however, restarts on every view creation.
        boolean firstView = viewModel == null;
        // ViewModelProviders keys the model to this fragment, so a recreated view gets the same
        // FaceRankViewModel and its current data.
        viewModel = ViewModelProviders.of(this).get(FaceRankViewModel.class);

        loadFirstPage();
        loadRankInfo();
        if (firstView) {
            observeNetworkStatus();
            observeRankList();
            observeLoadStatus();
            observeUserInfo();
        }
    }

    private void observeUserInfo() {
        viewModel.getRankItem().observe(this, new Observer<FaceRankItem>() {
            @Override
            public void onChanged(FaceRankItem item) {
                // Kept so that a header tap can open the image; null means the user has no ranked
                // entry.
                userInfo = item;
                String eventId;

                if (userInfo != null) {
                    FaceLog.info("RankPagerFragement", "有用户数据");
                    avatarImage.setVisibility(View.VISIBLE);
                    nameText.setVisibility(View.VISIBLE);
                    // 头像
                    Glide.with(HoroscopeApp.getInstance())
                            .load(userInfo.getFaceImg())
                            .into(avatarImage);

                    // 头像上方的提示语
                    titleText.setText(R.string.di);
                    // 用户的名次
                    nameText.setText(userInfo.getRank());
                    // 用户的评分
                    descText.setText(userInfo.getFaceScore());

                    eventId = "f000_rank_retry";
                } else {
                    FaceLog.info("RankPagerFragement", "用户数据为空");
                    // 用户没有头像，隐藏掉
                    avatarImage.setVisibility(View.GONE);
                    // 用户没有名次,隐藏掉
                    nameText.setVisibility(View.GONE);
                    titleText.setText(R.string.df);

                    eventId = "f000_rank_join";
                    // Without an entry, the description depends on the type: one string for type 1
                    // and another for every other type.
                    if (rankType == 1) {
                        descText.setText(R.string.mz);
                    } else {
                        descText.setText(R.string.n0);
                    }
                }

                // The event id records which header variant was shown: "f000_rank_retry" with an
                // entry, "f000_rank_join" without one.
                StatisticsUploader.getInstance().newBuilder(eventId)
                        .addParam(String.valueOf(rankType))
                        .upload();
            }
        });
    }

    private void observeRankList() {
        viewModel.getRankList().observe(this, new Observer<List<FaceRankItem>>() {
            @Override
            public void onChanged(List<FaceRankItem> items) {
                // Any delivery, even an empty one, ends the pending page load: the footer is
                // removed and scroll loading is allowed again.
                canLoadMore = true;
                adapter.removeFooter();

                // A null or empty page marks the end of the list. One category-50 item is added
                // for EmptyHolder, and containsItem is checked first so repeated empty pages do
                // not keep adding placeholders.
                if (items == null || items.size() == 0) {
                    FaceRankItem empty = new FaceRankItem();
                    empty.setCategory(50);
                    if (!adapter.containsItem(empty)) {
                        adapter.addItem(empty);
                    }
                    reachedEnd = true;
                } else {
                    // A page whose first item has rank "1" is taken as a fresh first page. The
                    // adapter is emptied so the branch below lays the page out through
                    // showRankItems, and reachedEnd is reset so scrolling can load again.
                    if (items.get(0).getRank().equals("1")) {
                        adapter.clearItems();
                        hasRankedUser = true;
                        reachedEnd = false;
                    }
                    // Otherwise the page is appended after the items already shown.
                    if (adapter.getItemCount() == 0) {
                        showRankItems(items);
                    } else {
                        adapter.removeFooter();
                        adapter.addItems(items);
                    }
                }
            }
        });
    }

    /**
     * Lays out a first page for the grid. The top item gets category 46, the second and third get
     * 47, and the second is moved to the front so the top item sits in the middle of the
     * three-column row. For [A, B, C, D, E] the result is [B, A, C, R, D, E], with R a new refresh
     * row.
     */
    private void showRankItems(List<FaceRankItem> items) {
        if (items.size() > 0) {
            items.get(0).setCategory(46);
        }
        if (items.size() > 1) {
            items.get(1).setCategory(47);
            FaceRankItem tempItem = items.get(1);
            items.remove(1);
            items.add(0, tempItem);
        }
        if (items.size() > 2) {
            items.get(2).setCategory(47);
        }

        // The category-48 refresh row is inserted at index 3 so it starts the full-width rows, and
        // only when more than three items exist. The passed list itself is changed and handed to
        // the adapter.
        FaceRankItem refreshItem = new FaceRankItem();
        refreshItem.setCategory(48);

        if (items.size() > 3) {
            items.add(3, refreshItem);
        }

        adapter.setItems(items);
    }

    /**
     * The detail status and the rank status both feed updateLoadingState, so whichever reports
     * last decides whether the error view or the content shows.
     */
    private void observeLoadStatus() {
        viewModel.getDetailStatus().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                updateLoadingState(status);
            }
        });
    }

    private void observeNetworkStatus() {
        viewModel.getRankStatus().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                updateLoadingState(status);
            }
        });
    }

    /**
     * Any status other than HTTP 200 hides the content and shows the error layout with its retry
     * button; the loading view is hidden in both cases.
     */
    private void updateLoadingState(Integer status) {
        loadingView.setVisibilityState(false);

        if (status == HttpURLConnection.HTTP_OK) {
            errorLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the content and shows loading until a status arrives, then resets paging so the next
     * scroll load asks for page 1.
     */
    private void loadFirstPage() {
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibilityState(true);

        viewModel.loadRank(rankType, 0);
        pageIndex = 1;
    }

    private void loadNextPage() {
        viewModel.loadRank(rankType, pageIndex);
        pageIndex++;
    }

    private void loadRankInfo() {
        viewModel.loadRankItem(rankType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ss:
                // The header only opens the full-screen image once userInfo is set.
                if (userInfo != null) {
                    FullScreenPicActivity.start(getContext(), userInfo.getFaceImg());
                }
                break;
            case R.id.su:
                recyclerView.smoothScrollToPosition(0);
                break;
            case R.id.zb:
                // isFastClick filters rapid repeated taps. A retry reloads both page 0 and the
                // user's entry, the same as a BlankBean event.
                if (!DeviceUtils.isFastClick()) {
                    errorLayout.setVisibility(View.GONE);
                    loadingView.setVisibilityState(true);
                    refreshAllRank(null);
                }
                break;
            case R.id.a28:
                // 尝试去读脸
                ScanInfo scanInfo = new ScanInfo();
                scanInfo.setStatus(8);
                FaceTakePhotoActivity.launch(getContext(), scanInfo);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // Only the photo-bearing categories 45 to 47 react; refresh rows and the empty row ignore
        // taps here.
        FaceRankItem item = adapter.getItemAt(position);
        switch (item.getCategory()) {
            case 45:
            case 46:
            case 47:
                FullScreenPicActivity.start(getContext(), item.getFaceImg());
                StatisticsUploader.getInstance()
                        .newBuilder("c000_rank_photo")
                        .addParam(String.valueOf(rankType))
                        .upload();
                break;
            default:
                break;
        }
    }

    /**
     * Reloads only when the event value equals this fragment's rankType and a first page has been
     * shown. Clearing hasRankedUser ignores further events until the next page starting at rank
     * "1" arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clickRefreshEvent(ValueBean value) {
        if (value.getValue() == rankType && hasRankedUser) {
            loadFirstPage();
            hasRankedUser = false;
        }
    }

    /**
     * Runs on the main thread for any BlankBean posted on the default bus. The retry button also
     * calls it directly with null, which works because the argument is never read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAllRank(BlankBean blankBean) {
        loadFirstPage();
        loadRankInfo();
    }

}
