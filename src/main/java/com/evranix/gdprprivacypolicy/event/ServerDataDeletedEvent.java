/*
 * Server deletion result. The policy screens read only success, to choose between the completed
 * dialog and the network-error dialog.
 */
package com.evranix.gdprprivacypolicy.event;

public class ServerDataDeletedEvent {
    private int code;
    private boolean success;

    public ServerDataDeletedEvent(int code, boolean success) {
        this.code = code;
        this.success = success;
    }

    public boolean getSuccess() {
        return success;
    }
}
