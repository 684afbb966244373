/*
 * Lets the user pick two zodiac signs from a three-column grid and submit the pair to the
 * activity-scoped CompatibilityViewModel. One of two slot buttons is selected at a time. A grid
 * tap writes the sign into the working CompatibilityInfoCard for that slot, tints and fills the
 * slot's image and name, and animates the image in from the tapped cell. After the first sign is
 * set while the second is still 0, selection moves to the second slot automatically. Submit is
 * enabled only when both slots hold a nonzero id, and it passes a copy of the card to the view
 * model.
 */
package com.zenritec.horoscope.activity.compatibility;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.adapter.ItemClickHelper;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.CompatibilityViewModel;
import com.zenritec.horoscope.entity.model.horoscope.CompatibilityInfoCard;
import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;
import com.zenritec.horoscope.utils.ResourceUtils;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.List;

public class CompatibilitySignFragment extends TimedFragment implements View.OnClickListener {

    private static class SignEntry {
        int id;
        String name;

        private static SignEntry create(int id, String name) {
            SignEntry sign = new SignEntry();
            sign.id = id;
            sign.name = name;
            return sign;
        }
    }

    private static final SignEntry[] signs = new SignEntry[]{
            SignEntry.create(1, "aries"),
            SignEntry.create(11, "tauro"),
            SignEntry.create(6, "geminis"),
            SignEntry.create(3, "cancer"),
            SignEntry.create(8, "leo"),
            SignEntry.create(12, "virgo"),
            SignEntry.create(7, "libra"),
            SignEntry.create(5, "escorpio"),
            SignEntry.create(10, "sagitario"),
            SignEntry.create(4, "capricornio"),
            SignEntry.create(2, "acuario"),
            SignEntry.create(9, "piscis")
    };

    public static CompatibilitySignFragment newInstance() {
        return new CompatibilitySignFragment();
    }

    private ZodiacSignAdapter signAdapter;
    private View firstSignButton;
    private ImageView firstSignImage;
    private ImageView secondSignImage;
    private TextView firstSignName;
    private TextView secondSignName;
    private ImageView maleToggle;
    private ImageView femaleToggle;
    private View secondSignButton;
    private View firstPanel;
    private View indicator;
    private TextView submitButton;
    /**
     * Working selection: the first slot's sign id is kept in firstSign and the second slot's in
     * percent, with 0 treated as unset. Its secondSign and rating fields follow the male and
     * female toggles.
     */
    private CompatibilityInfoCard infoCard;
    private CompatibilityViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cj, container, false);
        bindViews(rootView);
        setupViewModel();
        StatisticsUploader.getInstance().newBuilder("f000_compatibility").upload();
        return rootView;
    }

    private void bindViews(View rootView) {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.qe);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        signAdapter = new ZodiacSignAdapter();
        recyclerView.setAdapter(signAdapter);
        // Routes taps on grid rows to signClickListener along with the tapped position.
        new ItemClickHelper(recyclerView, signAdapter).setOnItemClickListener(
                signClickListener);

        firstSignButton = rootView.findViewById(R.id.yr);
        firstSignButton.setOnClickListener(this);
        secondSignButton = rootView.findViewById(R.id.yv);
        secondSignButton.setOnClickListener(this);
        firstSignImage = (ImageView) rootView.findViewById(R.id.yu);
        secondSignImage = (ImageView) rootView.findViewById(R.id.yy);
        firstSignName = (TextView) rootView.findViewById(R.id.yt);
        secondSignName = (TextView) rootView.findViewById(R.id.yx);

        maleToggle = (ImageView) rootView.findViewById(R.id.ys);
        maleToggle.setOnClickListener(this);
        femaleToggle = (ImageView) rootView.findViewById(R.id.yw);
        femaleToggle.setOnClickListener(this);
        // Initial toggle states match the card defaults set in setupViewModel: under the onClick
        // mapping, an unselected male toggle pairs with secondSign 1 and a selected female toggle
        // with rating 0.
        femaleToggle.setSelected(true);

        ImageView btnPercent = (ImageView) rootView.findViewById(R.id.yz);
        btnPercent.setImageResource(R.drawable.ob);
        btnPercent.setVisibility(View.VISIBLE);

        firstPanel = rootView.findViewById(R.id.z0);
        indicator = rootView.findViewById(R.id.qd);
        submitButton = (TextView) rootView.findViewById(R.id.qf);

        maleToggle.setVisibility(View.GONE);
        femaleToggle.setVisibility(View.GONE);
        submitButton.setOnClickListener(this);
    }

    private void setupViewModel() {
        // A fresh card is made each time the view is created; only secondSign and rating are set
        // here.
        infoCard = new CompatibilityInfoCard();
        infoCard.setSecondSign(1);
        infoCard.setRating(0);

        assert getActivity() != null;
        viewModel = ViewModelProviders.of(getActivity()).get(CompatibilityViewModel.class);
        // Observed with the view's lifecycle owner so a recreated view does not leave observers
        // attached to an old one.
        viewModel.getCards().observe(getViewLifecycleOwner(), new Observer<List<ZodiacSign>>() {
            @Override
            public void onChanged(List<ZodiacSign> signs) {
                signAdapter.setItems(signs);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume moves the selection back to the first slot and recomputes whether submit is
        // enabled.
        selectPerson(true);
        updateSubmitButton();
    }

    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * Places the slot image at the tapped cell's on-screen position, raised by 80dp, and animates
     * its translation back to 0 over 400 ms. For example, a cell at x=300 with the image at x=100
     * starts at translationX 200.
     */
    private void animateSignSelection(View signImage, View itemView) {
        View rootView = itemView.findViewById(R.id.yh);

        int[] location = new int[2];
        rootView.getLocationOnScreen(location);
        signImage.setTranslationX(location[0] - signImage.getX());
        signImage.setTranslationY(location[1] - ScreenUtils.dp(80.0F) - signImage.getY());
        ViewCompat.animate(signImage)
                .translationX(0)
                .translationY(0)
                .setDuration(400)
                .start();

        // Auto-advances only while the second sign is unset; once both are chosen, tapping a new
        // first sign keeps the first slot selected.
        if (infoCard.getFirstSign() != 0 && infoCard.getPercent() == 0) {
            selectPerson(false);
        }
    }

    /**
     * Places the indicator's center at a quarter or three quarters of the screen width, swapped in
     * right-to-left layouts. Because x() sets the left edge, 12dp is subtracted; on a 1080 px
     * left-to-right screen, the second slot gives 810 minus dp(12). The grid then highlights that
     * slot's stored sign.
     */
    private void selectPerson(boolean isFirst) {
        float centerX;
        if (isFirst) {
            centerX = HoroscopeApp.isRtl() ?
                    0.75f * ScreenUtils.screenWidth : 0.25f * ScreenUtils.screenWidth;
            firstSignButton.setSelected(true);
            secondSignButton.setSelected(false);
            signAdapter.setSelectedSign(infoCard.getFirstSign());
        } else {
            centerX = HoroscopeApp.isRtl() ?
                    0.25f * ScreenUtils.screenWidth : 0.75f * ScreenUtils.screenWidth;
            firstSignButton.setSelected(false);
            secondSignButton.setSelected(true);
            signAdapter.setSelectedSign(infoCard.getPercent());
        }
        indicator.animate().x(centerX - ScreenUtils.dp(12.0F))
                .setDuration(400)
                .start();
    }

    private ItemClickHelper.OnItemClickListener signClickListener = new ItemClickHelper.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView parent, View view, int position, long id) {
            // Ids come from the tapped item rather than its position, so the order the view model
            // supplies does not matter.
            ZodiacSign sign = signAdapter.getItems().get(position);
            signAdapter.setSelectedSign(sign.getId());
            // The selected slot button decides which slot receives the sign; the filled slot's
            // image is tinted R.color.hr and the other slot's R.color.hq.
            if (firstSignButton.isSelected()) {
                infoCard.setFirstSign(sign.getId());
                infoCard.setTitle(sign.getElementName());
                infoCard.setSubtitle(sign.getElementDesc());
                firstSignImage.setColorFilter(ResourceUtils.getColor(R.color.hr));
                secondSignImage.setColorFilter(ResourceUtils.getColor(R.color.hq));
                firstSignImage.setImageResource(ResourceUtils.getSignDrawable(sign.getId()));
                firstSignName.setText(sign.getElementName());
                animateSignSelection(firstSignImage, view);
            } else if (secondSignButton.isSelected()) {
                infoCard.setPercent(sign.getId());
                infoCard.setDescription(sign.getElementName());
                infoCard.setFooter(sign.getElementDesc());
                secondSignImage.setColorFilter(ResourceUtils.getColor(R.color.hr));
                firstSignImage.setColorFilter(ResourceUtils.getColor(R.color.hq));
                secondSignImage.setImageResource(ResourceUtils.getSignDrawable(sign.getId()));
                secondSignName.setText(sign.getElementName());
                animateSignSelection(secondSignImage, view);
            }
            updateSubmitButton();
        }
    };

    /**
     * For example, a first sign of 8 with percent 0 keeps submit disabled until a second sign is
     * tapped.
     */
    private void updateSubmitButton() {
        submitButton.setEnabled(
                infoCard.getFirstSign() != 0 && infoCard.getPercent() != 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qf:
                submit();
                break;
            case R.id.yr:
                selectPerson(true);
                break;
            case R.id.yv:
                selectPerson(false);
                break;
            case R.id.ys:
                // Flips the toggle and stores the inverse as a flag: newly selected writes 0,
                // deselected writes 1; the female case below works the same way with rating.
                boolean selected = !maleToggle.isSelected();
                infoCard.setSecondSign(selected ? 0 : 1);
                maleToggle.setSelected(selected);
                updateGenderPreference();
                break;
            case R.id.yw:
                selected = !femaleToggle.isSelected();
                infoCard.setRating(selected ? 0 : 1);
                femaleToggle.setSelected(selected);
                updateGenderPreference();
                break;
        }
    }

    /**
     * Builds a field-by-field copy, so later taps, which keep editing infoCard, do not alter the
     * card the view model already holds; the activity reacts by attaching its loading view.
     */
    public void submit() {
        CompatibilityInfoCard selectedCard = new CompatibilityInfoCard();
        selectedCard.setSecondSign(infoCard.getSecondSign());
        selectedCard.setRating(infoCard.getRating());
        selectedCard.setFirstSign(infoCard.getFirstSign());
        selectedCard.setPercent(infoCard.getPercent());
        selectedCard.setTitle(infoCard.getTitle());
        selectedCard.setDescription(infoCard.getDescription());
        selectedCard.setSubtitle(infoCard.getSubtitle());
        selectedCard.setFooter(infoCard.getFooter());

        viewModel.selectCard(selectedCard);
    }

    /**
     * Every toggle change stores false under key_should_show_change_gender_toast asynchronously
     * and uploads a c000_gender event.
     */
    private void updateGenderPreference() {
        SharedPreferenceHelper.open("sp_face_user")
                .putBooleanAsync("key_should_show_change_gender_toast", false);
        StatisticsUploader.getInstance().newBuilder("c000_gender").upload();
    }
}
