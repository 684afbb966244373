// Stand-in for MoPub (not served): the view ids a native ad would be bound to; no ad is ever bound, so they are not kept.
package com.mopub.nativeads;

public class ViewBinder {

    public static final class Builder {

        public Builder(int layoutId) {
        }

        public Builder iconImageId(int id) {
            return this;
        }

        public Builder mainImageId(int id) {
            return this;
        }

        public Builder titleId(int id) {
            return this;
        }

        public Builder textId(int id) {
            return this;
        }

        public Builder callToActionId(int id) {
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder();
        }
    }
}
