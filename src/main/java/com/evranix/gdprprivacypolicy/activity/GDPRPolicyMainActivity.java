/*
 * First-run policy screen. Agreeing posts AgreePolicyEvent, returns RESULT_OK and finishes the
 * activity. Declining goes through two dialogs that end in DeleteRequestEvent(false). The
 * isOldUser extra picks the dialog texts and what declining does: new users get RESULT_CANCELED
 * and the screen closes at once, while old users wait on a connecting dialog until a
 * ServerDataDeletedEvent arrives, which shows a completed or network-error dialog. onCreate
 * registers with the bus, reads the extras and builds views before posting PolicyPageOpenedEvent.
 */
package com.evranix.gdprprivacypolicy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.evranix.gdprprivacypolicy.R;
import com.evranix.gdprprivacypolicy.event.AgreePolicyEvent;
import com.evranix.gdprprivacypolicy.event.DeleteCompletedEvent;
import com.evranix.gdprprivacypolicy.event.DeleteRequestEvent;
import com.evranix.gdprprivacypolicy.event.LearnMoreEvent;
import com.evranix.gdprprivacypolicy.event.PolicyPageOpenedEvent;
import com.evranix.gdprprivacypolicy.event.ServerDataDeletedEvent;
import com.evranix.gdprprivacypolicy.util.TextLinkUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GDPRPolicyMainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Dialogs are cached after first creation. Since isOldUser is read only once in onCreate, the
     * texts chosen at creation stay consistent.
     */
    private AlertDialogFragment confirmDialog;
    private AlertDialogFragment confirmAgainDialog;
    private AlertDialogFragment connectingDialog;
    private AlertDialogFragment networkErrorDialog;
    private AlertDialogFragment completedDialog;
    /**
     * Set by the first agreePolicy call, so repeated taps from the button and the dialogs post
     * AgreePolicyEvent and call finish only once.
     */
    private boolean agreed;
    /**
     * This is false unless the launching intent sets intent_key_is_old_user. It selects the dialog
     * texts and decides whether declining waits for the server.
     */
    private boolean isOldUser;
    /**
     * Holds a server result that arrived after state was saved; a later result in the same window
     * replaces it.
     */
    private ServerDataDeletedEvent pendingServerResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gdpr_policy_activity_main);
        EventBus.getDefault().register(this);
        readIntentExtras();
        initViews();
        // Posted once per onCreate, so a recreated activity posts it again.
        EventBus.getDefault().post(new PolicyPageOpenedEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The deferred result is replayed once fragment transactions are legal again, and the
        // field is cleared first so that a second deferral stores it anew.
        if (pendingServerResult != null) {
            ServerDataDeletedEvent result = pendingServerResult;
            pendingServerResult = null;
            onServerDataDeleted(result);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // A missing extra reads as false, so callers that pass nothing get the new-user flow.
        isOldUser = intent.getBooleanExtra("intent_key_is_old_user", false);
    }

    /**
     * 界面初始化，设置样式及点击监听
     */
    private void initViews() {
        TextView description = (TextView) findViewById(R.id.tv_policy_description);
        TextView agree = (TextView) findViewById(R.id.tv_agree_policy);
        TextView disagree = (TextView) findViewById(R.id.tv_disagree_policy);

        // The activity is the link listener, and onClick routes the description view's id to
        // postLearnMoreEvent.
        TextLinkUtils.setLearnMoreText(description,
                R.string.gdpr_policy_main_description,
                R.string.gdpr_policy_learn_more,
                R.color.gdpr_policy_color_primary,
                this);
        agree.setOnClickListener(this);
        disagree.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_policy_description) {
            postLearnMoreEvent();
        } else if (viewId == R.id.tv_agree_policy) {
            agreePolicy();
        } else if (viewId == R.id.tv_disagree_policy) {
            // Disagreeing does not close the screen; it opens the first of two confirmation
            // dialogs.
            showPolicyDialog();
        }
    }

    /**
     * 用户不同意新隐私政策
     */
    private void showPolicyDialog() {
        if (confirmDialog == null) {
            // The two branches share the title and all three button labels and differ only in the
            // content string.
            int title, positive, negative, content, neutral;
            if (isOldUser) {
                title = R.string.gdpr_policy_attention;
                positive = R.string.gdpr_policy_main_agree;
                negative = R.string.gdpr_policy_no_thank_you;
                neutral = R.string.gdpr_policy_need_to_reconsider;
                content = R.string.gdpr_policy_msg_upgrade_user_confirm;
            } else {
                title = R.string.gdpr_policy_attention;
                positive = R.string.gdpr_policy_main_agree;
                negative = R.string.gdpr_policy_no_thank_you;
                neutral = R.string.gdpr_policy_need_to_reconsider;
                content = R.string.gdpr_policy_msg_new_user_confirm;
            }
            confirmDialog = new AlertDialogFragment.AlertDialogBuilder().setLayoutRes(R.layout.gdpr_policy_dialog_alert_three_buttons)
                    .setTitle(title)
                    .setContent(content)
                    .setPositiveButton(positive, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismissAllowingStateLoss();
                            // The dialog is dismissed first, then agreePolicy finishes the
                            // activity.
                            agreePolicy();
                        }
                    })
                    .setNegativeButton(negative, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismissAllowingStateLoss();
                            // Refusing leads to a second confirmation instead of acting at once.
                            showConfirmAgainDialog();
                        }
                    })
                    .setNeutralButton(neutral, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismissAllowingStateLoss();
                        }
                    })
                    .build();
        }
        // This tag check stops a double tap from adding the confirm dialog twice.
        if (getSupportFragmentManager().findFragmentByTag("confirm_dialog") == null
                || !getSupportFragmentManager().findFragmentByTag("confirm_dialog").isAdded()) {
            confirmDialog.show(getSupportFragmentManager(), "confirm_dialog");
        }
    }

    /**
     * 二次确认对话框
     */
    private void showConfirmAgainDialog() {
        if (confirmAgainDialog == null) {
            int title, content, positive, negative;
            // Old users are asked to confirm deleting their data, and new users to confirm
            // quitting the app. The negative label changes to match.
            if (isOldUser) {
                title = R.string.gdpr_policy_sure_to_delete;
                content = R.string.gdpr_policy_upgrade_confirm_again_content;
                positive = R.string.gdpr_policy_main_agree;
                negative = R.string.gdpr_policy_confirm_delete;
            } else {
                title = R.string.gdpr_policy_sure_to_exit;
                content = R.string.gdpr_policy_new_confirm_again_content;
                positive = R.string.gdpr_policy_main_agree;
                negative = R.string.gdpr_policy_quit_app;
            }
            confirmAgainDialog = new AlertDialogFragment.AlertDialogBuilder().setLayoutRes(R.layout.gdpr_policy_dialog_alert_three_buttons)
                    .setTitle(title)
                    .setContent(content)
                    .setPositiveButton(positive, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog is not dismissed here; finishing the activity in
                            // agreePolicy removes it. If agreed is already set, the dialog stays
                            // open.
                            agreePolicy();
                        }
                    })
                    .setNegativeButton(negative, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Deletion is requested before the dialog is dismissed. For old users
                            // this puts the connecting dialog on top first.
                            confirmDataDeletion();
                            confirmAgainDialog.dismissAllowingStateLoss();
                        }
                    })
                    .build();
        }
        confirmAgainDialog.show(getSupportFragmentManager(), "confirm_again");
    }

    /**
     * 显示和服务器通信的进度对话框
     */
    private void showConnectingDialog() {
        if (connectingDialog == null) {
            connectingDialog = new AlertDialogFragment.AlertDialogBuilder()
                    .setLayoutRes(R.layout.gdpr_policy_dialog_alert_three_buttons)
                    .setContent(R.string.gdpr_policy_connecting_server)
                    .build();
            // Non-cancelable, so old users cannot leave the wait before the server result swaps
            // this dialog out.
            connectingDialog.setCancelable(false);
        }
        connectingDialog.show(getSupportFragmentManager(), "connecting_dialog");
    }

    /**
     * 网络错误对话框
     */
    private void showNetworkErrorDialog() {
        // Dismissing needs connectingDialog to exist, which confirmDataDeletion ensures for old
        // users before it posts the request.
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
            networkErrorDialog.setCancelable(false);
        }
        networkErrorDialog.show(getSupportFragmentManager(), "network_error_dialog");
    }

    /**
     * 操作完成对话框
     */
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
                            // This posts DeleteCompletedEvent(false) but neither dismisses the
                            // non-cancelable dialog nor finishes the activity.
                            postDeleteCompletedEvent();
                        }
                    })
                    .build();
            completedDialog.setCancelable(false);
        }
        completedDialog.show(getSupportFragmentManager(), "completed_dialog");
    }

    /**
     * 点击了learn more
     */
    private void postLearnMoreEvent() {
        EventBus.getDefault().post(new LearnMoreEvent());
    }

    /**
     * 用户同意新的隐私政策后要做的事情
     */
    private void agreePolicy() {
        // This guard makes agreePolicy idempotent. For example, tapping agree on the screen and
        // then in a dialog posts only one AgreePolicyEvent.
        if (agreed) {
            return;
        }
        agreed = true;
        // 通知用户同意了新政策
        EventBus.getDefault().post(new AgreePolicyEvent());
        // An empty intent is supplied with RESULT_OK, so the caller's onActivityResult receives
        // non-null data.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    /**
     * 数据删除完成后发出事件
     */
    private void postDeleteCompletedEvent() {
        EventBus.getDefault().post(new DeleteCompletedEvent(false));
    }

    /**
     * 真正发出删除事件
     */
    private void confirmDataDeletion() {
        if (isOldUser) {
            // The connecting dialog goes up before the request, so a synchronous reply on the
            // posting thread finds it to dismiss.
            showConnectingDialog();
            EventBus.getDefault().post(new DeleteRequestEvent(false));
        } else {
            // New users leave at once with RESULT_CANCELED, and no server result is awaited.
            EventBus.getDefault().post(new DeleteRequestEvent(false));
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Subscribe
    public void onServerDataDeleted(ServerDataDeletedEvent serverDataDeletedEvent) {
        // Showing a dialog after state is saved would throw IllegalStateException, so the result
        // waits for onResumeFragments.
        if (getSupportFragmentManager().isStateSaved()) {
            // Shown once the screen is resumed again.
            pendingServerResult = serverDataDeletedEvent;
            return;
        }
        if (serverDataDeletedEvent.getSuccess()) {
            showCompletedDialog();
        } else {
            showNetworkErrorDialog();
        }
    }
}
