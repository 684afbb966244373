package com.evranix.gdprprivacypolicy.event;

/**
 * 打开了隐私政策介绍界面
 */
public class PolicyPageOpenedEvent {
}
