/*
 * Settings screen for withdrawing data collection. Tapping the selected data-collection row opens
 * a confirmation dialog. Confirming shows a non-cancelable connecting dialog and posts
 * DeleteRequestEvent(true) on the default EventBus. A ServerDataDeletedEvent delivered later to
 * onServerDataDeleted then replaces the connecting dialog with either a completed dialog or a
 * network-error dialog. The row's selected state serves as the on/off flag, and results that
 * arrive while fragment state is saved are parked in pendingServerResult and replayed from
 * onResumeFragments.
 */
package com.evranix.gdprprivacypolicy.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.evranix.gdprprivacypolicy.R;
import com.evranix.gdprprivacypolicy.event.DeleteCompletedEvent;
import com.evranix.gdprprivacypolicy.event.DeleteRequestEvent;
import com.evranix.gdprprivacypolicy.event.LearnMoreEvent;
import com.evranix.gdprprivacypolicy.event.ServerDataDeletedEvent;
import com.evranix.gdprprivacypolicy.util.TextLinkUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DataCollectionPolicySettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each dialog is built on first use and then cached, so its title, text and button handlers
     * stay fixed for the life of the activity.
     */
    private AlertDialogFragment confirmDialog;
    private AlertDialogFragment connectingDialog;
    private AlertDialogFragment networkErrorDialog;
    private AlertDialogFragment completedDialog;
    /**
     * Holds the server result that arrived while dialogs could not be shown. If a second result
     * comes in that window it overwrites the first, so only the latest one is replayed.
     */
    private ServerDataDeletedEvent pendingServerResult;

    @Override
    protected int getLayoutId() {
        return R.layout.gdpr_policy_activity_data_collection_policy;
    }

    @Override
    protected void initViews() {
        // Registering here lets this activity receive ServerDataDeletedEvent; onDestroy undoes the
        // registration.
        EventBus.getDefault().register(this);
        TextView tvDataCollectionDescription = (TextView) findViewById(R.id.tv_data_collection_description);
        View layoutDataCollection = findViewById(R.id.ll_data_collection);
        // Selected means data collection is still active. onClick opens the delete flow only while
        // the row is selected, and the completed dialog clears the selection.
        layoutDataCollection.setSelected(true);

        // The activity is passed as the click listener, and onClick matches the description view's
        // id to post LearnMoreEvent.
        TextLinkUtils.setLearnMoreText(tvDataCollectionDescription,
                R.string.gdpr_policy_data_collection_description,
                R.string.gdpr_policy_learn_more,
                R.color.gdpr_policy_color_primary,
                this);
        layoutDataCollection.setOnClickListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The navigation arrow closes the screen without posting any event.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The replay happens here because fragment transactions are allowed again once fragments
        // resume. The field is cleared before the call, so a result that must be deferred again is
        // stored afresh instead of being lost.
        if (pendingServerResult != null) {
            ServerDataDeletedEvent result = pendingServerResult;
            pendingServerResult = null;
            onServerDataDeleted(result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked first so that onDestroy unregisters only when the bus actually holds this
        // object.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onServerDataDeleted(ServerDataDeletedEvent serverDataDeletedEvent) {
        // Showing a DialogFragment after the fragment manager has saved its state throws
        // IllegalStateException, so the event is stored and shown later.
        if (getSupportFragmentManager().isStateSaved()) {
            // Shown once the screen is resumed again.
            pendingServerResult = serverDataDeletedEvent;
            return;
        }
        // Both branches dismiss connectingDialog, which relies on the confirm button having shown
        // it before the request went out.
        if (serverDataDeletedEvent.getSuccess()) {
            showCompletedDialog();
        } else {
            showNetworkErrorDialog();
        }
    }

    private void showConfirmDialog() {
        if (confirmDialog == null) {
            int title = R.string.gdpr_policy_sure_to_delete;
            int content = R.string.gdpr_policy_data_collection_content;
            int positiveButton = R.string.gdpr_policy_confirm_delete;
            int negativeButton = R.string.gdpr_policy_reconsider;

            // The confirm-delete label goes in the negative slot and the reconsider label in the
            // neutral slot of the three-button layout.
            confirmDialog = new AlertDialogFragment.AlertDialogBuilder().setLayoutRes(R.layout.gdpr_policy_dialog_alert_three_buttons)
                    .setTitle(title)
                    .setContent(content)
                    .setNegativeButton(positiveButton, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The connecting dialog is shown before the request is posted, so a
                            // subscriber that replies synchronously on the posting thread still
                            // finds it to dismiss.
                            showConnectingDialog();
                            confirmDialog.dismissAllowingStateLoss();
                            EventBus.getDefault().post(new DeleteRequestEvent(true));
                        }
                    })
                    .setNeutralButton(negativeButton, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismissAllowingStateLoss();
                        }
                    })
                    .build();
        }
        // This tag check stops a quick double tap from adding a second copy of the confirm dialog.
        if (getSupportFragmentManager().findFragmentByTag("confirm_dialog") == null
                || !getSupportFragmentManager().findFragmentByTag("confirm_dialog").isAdded()) {
            confirmDialog.show(getSupportFragmentManager(), "confirm_dialog");
        }
    }

    private void showConnectingDialog() {
        if (connectingDialog == null) {
            connectingDialog = new AlertDialogFragment.AlertDialogBuilder()
                    .setLayoutRes(R.layout.gdpr_policy_dialog_alert_three_buttons)
                    .setContent(R.string.gdpr_policy_connecting_server)
                    .build();
            // Making it non-cancelable keeps the user on the waiting dialog until a server result
            // replaces it.
            connectingDialog.setCancelable(false);
        }
        connectingDialog.show(getSupportFragmentManager(), "connecting_dialog");

    }

    private void showNetworkErrorDialog() {
        connectingDialog.dismissAllowingStateLoss();
        if (networkErrorDialog == null) {
            int title = R.string.gdpr_policy_network_error;
            int content = R.string.gdpr_policy_neywork_error_content;
            int negativeText = R.string.gdpr_policy_close;
            networkErrorDialog = new AlertDialogFragment.AlertDialogBuilder().setLayoutRes(R.layout.gdpr_policy_dialog_alert_three_buttons)
                    .setTitle(title)
                    .setContent(content)
                    .setSingleButton(negativeText, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            networkErrorDialog.dismissAllowingStateLoss();
                        }
                    })
                    .build();
            // Non-cancelable, so only the close button removes the error dialog. After that the
            // row is still selected and the user can retry.
            networkErrorDialog.setCancelable(false);
        }
        networkErrorDialog.show(getSupportFragmentManager(), "network_error_dialog");
    }

    private void showCompletedDialog() {
        connectingDialog.dismissAllowingStateLoss();
        if (completedDialog == null) {
            int title = R.string.gdpr_policy_completed;
            int content = R.string.gdpr_policy_delete_server_data_completed_content;
            int positive = R.string.gdpr_policy_quit;

            completedDialog = new AlertDialogFragment.AlertDialogBuilder().setLayoutRes(R.layout.gdpr_policy_dialog_alert_three_buttons)
                    .setTitle(title)
                    .setContent(content)
                    .setSingleButton(positive, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Deselecting the row blocks further taps from restarting the delete
                            // flow. The dialog itself is not dismissed here.
                            View v = findViewById(R.id.ll_data_collection);
                            v.setSelected(false);
                            // This screen posts true, while the main policy screen posts false.
                            EventBus.getDefault().post(new DeleteCompletedEvent(true));
                        }
                    })
                    .build();
            completedDialog.setCancelable(false);
        }
        completedDialog.show(getSupportFragmentManager(), "completed_dialog");
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_data_collection_description) {
            EventBus.getDefault().post(new LearnMoreEvent());
        } else if (viewId == R.id.ll_data_collection) {
            // A tap on an unselected row, meaning data has already been deleted, does nothing.
            if (view.isSelected()) {
                showConfirmDialog();
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added for non-activity contexts because Android requires it when
     * starting an activity from them. An ActivityNotFoundException is caught and ignored, so
     * callers never see it.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, DataCollectionPolicySettingActivity.class);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(starter);
        } catch (ActivityNotFoundException e) {

        }
    }
}
