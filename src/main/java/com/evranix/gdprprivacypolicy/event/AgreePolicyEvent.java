package com.evranix.gdprprivacypolicy.event;

/**
 * 同意隐私政策
 */
public class AgreePolicyEvent {
}
