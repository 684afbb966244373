/*
 * Builds a dialog fragment whose title, message and three button texts are string resource ids.
 * The builder writes these values into one fragment instance, and build() copies the layout and
 * text ids into its arguments. onCreateView reads the arguments back, inflates the chosen layout
 * and passes each text view to bindText. bindText hides a view whose id is 0 and otherwise sets
 * its text and click listener. The button listeners stay on the instance and are not put into the
 * arguments.
 */
package com.evranix.gdprprivacypolicy.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evranix.gdprprivacypolicy.R;

/**
 * Dialog with a title, a message and up to three buttons, inflated from the builder's layout.
 * Parts left unset are hidden; a single button takes the positive slot.
 */
public class AlertDialogFragment extends DialogFragment {

    private int layoutRes;
    private int title;
    private int content;
    /**
     * Slots are 0 positive, 1 negative and 2 neutral, the same order as buttonIds in onCreateView;
     * a slot left at 0 keeps its button hidden.
     */
    private int[] buttonTexts = new int[3];
    private View.OnClickListener[] buttonListeners = new View.OnClickListener[3];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The layout draws its own title, so the window title bar is removed; this must happen
            // before the dialog's content is set, which DialogFragment does after onCreateView.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Bundle args = getArguments();
        // The arguments written by build() replace the field values, so a fragment the system
        // recreates, whose fields start at their defaults, still gets its layout and texts.
        if (args != null) {
            layoutRes = args.getInt("layoutRes");
            title = args.getInt("title");
            content = args.getInt("content");
            buttonTexts = args.getIntArray("buttonTexts");
        }
        View root = inflater.inflate(layoutRes, container, false);
        bindText((TextView) root.findViewById(R.id.tv_dialog_title), title, null);
        bindText((TextView) root.findViewById(R.id.tv_dialog_content), content, null);
        // Index i here matches slot i of buttonTexts and buttonListeners; for example
        // setNegativeButton fills slot 1, which binds tv_dialog_negative.
        int[] buttonIds = {R.id.tv_dialog_positive, R.id.tv_dialog_negative, R.id.tv_dialog_neutral};
        for (int i = 0; i < buttonIds.length; i++) {
            bindText((TextView) root.findViewById(buttonIds[i]), buttonTexts[i], buttonListeners[i]);
        }
        return root;
    }

    private static void bindText(TextView view, int text, View.OnClickListener listener) {
        // Resource id 0 means unset, so the view is removed from the layout rather than left
        // blank.
        if (text == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setOnClickListener(listener);
        }
    }

    public static class AlertDialogBuilder {

        /**
         * Every setter writes into this one instance and build() returns it, so one builder yields
         * one dialog.
         */
        private final AlertDialogFragment dialog = new AlertDialogFragment();

        public AlertDialogBuilder setLayoutRes(int layoutRes) {
            dialog.layoutRes = layoutRes;
            return this;
        }

        public AlertDialogBuilder setTitle(int title) {
            dialog.title = title;
            return this;
        }

        public AlertDialogBuilder setContent(int content) {
            dialog.content = content;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int text, View.OnClickListener listener) {
            return setButton(0, text, listener);
        }

        public AlertDialogBuilder setNegativeButton(int text, View.OnClickListener listener) {
            return setButton(1, text, listener);
        }

        public AlertDialogBuilder setNeutralButton(int text, View.OnClickListener listener) {
            return setButton(2, text, listener);
        }

        /**
         * Uses the positive slot, so it overwrites setPositiveButton or is overwritten by it.
         */
        public AlertDialogBuilder setSingleButton(int text, View.OnClickListener listener) {
            return setButton(0, text, listener);
        }

        private AlertDialogBuilder setButton(int slot, int text, View.OnClickListener listener) {
            dialog.buttonTexts[slot] = text;
            dialog.buttonListeners[slot] = listener;
            return this;
        }

        public AlertDialogFragment build() {
            Bundle args = new Bundle();
            args.putInt("layoutRes", dialog.layoutRes);
            args.putInt("title", dialog.title);
            args.putInt("content", dialog.content);
            args.putIntArray("buttonTexts", dialog.buttonTexts);
            dialog.setArguments(args);
            return dialog;
        }
    }
}
