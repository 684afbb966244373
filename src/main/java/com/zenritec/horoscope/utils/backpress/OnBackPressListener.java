package com.zenritec.horoscope.utils.backpress;

/**
 * Told by BackPressHelper when the home key sends the app to the background.
 */
public interface OnBackPressListener {
    void onBackPress();

    class SimpleListener implements OnBackPressListener {
        @Override
        public void onBackPress() {
        }
    }
}
