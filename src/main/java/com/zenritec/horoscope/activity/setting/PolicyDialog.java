/*
 * Builds a policy-consent alert dialog whose message ends in a styled link, and reports the user's
 * response through a PolicyListener. onCreateDialog assembles the HTML message in buildMessage,
 * and setLinkText turns its anchor into a ClickableSpan that opens PolicyActivity on a fixed
 * policy page, whatever the href says. The agree and decline buttons notify the listener and then
 * dismiss. The back key reports onBack, and because the event is not consumed, normal cancel
 * handling still follows and reaches onCancelled.
 */
package com.zenritec.horoscope.activity.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenritec.horoscope.activity.PolicyActivity;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class PolicyDialog extends DialogFragment implements View.OnClickListener {

    private PolicyListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.bn, null);
        Dialog dialog = new AlertDialog.Builder(getContext())
                .setView(v).create();
        setLinkText((TextView) v.findViewById(R.id.l5), buildMessage());
        v.findViewById(R.id.l6).setOnClickListener(this);
        v.findViewById(R.id.l7).setOnClickListener(this);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && listener != null) {
                    listener.onBack();
                }
                // Returning false leaves the back press to the dialog, so a cancelable dialog
                // still cancels and onCancel follows onBack.
                return false;
            }
        });
        return dialog;
    }

    private String buildMessage() {
        String tip = getResources().getString(R.string.gs);
        String ask = getResources().getString(R.string.gt);
        String link = "<font color='#0000ff' size='" + ScreenUtils.dpToPx(18.0f) + "'>";
        // The tip and the question are separated by a line break, and the link text is wrapped in
        // a blue font tag inside the anchor so the anchor's span covers exactly that text.
        String message = tip + "<br>" + ask + " <a href='privacy'>" + link + getResources().getString(R.string.gu) + "</font></a>";
        return message;
    }

    protected void setLinkText(TextView tv, String text) {
        Spanned spanned = Html.fromHtml(text);
        SpannableStringBuilder style = new SpannableStringBuilder(spanned);
        // Every anchor in the parsed HTML appears here as a URLSpan over the whole text and is
        // replaced one by one.
        URLSpan[] spans = style.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span : spans) {
            replaceLinkSpan(style, span);
        }
        tv.setText(style);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the link text
        // shows but does nothing.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // swaps the html link for a span that opens the policy page
    protected void replaceLinkSpan(SpannableStringBuilder style, final URLSpan span) {
        int start = style.getSpanStart(span);
        int end = style.getSpanEnd(span);
        int flag = style.getSpanFlags(span);
        // The new span reuses the old one's start, end and flags, so the clickable range matches
        // the original link before the URLSpan is removed.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PolicyActivity.start(getContext(), "http://cdn.example/policy/service.html");
            }
        }, start, end, flag);
        style.removeSpan(span);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.l6:
                if (listener != null) {
                    listener.onAgree();
                }
                break;
            case R.id.l7:
                if (listener != null) {
                    listener.onDecline();
                }
                break;
        }
        // Any click on a bound button dismisses, and a plain dismiss does not pass through
        // onCancel, so onCancelled is not reported for these buttons.
        dismiss();
    }

    public void setListener(PolicyListener listener) {
        this.listener = listener;
    }

    interface PolicyListener {
        void onAgree();
        void onDecline();
        void onBack();
        void onCancelled();
    }
}
