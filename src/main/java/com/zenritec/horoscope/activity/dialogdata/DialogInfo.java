/*
 * Holds the text and image content that one premium dialog renders, filled through the nested
 * Builder. The Builder resolves string resource ids against its Context and formats them with
 * String.format at set time, so the object stores finished strings and the dialogs only read
 * through getters. build returns the same instance the setters write to, so a setter called after
 * build changes an object already handed out.
 */
package com.zenritec.horoscope.activity.dialogdata;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DialogInfo {
    private int imageRes;
    private String title;
    private String subtitle;
    private String option1Title;
    private String option2Title;
    private String option1Detail;
    private String option2Detail;
    private String primaryButton;
    private String secondaryButton;
    private String footer;
    private String note;
    /**
     * Null until addItems is first called. RadioChoiceDialog tolerates null, but the other dialogs
     * index into it directly.
     */
    private List<String> items;

    public int getImageRes() {
        return imageRes;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getItems() {
        return items;
    }

    public String getOption1Title() {
        return option1Title;
    }

    public String getOption1Detail() {
        return option1Detail;
    }

    public String getOption2Title() {
        return option2Title;
    }

    public String getOption2Detail() {
        return option2Detail;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPrimaryButton() {
        return primaryButton;
    }

    public String getSecondaryButton() {
        return secondaryButton;
    }

    public static class Builder {
        private final Context context;
        /**
         * Package-private; each Builder fills exactly one DialogInfo, which build returns as is.
         */
        DialogInfo info;

        public Builder(Context context) {
            this.context = context;
            info = new DialogInfo();
        }

        public Builder setImageRes(int imageRes) {
            info.imageRes = imageRes;
            return this;
        }

        /**
         * Takes a string resource id, not text; an unknown id makes getString throw
         * Resources.NotFoundException.
         */
        public Builder setTitle(int title) {
            info.title = context.getResources().getString(title);
            return this;
        }

        public Builder setOption1Title(String option1Title) {
            info.option1Title = option1Title;
            return this;
        }

        public Builder setOption1Detail(String option1Detail) {
            info.option1Detail = option1Detail;
            return this;
        }

        /**
         * Formats a literal template, while the int overload loads the template from a resource
         * first. Example: "%s per month" with "$4.99" gives "$4.99 per month". Formatting uses the
         * default locale.
         */
        public Builder setOption1DetailFormatted(String template, Object... args) {
            info.option1Detail = String.format(template, args);
            return this;
        }

        public Builder setOption1DetailFormatted(int detail, Object... args) {
            String template = context.getResources().getString(detail);
            info.option1Detail = String.format(template, args);
            return this;
        }

        /**
         * Adds the given string resources to the items, creating the list if it is null.
         *
         * @return this builder
         */
        public Builder addItems(int... strings) {
            // Appends rather than replaces, so repeated calls add to the end in call order. For
            // example, addItems(a, b) then addItems(c) gives [a, b, c]. A call with no ids still
            // creates the empty list.
            List<String> list = info.getItems();
            if (list == null) {
                list = new ArrayList<>();
                info.items = list;
            }

            for (int string : strings) {
                list.add(context.getResources().getString(string));
            }

            return this;
        }

        /**
         * Always runs String.format, even with no args, so a stray % in the resource text makes it
         * throw.
         */
        public Builder setSubtitle(int subtitle, Object... args) {
            info.subtitle = String.format(context.getResources().getString(subtitle), args);
            return this;
        }

        public Builder setOption2Title(String option2Title) {
            info.option2Title = option2Title;
            return this;
        }

        public Builder setOption2Detail(String option2Detail) {
            info.option2Detail = option2Detail;
            return this;
        }

        public Builder setOption2DetailFormatted(String template, Object... args) {
            info.option2Detail = String.format(template, args);
            return this;
        }

        /**
         * Stores formatted resource text; setPrimaryButtonText stores text as given. Whichever of
         * the two is called last wins.
         */
        public Builder setPrimaryButton(int primaryButton, Object... args) {
            info.primaryButton = String.format(context.getResources().getString(primaryButton), args);
            return this;
        }

        public Builder setPrimaryButtonText(String text) {
            info.primaryButton = text;
            return this;
        }

        /**
         * Mirrors setPrimaryButton for the secondary field; a later setSecondaryButtonText call
         * overwrites it.
         */
        public Builder setSecondaryButton(int primaryButton, Object... args) {
            info.secondaryButton = String.format(context.getResources().getString(primaryButton), args);
            return this;
        }

        public Builder setSecondaryButtonText(String text) {
            info.secondaryButton = text;
            return this;
        }

        public Builder setFooter(int footer, Object... args) {
            info.footer = String.format(context.getResources().getString(footer), args);
            return this;
        }

        public Builder setNote(int note, Object... args) {
            info.note = String.format(context.getResources().getString(note), args);
            return this;
        }

        /**
         * No checks are made: unset strings stay null, imageRes stays 0, and a second call returns
         * the same object.
         */
        public DialogInfo build() {
            return info;
        }
    }
}
