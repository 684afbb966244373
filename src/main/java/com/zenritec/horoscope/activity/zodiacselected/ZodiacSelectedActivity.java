/*
 * A screen where the user picks a zodiac sign from a three-column grid or, through
 * BirthdayPickerDialog, from a birth date. The view model loads the sign list on create, and the
 * grid fills once a non-empty list arrives. The FROM extra is read in initViews before any event
 * is sent; it chooses between two sets of statistics event names and hides the back button when it
 * is 1. Both ways of choosing end in onZodiacSelected, which saves the sign through the view
 * model, finishes and posts a SpacerBean on EventBus.
 */
package com.zenritec.horoscope.activity.zodiacselected;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.adapter.ItemClickHelper;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.ZodiacSelectViewModel;
import com.zenritec.horoscope.entity.ad.SpacerBean;
import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;
import com.zenritec.horoscope.utils.StatusBarUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ZodiacSelectedActivity extends BaseActivity implements View.OnClickListener, ItemClickHelper.OnItemClickListener, BirthdayPickerDialog.ResultCallback, BirthdayPickerDialog.DateSelectListener {
    private RecyclerView recyclerView;
    private ZodiacAdapter adapter;
    private ZodiacSelectViewModel viewModel;
    private int from;

    /**
     * Only a FROM value of 1 is treated differently; when the extra is missing it reads as 2.
     */
    public static void start(Context context, int from) {
        Intent starter = new Intent(context, ZodiacSelectedActivity.class);
        starter.putExtra("FROM", from);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b0);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.bo));
        // initViews must run before trackStartEvent because it sets from, which decides the event
        // name.
        initViews();
        observeViewModel();
        // Report page show events 上报页面展示事件
        trackStartEvent();
    }

    private void trackStartEvent() {
        String eventName = from == 1 ? "f000_zodiac_start" : "f000_zodiac_nfselect";
        StatisticsUploader.getInstance()
                .newBuilder(eventName)
                .upload();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.iy);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ZodiacAdapter();
        recyclerView.setAdapter(adapter);
        // Taps on grid items reach onItemClick through ItemClickHelper.
        new ItemClickHelper(recyclerView, adapter).setOnItemClickListener(this);

        View back = findViewById(R.id.iz);
        from = getIntent().getIntExtra("FROM", 2);
        back.setVisibility(from == 1 ? View.GONE : View.VISIBLE);
        back.setOnClickListener(this);
        findViewById(R.id.j0).setOnClickListener(this);
    }

    private void observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(ZodiacSelectViewModel.class);
        viewModel.getZodiacSigns().observe(this, new Observer<List<ZodiacSign>>() {
            @Override
            public void onChanged(List<ZodiacSign> zodiacSigns) {
                // A null or empty list is ignored, so the grid keeps whatever it already shows.
                if (zodiacSigns == null || zodiacSigns.isEmpty()) {
                    return;
                }
                adapter.setItems(zodiacSigns);
            }
        });
        // The dialog reads this same list through the shared activity-scoped view model.
        viewModel.loadZodiacSigns();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iz:
                onBackPressed();
                break;
            case R.id.j0:
                BirthdayPickerDialog dialog = new BirthdayPickerDialog();
                dialog.setListener(this);
                dialog.setDismissListener(this);
                // commitAllowingStateLoss lets the dialog be added even after the activity's state
                // has been saved, in which case the dialog is not restored.
                getSupportFragmentManager().beginTransaction().add(dialog, "SelectBirthday").commitAllowingStateLoss();

                // Opening the birthday dialog is counted as the "don't know" event.
                trackDontKnowEvent();
                break;
        }
    }

    private void trackDontKnowEvent() {
        String eventName = from == 1 ? "c000_zodiac_sdontknow" : "c000_zodiac_nfdontknow";
        StatisticsUploader.getInstance()
                .newBuilder(eventName)
                .upload();
    }

    @Override
    public void onDateSelected(String date, int zodiacIndex) {
        // Each call observes a new LiveData for the given sign number; only a non-null sign is
        // selected and recorded with parameter "2".
        viewModel.getZodiacSign(zodiacIndex).observe(this, new Observer<ZodiacSign>() {
            @Override
            public void onChanged(ZodiacSign zodiacSign) {
                if (zodiacSign != null) {
                    onZodiacSelected(zodiacSign);
                    // report event 上报生日按钮点击事件
                    trackBirthdayEvent("2");
                }
            }
        });
    }

    /**
     * The close button maps to "1" and cancelling the dialog maps to "3", next to "2" for a
     * confirmed date.
     */
    @Override
    public void onResult(boolean reset) {
        // report event 上报生日按钮点击事件
        trackBirthdayEvent(reset ? "1" : "3");
    }

    private void trackBirthdayEvent(String parameter) {
        String eventName = from == 1 ? "c000_zodiac_sbirthday" : "c000_zodiac_nfbirthday";
        StatisticsUploader.getInstance()
                .newBuilder(eventName)
                .setParam(parameter)
                .upload();
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // get selected zodiac 获取选中的星座数据
        ZodiacSign zodiacSign = adapter.getItem(position);
        // A tapped sign is only acted on once the view model exists; observeViewModel sets it
        // during onCreate.
        if (viewModel != null && zodiacSign != null) {
            onZodiacSelected(zodiacSign);

            // Report zodiac selection event 上报星座选择事件
            trackSelectEvent(zodiacSign.getName());
        }
    }

    private void onZodiacSelected(ZodiacSign zodiacSign) {
        // The sign is saved before finish, and the override right after finish sets the closing
        // animation.
        viewModel.saveZodiacSign(zodiacSign);
        finish();
        overridePendingTransition(R.anim.k, R.anim.l);
        // Send spacer event
        EventBus.getDefault().post(new SpacerBean());
    }

    private void trackSelectEvent(String zodiacSignName) {
        String eventName = from == 1 ? "c000_zodiac_start" : "c000_zodiac_nfselect";
        StatisticsUploader.getInstance()
                .newBuilder(eventName)
                .setParam(zodiacSignName)
                .upload();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity by default, so the event and animation that
        // follow apply to that exit.
        super.onBackPressed();
        trackBackEvent();
        overridePendingTransition(R.anim.k, R.anim.l);
    }

    private void trackBackEvent() {
        String eventName = from == 1 ? "t000_zodiac_sback" : "t000_zodiac_nfback";
        StatisticsUploader.getInstance()
                .newBuilder(eventName)
                .upload();
    }
}
