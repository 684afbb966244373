/*
 * Builds the face-reading future report. setupViews turns the parsed result into love, career and
 * wealth cards, appends any extra cards and a header item, and hands them to a FaceReportAdapter.
 * When the purchase checked in isSubscribed is missing, setupUserInfo blurs a snapshot of the list
 * into an overlay, hides the real list and blocks its touches until an EventBus payment event
 * reaches onPaySucceed. Arguments come from newInstance and are read in onCreate, which runs
 * before setupViews. Visit and view-time statistics are uploaded from onVisible and onDestroy,
 * using the visible time kept by the base class.
 */
package com.zenritec.horoscope.activity.face.scan.report.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.activity.face.scan.report.FaceReportActivity;
import com.zenritec.horoscope.activity.face.scan.report.FaceReportAdapter;
import com.zenritec.horoscope.activity.face.scan.take_photo.FaceTakePhotoActivity;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.activity.premium.PremiumDialogEngine;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.adevent.TitleSubtitleHolder;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceDetailItem;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceHeaderItem;
import com.zenritec.horoscope.entity.model.horoscope.face.IFace;
import com.zenritec.horoscope.entity.model.horoscope.face.ScoreEntry;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.PerScanAndFutureBean.Career;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.PerScanAndFutureBean.FacePerFutureResult;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.PerScanAndFutureBean.Love;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.PerScanAndFutureBean.Wealthy;
import com.zenritec.horoscope.utils.ImageUtils;
import com.zenritec.horoscope.utils.ViewBlur;
import com.zenritec.horoscope.widget.CustomRecyclerView;
import com.zenritec.horoscope.widget.holder.FaceActionsHolder;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

public class FaceFutureReportFragment extends ReportBaseFragment {

    private FacePerFutureResult faceResult;
    private ScanInfo scanInfo;
    private CustomRecyclerView recyclerView;
    private List<BaseCard> extraCards;
    private ViewGroup userInfoLayout;
    private ImageView userAvatarView;
    private TextView unlockButton;
    private ImageView blurredBackgroundView;
    private boolean isPaid;
    private ScrollView scrollView;

    /**
     * The scan info and face result travel in the argument bundle, but extraCards is only set on
     * the field. A fragment recreated by the system therefore has extraCards null, and setupViews
     * then shows just the built cards and the header.
     */
    public static ReportBaseFragment newInstance(ScanInfo scanInfo, IFace faceResult, List<BaseCard> extraCards) {
        Bundle args = new Bundle();
        args.putParcelable("arg_scan_info", scanInfo);
        args.putParcelable("arg_face_result", faceResult);
        FaceFutureReportFragment fragment = new FaceFutureReportFragment();
        fragment.extraCards = extraCards;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.cu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanInfo = getArguments().getParcelable("arg_scan_info");
        faceResult = getArguments().getParcelable("arg_face_result");
        // Paired with the unregister in onDestroy; onPaySucceed only receives payment events while
        // this registration holds.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Accumulated visible time from the base class is in milliseconds and is sent as whole
        // seconds, so 5400 ms is reported as "5". Nothing is sent if the fragment never accrued
        // time. Entrance is "2" for subscribed users and "1" otherwise.
        long elapsedMillis = getElapsedMillis();
        if (elapsedMillis > 0) {
            StatisticsUploader.getInstance().newBuilder("t000_facescan_report_future")
                    .setEntrance(isSubscribed()? "2" : "1")
                    .setDuration(String.valueOf((int) (elapsedMillis / 1000)))
                    .upload();
        }
    }

    @Override
    protected void setupViews() {
        recyclerView = (CustomRecyclerView) rootView.findViewById(R.id.ga);
        // Card order is fixed: love, career, wealth, then any extra cards, with the header item
        // always last.
        List<BaseCard> itemList = new ArrayList<>();
        itemList.add(buildLoveItem(faceResult, scanInfo));
        itemList.add(buildCareerItem(faceResult));
        itemList.add(buildWealthyItem(faceResult));
        if (extraCards != null)
            itemList.addAll(extraCards);
        itemList.add(new FaceHeaderItem());
        final FaceReportAdapter adapter = new FaceReportAdapter();
        adapter.setItems(itemList);
        recyclerView.setAdapter(adapter);

        // Both banner actions store the next screen on the hosting FaceReportActivity before
        // closing the report; the cast assumes that host. Nothing happens while the fragment is
        // detached.
        adapter.setBannerListener(new FaceActionsHolder.OnFaceActionListener() {
            @Override
            public void onPrimaryClick() {
                if (getActivity() != null) {
                    ((FaceReportActivity)getActivity()).setNextIntent(MainActivity.createStartIntent(getActivity(), 3));
                    ((FaceReportActivity)getActivity()).closeReport();
                }
            }

            @Override
            public void onSecondaryClick() {
                if (getActivity() != null) {
                    ((FaceReportActivity)getActivity()).setNextIntent(FaceTakePhotoActivity.createLaunchIntent(getActivity(), scanInfo));
                    ((FaceReportActivity)getActivity()).closeReport();
                }
                // The rescan event is uploaded even when the fragment is detached and no
                // navigation took place.
                StatisticsUploader.getInstance().newBuilder("c000_facescan_rescan").upload();
            }
        });
        // Fires when the list comes to rest at its end, logging that the user reached the bottom
        // of the report.
        recyclerView.setOnScrollToEndIdleListener(new CustomRecyclerView.OnScrollToEndIdleListener() {
            @Override
            public void onScrollToEndIdle() {
                //  底部
                StatisticsUploader.getInstance().newBuilder("t000_bottom_scanreport").upload();
            }
        });
        setupUserInfo(recyclerView);
    }

    /**
     * Guards onVisible so the report-shown event is uploaded at most once per fragment instance.
     * This class does not save it with the instance state.
     */
    private boolean futureStatsReported;

    /**
     * One purchase check shared by the lock decision in setupUserInfo and by both statistics
     * entrance values.
     */
    private boolean isSubscribed() {
        return SubscriptionManager.isPurchased(5);
    }

    /**
     * Views are looked up before the subscription check, so onPaySucceed can still reference them
     * for subscribed users. For those users the overlay views are only hidden, and the list keeps
     * normal touch handling.
     */
    private void setupUserInfo(RecyclerView recyclerView) {
        userInfoLayout = (ViewGroup) rootView.findViewById(R.id.cl_user_info);
        userAvatarView = (ImageView) rootView.findViewById(R.id.rq);
        blurredBackgroundView = (ImageView) rootView.findViewById(R.id.rk);
        unlockButton = (TextView) rootView.findViewById(R.id.rr);
        scrollView = (ScrollView) rootView.findViewById(R.id.rm);

        if (isSubscribed()) {
            userInfoLayout.setVisibility(View.GONE);
            userAvatarView.setVisibility(View.GONE);
            blurredBackgroundView.setVisibility(View.GONE);
            unlockButton.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            return;
        }

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // the locked report swallows touches until it is paid for
                return !isPaid;
            }
        });

        userInfoLayout.setVisibility(View.VISIBLE);
        userAvatarView.setVisibility(View.VISIBLE);
        blurredBackgroundView.setVisibility(View.VISIBLE);
        unlockButton.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);

        // Takes a blurred bitmap of the list once it is about to draw. onNext puts that bitmap in
        // the background image and hides the real list, so the user sees only the blurred copy
        // until onPaySucceed restores the list. Errors and completion are ignored, which leaves
        // the unblurred but touch-blocked list in place.
        ViewBlur.blurOnPreDraw(recyclerView, 12, new Observer<Bitmap>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Bitmap bitmap) {
                showBlurred(bitmap);
            }

            public void showBlurred(final Bitmap bitmap) {
                blurredBackgroundView.setImageBitmap(bitmap);
                recyclerView.setVisibility(View.GONE);
            }
        });

        ImageView avatar = (ImageView) rootView.findViewById(R.id.nw);
        TextView nameTextView = (TextView) rootView.findViewById(R.id.rl);
        // A null name leaves the layout's own text unchanged.
        if (scanInfo.getName() != null)
            nameTextView.setText(scanInfo.getName());
        // The avatar thumbnail is loaded from the shared face photo path at a square size, with
        // one dimension resource used for both width and height.
        avatar.setImageBitmap(ImageUtils.loadThumbnail(ScanFilePaths.getFacePhotoPath(),
                avatar.getContext().getResources().getDimensionPixelSize(R.dimen.du),
                avatar.getContext().getResources().getDimensionPixelSize(R.dimen.du)));
        // Unlocking only opens the premium guide; the report itself is revealed later through
        // onPaySucceed.
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PremiumDialogEngine.showPremiumGuide(5);
            }
        });
    }

    /**
     * Any TitleSubtitleHolder posted on the bus counts as a successful purchase. It hides the
     * overlay views, shows the real list, and sets isPaid so the touch listener stops consuming
     * events. Delivery is on the main thread because the method changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySucceed(TitleSubtitleHolder titleSubtitleHolder) {
        userInfoLayout.setVisibility(View.GONE);
        userAvatarView.setVisibility(View.GONE);
        blurredBackgroundView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        unlockButton.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        isPaid = true;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (!futureStatsReported) {
            StatisticsUploader.getInstance().newBuilder("f000_facescan_report_future")
                    .setEntrance(isSubscribed()? "2" : "1")
                    .upload();
            futureStatsReported = true;
        }
    }

    /**
     * The wealth card reuses FaceDetailItem fields. The names of a highest and a lowest wealth
     * entry fill the tag and url, their scores fill the level and count, and the rank ends up as
     * the report's wealth score.
     */
    private FaceDetailItem buildWealthyItem(FacePerFutureResult result) {
        FaceDetailItem item = new FaceDetailItem();
        item.setScore(R.drawable.o6);
        item.setRank(8);

        Wealthy wealthy = result.getNowReport().getScores().getWealthy();
        item.setImageUrl(getActivity().getString(R.string.lu));
        ScoreEntry high = wealthy.randomHighest();
        ScoreEntry low = wealthy.randomLowest();
        item.setTag(HoroscopeApp.getInstance().getString(high.getNameRes()));
        item.setUrl(HoroscopeApp.getInstance().getString(low.getNameRes()));

        item.setLevel(high.getScore());
        item.setCount(low.getScore());
        item.setRank(result.getNowReport().getWealthScore());

        return item;
    }

    /**
     * Built like the wealth card, plus a label and the career note split into subtitle and
     * description. A note without the word "or" fills only the subtitle.
     */
    private FaceDetailItem buildCareerItem(FacePerFutureResult result) {
        FaceDetailItem item = new FaceDetailItem();
        item.setScore(R.drawable.mf);
        item.setRank(5);

        Career career = result.getNowReport().getScores().getCareer();
        item.setLabel(getActivity().getString(R.string.wd));
        item.setImageUrl(getActivity().getString(R.string.f0));
        // Splits on the case-sensitive standalone word "or". The first piece becomes the primary text
        // and the second the secondary text; anything after a second match is dropped. For
        // example, "Teacher or Writer" gives "Teacher" and "Writer".
        String[] split = result.getFutureReport().getCareerNote().split("\\bor\\b");
        if (split.length > 0)
            item.setSubtitle(split[0].trim());
        if (split.length > 1)
            item.setDescription(split[1].trim());

        ScoreEntry high = career.randomHighest();
        ScoreEntry low = career.randomLowest();
        item.setTag(HoroscopeApp.getInstance().getString(high.getNameRes()));
        item.setUrl(HoroscopeApp.getInstance().getString(low.getNameRes()));

        item.setLevel(high.getScore());
        item.setCount(low.getScore());
        item.setRank(result.getNowReport().getCareerScore());

        return item;
    }

    /**
     * The love card also carries several text fields. The user's name is the title, and the future
     * title text formatted into a string resource is the subtitle. The love note behind a
     * localized prefix is the description, and the age text is the content.
     */
    private FaceDetailItem buildLoveItem(FacePerFutureResult result, ScanInfo scanInfo) {
        FaceDetailItem item = new FaceDetailItem();
        item.setTitle(scanInfo.getName());
        item.setScore(R.drawable.wl);
        item.setRank(7);

        String text = String.format(getActivity().getResources().getString(R.string.g9), result.getFutureReport().getTitleText());
        Love love = result.getNowReport().getScores().getLove();
        item.setSubtitle(text);
        item.setLabel(HoroscopeApp.getInstance().getString(R.string.r5));
        item.setImageUrl(HoroscopeApp.getInstance().getString(R.string.oc));
        item.setDescription(getActivity().getResources().getString(R.string.qy) + " : " + result.getFutureReport().getLoveNote());

        ScoreEntry high = love.randomHighest();
        ScoreEntry low = love.randomLowest();
        item.setTag(HoroscopeApp.getInstance().getString(high.getNameRes()));
        item.setUrl(HoroscopeApp.getInstance().getString(low.getNameRes()));
        // The raw age value from the future report is passed through; buildAgeText decides its
        // bucket.
        String ageText = buildAgeText(result.getFutureReport().getAgeValue());
        item.setContent(ageText);
        item.setLevel(high.getScore());
        item.setCount(low.getScore());
        item.setRank(result.getNowReport().getLoveScore());

        return item;
    }

    /**
     * Returns the prefix, a colon, the raw age string and a bucket label in brackets. For "40" the
     * label comes from the first bucket, giving prefix:40(label). Returns an empty string when the
     * fragment is detached.
     */
    private String buildAgeText(String ageString) {
        if (getActivity() == null) return "";
        String prefix = getActivity().getResources().getString(R.string.qz);
        // Fallback when the value is not an integer, including null: 60 lands in the middle
        // bucket, while the original text is still printed unchanged.
        int age = 60;
        try {
            age = Integer.parseInt(ageString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        String result;
        // Buckets are up to 55, 56 to 77, and above 77; for example 77 gets the middle label and
        // 78 the last.
        if (age <= 55) {
            result = getActivity().getResources().getString(R.string.g6);
        } else if (age <= 77) {
            result = getActivity().getResources().getString(R.string.g5);
        } else {
            result = getActivity().getResources().getString(R.string.g4);
        }
        return prefix + ":" + ageString + "(" + result + ")";
    }
}
