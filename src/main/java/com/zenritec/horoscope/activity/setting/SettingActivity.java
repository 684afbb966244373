/*
 * Builds the settings screen from two RecyclerViews backed by MainListAdapter, each filled from a
 * LiveData list of SettingViewModel and reacting to taps through ItemClickHelper. Taps are
 * resolved by comparing the item's title with string resources, so a row acts only if its title
 * equals one of those strings. The main menu opens dialogs or other screens and logs a statistics
 * event for most rows. The second list forwards two rows to the view model, and only once a sign
 * has been chosen.
 */
package com.zenritec.horoscope.activity.setting;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.evranix.gdprprivacypolicy.activity.DataCollectionPolicySettingActivity;
import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.activity.ConfirmDialog;
import com.zenritec.horoscope.activity.main.MainListAdapter;
import com.zenritec.horoscope.activity.rate.RateHomeDialog;
import com.zenritec.horoscope.adapter.ItemClickHelper;
import com.zenritec.horoscope.engine.api.HoroscopeRepository;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.SettingViewModel;
import com.zenritec.horoscope.entity.model.ItemBean;
import com.zenritec.horoscope.utils.ResourceUtils;
import com.zenritec.horoscope.utils.StatusBarUtils;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.List;

public class SettingActivity extends BaseActivity implements ItemClickHelper.OnItemClickListener {

    private MainListAdapter menuAdapter;
    private MainListAdapter accountAdapter;

    private SettingViewModel viewModel;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at);
        StatusBarUtils.setColor(this, getResources().getColor(R.color.bo));
        ((TitleLayout) findViewById(R.id.fl)).setOnTitleClickListener(titleClickListener);
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.i8);
        menuAdapter = new MainListAdapter();
        recyclerView.setAdapter(menuAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Rows of the main list are dispatched to this activity's onItemClick.
        new ItemClickHelper(recyclerView, menuAdapter)
                .setOnItemClickListener(this);
        // ViewModelProviders scopes the model to this activity, so the same instance survives
        // configuration changes; it is assigned before the anonymous click listener below can read
        // it.
        viewModel = ViewModelProviders.of(this).get(SettingViewModel.class);
        viewModel.getSettingItems().observe(this, new Observer<List<ItemBean>>() {
            @Override
            public void onChanged(@Nullable List<ItemBean> items) {
                if (items != null) {
                    // An empty list is passed through here and clears the menu.
                    SettingActivity.this.menuAdapter.setItems(items);
                }
            }
        });
        RecyclerView accountLayout = (RecyclerView)findViewById(R.id.i7);
        accountAdapter = new MainListAdapter();
        accountLayout.setLayoutManager(new LinearLayoutManager(this));
        accountLayout.setAdapter(accountAdapter);
        new ItemClickHelper(accountLayout, accountAdapter)
                .setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, View view, int position, long l) {
                        final ItemBean item = accountAdapter.getItemAt(position);
                        // Without a chosen sign, every row of this list shows only a toast and
                        // nothing is forwarded.
                        if (HoroscopeRepository.getInstance().hasChosenSign()) {
                            // Only the two titles matching these resources are forwarded; any
                            // other row in this list is ignored.
                            if (item.getTitle().equals(ResourceUtils.getString(R.string.z2))) {

                                viewModel.onItemClicked(item);
                            } else if (item.getTitle().equals(ResourceUtils.getString(R.string.za))) {
                                viewModel.onItemClicked(item);
                            }
                        } else {
                            Toast.makeText(SettingActivity.this, R.string.nq, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        viewModel.getAboutItems().observe(this, new Observer<List<ItemBean>>() {
            @Override
            public void onChanged(@Nullable List<ItemBean> items) {
                // Null or empty lists are skipped, so the adapter keeps whatever items it already
                // shows.
                if (items != null && items.size() > 0) {
                    accountAdapter.setItems(items);
                }
            }
        });
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // The position comes from the click helper and indexes the adapter's current items.
        final ItemBean item = menuAdapter.getItemAt(position);
        // The first matching title wins, and a row matching none of these titles does nothing.
        if (item.getTitle().equals(ResourceUtils.getString(R.string.xa))) {
            RateHomeDialog.showDialog(getSupportFragmentManager());
            StatisticsUploader.getInstance().event("c000_settings_rate").upload();
        } else if (item.getTitle().equals(ResourceUtils.getString(R.string.dc))) {
            AboutActivity.start(this);

            StatisticsUploader.getInstance().event("c000_settings_about").upload();
        } else if (item.getTitle().equals(ResourceUtils.getString(R.string.lo))) {
            FeedbackActivity.start(this);

            StatisticsUploader.getInstance().event("c000_settings_feedback").upload();
        } else if (item.getTitle().equals(ResourceUtils.getString(R.string.o9))) {
            // Logout goes through a confirmation dialog, and the view model is told only when the
            // confirm button is pressed; no statistics event is logged for it.
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setTitle("Logout");
            dialog.setMessage("Are you sure you want to logout?");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewModel.onItemClicked(item);
                }
            });
            dialog.show(getSupportFragmentManager(), "Logout");
        } else if (item.getTitle().equals(ResourceUtils.getString(R.string.nv))) {
            LanguageActivity.start(this);

            StatisticsUploader.getInstance().event("c000_settings_language").upload();
        } else if (item.getTitle().equals(ResourceUtils.getString(R.string.x7))) {
            // gdpr
            DataCollectionPolicySettingActivity.start(this);
        }
    }

    /**
     * This field is initialized with the instance, before onCreate runs, so it is non-null when it
     * is registered on the title bar; only the left click is overridden, and it closes the screen.
     */
    private TitleLayout.TitleClickListener titleClickListener = new TitleLayout.TitleClickAdapter() {
        @Override
        public void onLeftClick(View view) {
            finish();
        }
    };

}
