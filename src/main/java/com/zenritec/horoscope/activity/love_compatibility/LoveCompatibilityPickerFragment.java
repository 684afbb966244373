/*
 * Lets the user pick two zodiac signs from a three-column grid into two slots, then submits the
 * pair through the activity-shared ViewModel. The picked state lives in compatInfo: the first
 * slot's sign id goes to setFirstSign and the second slot's id goes to setPercent. In both, 0
 * means empty, and the confirm button is enabled only when both are nonzero. The selected slot
 * view decides which slot a grid tap fills, and selectSlot moves the indicator between the slots.
 * A submit passes compatInfo to setCard and shows a loading view. The result observer then
 * dismisses it and either shows a toast or starts LoveCompResultActivity with request code 123.
 */
package com.zenritec.horoscope.activity.love_compatibility;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.utils.ToastUtils;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.activity.compatibility.ZodiacSignAdapter;
import com.zenritec.horoscope.adapter.ItemClickHelper;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.LoveCompatibilityViewModel;
import com.zenritec.horoscope.entity.model.horoscope.CompatibilityInfoCard;
import com.zenritec.horoscope.entity.model.horoscope.LoveCompatibilityResult;
import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.utils.ResourceUtils;
import com.zenritec.horoscope.utils.ScreenUtils;
import com.zenritec.horoscope.widget.LoadingView2;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.List;

public class LoveCompatibilityPickerFragment extends TimedFragment implements View.OnClickListener {

    private ZodiacSignAdapter signAdapter;
    private LoveCompatibilityViewModel viewModel;
    private View firstSignSlot;
    private View secondSignSlot;
    private View selectorIndicator;
    private ImageView firstSignIcon;
    private ImageView secondSignIcon;
    private TextView firstSignName;
    private TextView secondSignName;
    private TextView confirmButton;

    private CompatibilityInfoCard compatInfo;
    private LoadingView2 loadingDialog;

    /**
     * The tapped grid cell becomes the highlighted sign and is written into whichever slot is
     * currently selected, updating its icon, name and the matching fields of compatInfo.
     */
    private ItemClickHelper.OnItemClickListener itemClickListener = new ItemClickHelper.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView parent, View aView, int position, long id) {
            ZodiacSign sign = signAdapter.getItems().get(position);
            signAdapter.setSelectedSign(sign.getId());

            // If neither slot is selected, only the grid highlight changes.
            if (firstSignSlot.isSelected()) {
                compatInfo.setFirstSign(sign.getId());
                compatInfo.setTitle(sign.getElementName());
                firstSignIcon.setImageResource(ResourceUtils.getSignIconRes(sign.getId()));
                firstSignName.setText(sign.getElementName());

                // The icon appears to fly from the tapped cell to the slot, and may move the
                // selection to the second slot.
                animateToSlot(firstSignIcon, aView);
            } else if (secondSignSlot.isSelected()) {
                // The second sign's id is stored with setPercent and read back with getPercent
                // everywhere in this class.
                compatInfo.setPercent(sign.getId());
                compatInfo.setDescription(sign.getElementName());
                secondSignIcon.setImageResource(ResourceUtils.getSignIconRes(sign.getId()));
                secondSignName.setText(sign.getElementName());

                animateToSlot(secondSignIcon, aView);
            }

            updateConfirmButton();
        }
    };

    public static LoveCompatibilityPickerFragment newInstance() {
        return new LoveCompatibilityPickerFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cj,
                container, false);
        initViews(rootView);
        observeViewModel();
        return rootView;
    }

    private void initViews(View rootView) {
        RecyclerView zodiacSignList = rootView.findViewById(R.id.qe);
        // Three columns, so the sign grid is laid out three signs per row.
        zodiacSignList.setLayoutManager(new GridLayoutManager(context, 3));
        signAdapter = new ZodiacSignAdapter();
        zodiacSignList.setAdapter(signAdapter);

        ItemClickHelper helper = new ItemClickHelper(zodiacSignList, signAdapter);
        helper.setOnItemClickListener(itemClickListener);

        firstSignSlot = rootView.findViewById(R.id.yr);
        firstSignSlot.setOnClickListener(this);
        secondSignSlot = rootView.findViewById(R.id.yv);
        secondSignSlot.setOnClickListener(this);
        firstSignIcon = rootView.findViewById(R.id.yu);
        secondSignIcon = rootView.findViewById(R.id.yy);
        // Any previous tint is cleared, then both slot icons are tinted with the same colour.
        firstSignIcon.clearColorFilter();
        secondSignIcon.clearColorFilter();
        firstSignIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.hr));
        secondSignIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.hr));
        firstSignName = rootView.findViewById(R.id.yt);
        secondSignName = rootView.findViewById(R.id.yx);

        ImageView iconHolder = rootView.findViewById(R.id.yz);
        iconHolder.setVisibility(View.VISIBLE);
        iconHolder.setImageResource(R.drawable.wm);

        // These two views in the slot area stay hidden on this screen.
        rootView.findViewById(R.id.ys).setVisibility(View.GONE);
        rootView.findViewById(R.id.yw).setVisibility(View.GONE);

        selectorIndicator = rootView.findViewById(R.id.qd);

        confirmButton = rootView.findViewById(R.id.qf);
        confirmButton.setOnClickListener(this);
        // A selection-screen statistics event is sent each time the view is created.
        StatisticsUploader.getInstance()
                .newBuilder("f000_lovecompatibility_select")
                .upload();
    }

    private void observeViewModel() {
        // A fresh card is made each time the view is created, so picked signs do not survive a
        // view recreation. The second sign field is fixed at 1 and the rating at 0.
        compatInfo = new CompatibilityInfoCard();
        compatInfo.setSecondSign(1);
        compatInfo.setRating(0);

        assert getActivity() != null;
        viewModel = ViewModelProviders.of(getActivity())
                .get(LoveCompatibilityViewModel.class);
        // Both observers are bound to the fragment's lifecycle and the activity-scoped ViewModel,
        // so the matches loaded by the activity reach this grid.
        viewModel.getMatchesLiveData().observe(this, new Observer<List<ZodiacSign>>() {
            @Override
            public void onChanged(@Nullable List<ZodiacSign> signs) {
                signAdapter.setItems(signs);
            }
        });
        viewModel.getResultLiveData().observe(this, new Observer<LoveCompatibilityResult>() {
            @Override
            public void onChanged(@Nullable LoveCompatibilityResult result) {
                // Each result emission closes the loading view that submitCompatibility attached.
                loadingDialog.dismiss();
                // A null result means the request produced nothing, so an error toast is shown and
                // the user stays on the picker.
                if (result == null) {
                    ToastUtils.makeEventToast(getContext(), getString(R.string.le),
                            false);
                } else {
                    Intent resultViewIntent = new Intent(getContext(), LoveCompResultActivity.class);
                    resultViewIntent.putExtra("intent_key_compat_result", result);
                    resultViewIntent.putExtra("intent_compat_info", compatInfo);
                    // Started from the activity, not the fragment, so request code 123 comes back
                    // to LoveCompatibilityActivity.onActivityResult, which calls resetSelection.
                    getActivity().startActivityForResult(resultViewIntent, 123);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume, including the return from the result screen, puts the focus back on the
        // first slot.
        selectSlot(true);
        updateConfirmButton();
    }

    /**
     * The icon is moved to the tapped cell's screen position, less an 80dp vertical offset, and
     * then animated back to zero translation over 400 ms. For example, if the cell sits at screen
     * x 300 and the icon's x is 100, translationX starts at 200 and slides to 0.
     */
    private void animateToSlot(View view, View holder) {
        View target = holder.findViewById(R.id.yh);
        int[] locations = new int[2];
        target.getLocationOnScreen(locations);
        view.setTranslationX(locations[0] - view.getX());
        view.setTranslationY(locations[1] - ScreenUtils.dpToPx(80.0F) - view.getY());

        ViewCompat.animate(view)
                .translationX(0)
                .translationY(0)
                .setDuration(400)
                .start();

        // Choose the second sign now.
        if (compatInfo.getFirstSign() != 0 && compatInfo.getPercent() == 0) {
            selectSlot(false);
        }
    }

    /**
     * The indicator moves to 25% or 75% of the screen width, mirrored under RTL, minus 12dp. For
     * example, with a 1080px width and 12dp = 36px, the first slot gives 270 - 36 = 234. The grid
     * highlight follows the slot's stored id, which is 0 when the slot is empty.
     */
    private void selectSlot(boolean isFirst) {
        float newX;
        if (isFirst) {
            newX = HoroscopeApp.isRtl() ? 0.75f * ScreenUtils.screenWidth : 0.25f * ScreenUtils.screenWidth;
            firstSignSlot.setSelected(true);
            secondSignSlot.setSelected(false);
            signAdapter.setSelectedSign(compatInfo.getFirstSign());
        } else {
            newX = HoroscopeApp.isRtl() ? 0.25f * ScreenUtils.screenWidth : 0.75f * ScreenUtils.screenWidth;
            firstSignSlot.setSelected(false);
            secondSignSlot.setSelected(true);
            signAdapter.setSelectedSign(compatInfo.getPercent());
        }

        selectorIndicator.animate()
                .x(newX - ScreenUtils.dpToPx(12.0F))
                .setDuration(400)
                .start();
    }

    private void updateConfirmButton() {
        // Both slots must hold a sign; a reset sets both ids back to 0 and disables the button.
        confirmButton.setEnabled(compatInfo.getFirstSign() != 0 &&
                compatInfo.getPercent() != 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yr:
                selectSlot(true);
                break;
            case R.id.yv:
                selectSlot(false);
                break;
            case R.id.qf:
                // Rapid repeat taps are ignored, so only one request and one loading view start
                // per click burst.
                if (!DeviceUtils.isFastClick()) {
                    submitCompatibility();
                }
                break;
            default:
                break;
        }
    }

    private void submitCompatibility() {
        // The ViewModel's answer arrives through the result observer registered in
        // observeViewModel.
        viewModel.setCard(compatInfo);

        // The loading view is created once and reused for later submits.
        if (loadingDialog == null) {
            loadingDialog = new LoadingView2(getContext());
        }
        loadingDialog.attach();
    }

    /**
     * Clears the slot icons, names and stored ids, but not which slot is selected; onResume
     * selects the first slot again afterwards.
     */
    public void resetSelection() {
        firstSignIcon.setImageBitmap(null);
        secondSignIcon.setImageBitmap(null);
        firstSignName.setText(null);
        secondSignName.setText(null);

        compatInfo.setFirstSign(0);
        compatInfo.setPercent(0);

        updateConfirmButton();
    }
}
