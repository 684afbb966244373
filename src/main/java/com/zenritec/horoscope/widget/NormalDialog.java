/*
 * A confirm and cancel dialog driven by an OrdinaryDialogBean: the Builder fills the bean, build
 * stores it as a Parcelable argument, and onCreateDialog reads it back to fill the title, content
 * and button texts. Button clicks call the bean's confirm or cancel listener and then dismiss.
 * Cancelling by outside touch or by back key reaches onCancel, which reports type 2, where the
 * cancel button reports type 1. Outside-touch and back-key cancelling are governed by separate
 * bean flags.
 */
package com.zenritec.horoscope.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenritec.horoscope.engine.stats.LanguageManager;
import com.zenritec.horoscope.entity.model.OrdinaryDialogBean;
import com.zenritec.horoscope.utils.ResourceUtils;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class NormalDialog extends DialogFragment implements View.OnClickListener{


    /**
     * Only reached through Builder.build; keeping the bean in the arguments is how onCreateDialog
     * gets it back.
     */
    private static NormalDialog newInstance(OrdinaryDialogBean bean) {
        NormalDialog Dialog = new NormalDialog();
        Bundle args = new Bundle();
        args.putParcelable("arg_title", bean);
        Dialog.setArguments(args);
        return Dialog;
    }

    private OrdinaryDialogBean bean;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Runs first because every step below reads bean, and it supplies a default confirm text.
        loadBean();
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.bp, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).
                setView(dialogView).create();

        TextView title = (TextView) dialogView.findViewById(R.id.gb);
        TextView content = (TextView) dialogView.findViewById(R.id.l5);
        TextView confirm = (TextView) dialogView.findViewById(R.id.l6);
        TextView cancel = (TextView) dialogView.findViewById(R.id.l7);
        title.setText(bean.getTitle());
        content.setText(bean.getContent());
        confirm.setText(bean.getConfirmText());
        cancel.setText(bean.getCancelText());

        // The cancel button appears only when cancel text is given, so a builder without
        // setCancelText yields a one-button dialog.
        if (ResourceUtils.isEmpty(bean.getCancelText())) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setVisibility(View.VISIBLE);
        }

        // An empty title is hidden; unlike the cancel button it is never made visible here, so
        // otherwise it keeps the layout's own visibility.
        if (ResourceUtils.isEmpty(bean.getTitle())) {
            title.setVisibility(View.GONE);
        }

        // For Spanish or Portuguese, the confirm button's height follows its content and its width
        // is capped at 144dp, so longer labels grow taller instead of wider.
        if (LanguageManager.isSpanish() || LanguageManager.isPortuguese()) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) confirm.getLayoutParams();
            layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            confirm.setLayoutParams(layoutParams);
            confirm.setMaxWidth(ScreenUtils.dpToPx(144));
        }

        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Outside-touch cancelling follows isCancelable, while back-key handling follows
        // isBackCancelable in the key listener below.
        dialog.setCanceledOnTouchOutside(bean.isCancelable());
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                // Consume the back key when the dialog may not be cancelled with it
                boolean cancelable = false;
                if(bean.isBackCancelable()) {
                    cancelable = true;
                }
                // For the back key's down event with isBackCancelable false, true is returned and
                // the key is consumed; otherwise false lets the dialog's normal key handling run,
                // and other keys are never consumed.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && !cancelable;
            }
        });
        return dialog;
    }

    private void loadBean() {
        // The arguments exist only for instances made through newInstance; when
        // ResourceUtils.isEmpty reports the confirm text empty, a string resource takes its place.
        bean = (OrdinaryDialogBean) getArguments().getParcelable("arg_title");
        if (ResourceUtils.isEmpty(bean.getConfirmText())) {
            bean.setConfirmText(getString(R.string.pm));
        }
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Called for cancels that bypass the buttons, such as an outside touch or the back key,
        // and reports type 2 to the listener.
        if (bean.getOnCancelListener() != null) {
            bean.getOnCancelListener().onCancel2(2);
        }
    }

    @Override
    public void onClick(View view) {
        // Confirm calls onConfirm and dismisses only when a listener is set; cancel passes type 1
        // to its listener when one exists.
        switch (view.getId()) {
            case R.id.l6:
                if (bean.getOnConfirmListener() != null) {
                    bean.getOnConfirmListener().onConfirm();
                    dismiss();
                }
                break;
            case R.id.l7:
                if (bean.getOnCancelListener() != null) {
                    bean.getOnCancelListener().onCancel2(1);
                }
                break;
        }
        // Runs after every click, so the dialog closes even with no listener; the state-loss
        // variant avoids an exception when the activity state is already saved.
        dismissAllowingStateLoss();
    }


    /**
     * Callback base class: override onConfirm. It is Parcelable so it can be stored in the
     * Parcelable bean; writeToParcel writes nothing, so createFromParcel returns a plain instance.
     */
    public static class OnConfirmListener implements Parcelable {
        public OnConfirmListener() {
        }

        public void onConfirm() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        protected OnConfirmListener(Parcel in) {
        }

        public static final Parcelable.Creator<OnConfirmListener> CREATOR = new Parcelable.Creator<OnConfirmListener>() {
            @Override
            public OnConfirmListener createFromParcel(Parcel source) {
                return new OnConfirmListener(source);
            }

            @Override
            public OnConfirmListener[] newArray(int size) {
                return new OnConfirmListener[size];
            }
        };
    }

    /**
     * The dialog calls onCancel2 with 1 for the cancel button or 2 for other cancels; by default
     * onCancel2 forwards the same number to onCancel, so overriding either one receives it.
     */
    public static class OnCancelListener implements Parcelable {
        public OnCancelListener() {
        }

        public void onCancel2(int type) {
            onCancel(type);
        }

        // Listeners written against this name are reached through onCancel2.
        public void onCancel(int type) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        protected OnCancelListener(Parcel in) {
        }

        public static final Parcelable.Creator<OnCancelListener> CREATOR = new Parcelable.Creator<OnCancelListener>() {
            @Override
            public OnCancelListener createFromParcel(Parcel source) {
                return new OnCancelListener(source);
            }

            @Override
            public OnCancelListener[] newArray(int size) {
                return new OnCancelListener[size];
            }
        };
    }

    /**
     * Collects settings into one bean, each setter returning this for chaining; nothing here sets
     * back-key cancelling, so it keeps whatever value OrdinaryDialogBean starts with.
     */
    public static class Builder  {
        OrdinaryDialogBean bean;

        public Builder() {
            bean = new OrdinaryDialogBean();
        }

        public Builder setTitle(String title) {
            bean.setTitle(title);
            return this;
        }

        public Builder setContent(String content) {
            bean.setContent(content);
            return this;
        }

        public Builder setConfirmText(String content) {
            bean.setConfirmText(content);
            return this;
        }

        public Builder setCancelText(String cancelText) {
            bean.setCancelText(cancelText);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            bean.setCancelable(cancelable);
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            bean.setOnCancelListener(listener);
            return this;
        }

        public Builder setOnConfirmListener(OnConfirmListener listener) {
            bean.setOnConfirmListener(listener);
            return this;
        }

        public NormalDialog build() {
            // The finished bean goes into a new dialog through newInstance, the only way the class
            // creates one.
            return newInstance(bean);
        }
    }

}
