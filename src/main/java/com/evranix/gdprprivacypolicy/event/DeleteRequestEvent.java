/*
 * Event asking for data deletion. The settings screen posts confirmed true and the main policy
 * screen posts false.
 */
package com.evranix.gdprprivacypolicy.event;

public class DeleteRequestEvent {

    private boolean confirmed;

    /**
     * 请求删除数据
     */
    public DeleteRequestEvent(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public boolean getConfirmed() {
        return confirmed;
    }
}
