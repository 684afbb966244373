/*
 * Event posted when the user taps the learn-more text on either policy screen.
 */
package com.evranix.gdprprivacypolicy.event;

/**
 * 点击了learn more，阅读隐私政策
 */
public class LearnMoreEvent {
    public LearnMoreEvent() {
    }
}
