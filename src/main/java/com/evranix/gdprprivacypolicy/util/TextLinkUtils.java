package com.evranix.gdprprivacypolicy.util;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class TextLinkUtils {

    /**
     * Shows the description followed by a coloured link text. Tapping the link calls the listener
     * with the text view, so the listener can tell it apart by the view's id.
     */
    public static void setLearnMoreText(final TextView textView, int descriptionRes, int linkRes,
                                        final int colorRes, final View.OnClickListener listener) {
        String description = textView.getContext().getString(descriptionRes);
        String link = textView.getContext().getString(linkRes);
        SpannableString text = new SpannableString(description + " " + link);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(textView);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(ContextCompat.getColor(textView.getContext(), colorRes));
                paint.setUnderlineText(true);
            }
        }, text.length() - link.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
