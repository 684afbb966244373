/*
 * Shows, in a list, the answer the user picked for one question of one test, followed by an
 * EmptyCard. It observes the activity-scoped FaceReadViewModel, so the list refreshes when that
 * answer changes. A bottom banner ad for module 4130 arrives through EventBus events, which show
 * or hide it and change the list's bottom padding to make room. Statistics events are uploaded
 * each time the page becomes visible, and at most once per resume when the EmptyCard scrolls into
 * view. The fragment registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.zenritec.horoscope.activity.face.read;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.adapter.BaseRecyclerAdapter;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.FaceReadViewModel;
import com.zenritec.horoscope.entity.ad.MartCloseEvent;
import com.zenritec.horoscope.entity.adevent.AdClickEvent;
import com.zenritec.horoscope.entity.adevent.AdCloseEvent;
import com.zenritec.horoscope.entity.adevent.AdLoadedEvent;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.EmptyCard;
import com.zenritec.horoscope.entity.model.horoscope.QuizCard;
import com.zenritec.horoscope.entity.model.horoscope.WidgetCard;
import com.zenritec.horoscope.utils.AdUtils;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.ScreenUtils;
import com.zenritec.horoscope.widget.MartWebView;
import com.zenritec.horoscope.widget.ad.AdCustomView;
import com.zenritec.horoscope.widget.holder.AdViewHolder;
import com.zenritec.horoscope.widget.holder.BaseHolder;
import com.zenritec.horoscope.widget.holder.MartFooterHolder;
import com.zenritec.horoscope.widget.holder.NoteViewHolder;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionResultFragment extends TimedFragment {
	/**
	 * Test index read from the arguments. The value 3 marks the luck test, and the same value is
	 * returned as the page type.
	 */
	private int testIndex;
	private AdCustomView adView;
	private RecyclerView recyclerView;
	private List<BaseCard> items;
	/**
	 * Assigned only in reportEntrance; setupQuestion uses a local variable of the same name.
	 */
	private int questionIndex;
	/**
	 * Decides whether onVisible appends the web ad card.
	 */
	private boolean adEnabled;
	/**
	 * Non-null once the web ad card has been appended, which stops onVisible from adding it a
	 * second time.
	 */
	private WidgetCard martAd;
	/**
	 * Limits the end-of-list events to one upload; onResume clears it.
	 */
	private boolean hasReportedEnd;
	private boolean isLuck;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag lets the end-of-list events be reported again after the user comes
		// back to the page.
		hasReportedEnd = false;
	}
	
	public boolean isLuck() {
		return isLuck;
	}
	
	/**
	 * View types map to holders as follows: 100 is the ad row, 200 the web ad footer, 201 the
	 * question footer, and any other type a note row.
	 */
	private BaseRecyclerAdapter<BaseCard> adapter = new BaseRecyclerAdapter<BaseCard>() {
		@Override
		protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
			BaseHolder holder;
			switch (viewType) {
				case 100:
					holder = new AdViewHolder(parent, R.layout.fk);
					break;
				case 200:
					holder = new MartFooterHolder(parent);
					break;
				case 201:
					holder = new QuestionFooterHolder(parent, QuestionResultFragment.this);
					break;
				default:
					assert getArguments() != null;
					holder = new NoteViewHolder(parent);
					break;
			}
			return holder;
		}
		
		@Override
		protected void bindItem(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException {
			// After the base binding, the question footer takes its label from this fragment's
			// luck flag, which no card carries.
			super.bindItem(holder, position);
			if (holder instanceof QuestionFooterHolder && getActivity() != null) {
				((QuestionFooterHolder) holder).setButtonText(isLuck);
			}
		}
	};
	
	/**
	 * Both indexes are stored in the arguments, so the fragment can read them again in
	 * setupQuestion and reportEntrance.
	 */
	public static QuestionResultFragment newInstance(int testIndex, int questionIndex) {
		QuestionResultFragment fragment = new QuestionResultFragment();
		Bundle args = new Bundle();
		args.putInt("test_index", testIndex);
		args.putInt("question_index", questionIndex);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ci, container, false);
		adView = root.findViewById(R.id.ad_quit_test_result);
		recyclerView = root.findViewById(R.id.qb);
		recyclerView.setAdapter(adapter);
		setupQuestion();
		return root;
	}
	
	private void setupQuestion() {
		Bundle args = getArguments();
		assert args != null;
		testIndex = args.getInt("test_index");
		// Test index 3 is the luck test. The footer label and the statistics event names switch on
		// this flag.
		if (testIndex == 3) {
			isLuck = true;
		} else {
			isLuck = false;
		}
		int questionIndex = args.getInt("question_index");
		FragmentActivity activity = getActivity();
		// Only under FaceQuestionActivity is an answer observed. Under any other activity this
		// path never fills the list.
		if (activity instanceof FaceQuestionActivity) {
			adEnabled = false;
			// Because the view model is scoped to the activity, the question and result fragments
			// share the same answers. Observing with the view lifecycle owner stops updates once
			// the view is destroyed.
			ViewModelProviders.of(getActivity()).get(FaceReadViewModel.class)
					.getItemLiveData(testIndex, questionIndex)
					.observe(getViewLifecycleOwner(), new Observer<QuizCard.QuizType.QuizQuestion>() {
						@Override
						public void onChanged(@Nullable QuizCard.QuizType.QuizQuestion item) {
							if (item != null) {
								// The same list instance is cleared and refilled, so each change
								// replaces the shown answer instead of appending to it.
								if (items == null) {
									items = new ArrayList<>();
								} else {
									items.clear();
								}
								// When no answer is selected (-1), the list is cleared but not set
								// on the adapter again. Example: selectedIndex 2 gives the items
								// [options[2], EmptyCard].
								if (item.selectedIndex != -1) {
									items.add(item.options.get(item.selectedIndex));
									items.add(new EmptyCard());
									adapter.setItems(items);
								}
							}
						}
					});
		}
		// Every change of scroll state checks whether the end of the list has come into view.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				reportScrollEnd(recyclerView);
			}
		});
	}
	
	/**
	 * Fires only when the last visible position holds the trailing EmptyCard. Example: with the
	 * items [option, EmptyCard], the events go out once lastPos reaches 1, and only the first time
	 * after each resume.
	 */
	private void reportScrollEnd(RecyclerView recyclerView) {
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof LinearLayoutManager) {
			int lastPos = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
			if (items != null && items.size() != 0 && lastPos < items.size() && items.get(lastPos) instanceof EmptyCard) {
				if (!hasReportedEnd) {
					hasReportedEnd = true;
					StatisticsUploader.getInstance().newBuilder("f000_noscandone_btn").upload();
					if (isLuck) {
						StatisticsUploader.getInstance().newBuilder("f000_noscanluck_btn").upload();
					} else {
						StatisticsUploader.getInstance().newBuilder("f000_noscannexttext_btn").upload();
					}
				}
			}
		}
	}
	
	@Override
	public int getPageType() {
		return testIndex;
	}
	
	@Override
	protected void onVisible() {
		// An ad that loaded while the page was hidden is displayed now. The 80 dp bottom padding
		// keeps the last rows from sitting under the banner.
		if (adView != null && adView.hasAd()) {
			adView.displayAd();
			recyclerView.setPadding(0, 0, 0, ScreenUtils.dpToPx(80.0F));
		}
		if (adEnabled && martAd == null) {
			MartWebView webView = MartWebView.obtain(HoroscopeApp.getInstance(), 1);
			martAd = new WidgetCard(webView);
			adapter.addItem(martAd);
		}
		reportEntrance();
	}
	
	/**
	 * Reads both indexes from the arguments again, then uploads the entrance event with the
	 * 1-based test number, the running question number and the chosen option's index, or "0" when
	 * nothing is selected.
	 */
	private void reportEntrance() {
		Bundle args = getArguments();
		if (args != null) {
			testIndex = args.getInt("test_index");
			questionIndex = args.getInt("question_index");
			QuizCard.QuizType.QuizQuestion item = ViewModelProviders.of(getActivity())
					.get(FaceReadViewModel.class)
					.getSubItem(testIndex, questionIndex);
			String answerIndex = "0";
			if (item.selectedIndex != -1) {
				QuizCard.QuizType.QuizQuestion.QuizOption option = item.options.get(item.selectedIndex);
				answerIndex = option.getOptionIndex();
			}
			StatisticsUploader.getInstance().newBuilder("c000_facepart_entrance")
					.setEntrance(String.valueOf(testIndex + 1))
					.setPosition(String.valueOf(getQuestionNumber(testIndex, questionIndex)))
					.setRemark(answerIndex)
					.upload();
			StatisticsUploader.getInstance().newBuilder("f000_readreport_page").setEntrance(answerIndex).upload();
		}
	}
	
	
	/**
	 * Turns a test index and a question index into a running question number: test 0 starts at 1,
	 * test 1 at 5 and test 2 at 8, and any other test gives 0. Example: test 1, question 2 gives 2
	 * + 5 = 7.
	 */
	public int getQuestionNumber(int indexPos, int itemPos) {
		int pos = 0;
		switch (indexPos) {
			case 0:
				pos = itemPos + 1;
				break;
			case 1:
				pos = itemPos + 5;
				break;
			case 2:
				pos = itemPos + 8;
				break;
			default:
				break;
		}
		return pos;
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAdLoadFinish(AdLoadedEvent event) {
		// Only module 4130 is this page's banner; events for any other module are ignored.
		if (event.getModuleId() == 4130) {
			FaceLog.debug("议题底部广告：加载成功了！！！");
			AdModuleInfoBean info = event.getAdInfo();
			if (adView != null) {
				adView.showAd(info, 4130);
			}
			// The ad is always attached to the view, but it is displayed here only while the page
			// is visible. Otherwise onVisible displays it later.
			if (isVisibleToUser()) {
				if (adView != null) {
					adView.displayAd();
					recyclerView.setPadding(0, 0, 0, ScreenUtils.dpToPx(80.0F));
				}
			}
		}
	}
	
	@Subscribe
	public void onAdClick(AdClickEvent event) {
		if (event.getModuleId() == 4130) {
			if (adView != null) {
				FaceLog.debug("议题底部广告：被点击了！！！");
				adView.setVisibility(View.GONE);
				// After a click the banner is hidden and the padding drops back to 8 dp.
				recyclerView.setPadding(0, 0, 0, ScreenUtils.dpToPx(8.0F));
				adView.reportLoaded();
			}
		}
	}
	
	@Subscribe
	public void onAdClose(AdCloseEvent event) {
		if (event.getModuleId() == 4130) {
			if (adView != null) {
				adView.setVisibility(View.GONE);
				recyclerView.setPadding(0, 0, 0, ScreenUtils.dpToPx(8.0F));
			}
			reportClose("ResultPage_Tips_down");
		}
	}
	
	private void reportClose(String whichOne) {
		StatisticsUploader.getInstance().newBuilder("c000_close_btn").setEntrance(whichOne).upload();
	}
	
	@Subscribe
	public void onCloseMartAd(MartCloseEvent event) {
		// Removes the last adapter item only when it is a WidgetCard, which is where onVisible
		// appends the web ad. The close time is saved in every case.
		if (adapter.getItems() != null && adapter.getItems().size() > 0 && (adapter.getItems().get(adapter.getItems().size() - 1) instanceof WidgetCard))
			adapter.removeItemAt(adapter.getItems().size() - 1);
		AdUtils.saveCloseAdTime();
	}
	
}
