/*
 * Event reporting that data deletion finished, carrying a success flag chosen by whoever posts it.
 */
package com.evranix.gdprprivacypolicy.event;

/**
 * 删除数据完成后发出该事件
 */
public class DeleteCompletedEvent {
    private boolean success;

    public DeleteCompletedEvent(boolean success) {
        this.success = success;
    }

    public boolean getSuccess() {
        return success;
    }
}
