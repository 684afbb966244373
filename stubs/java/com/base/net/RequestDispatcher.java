// Stand-in for the maker's base network library (not served): runs HttpCalls on one shared OkHttp client and cancels them on request.
package com.base.net;

import com.base.net.call.HttpCall;

import okhttp3.OkHttpClient;

public class RequestDispatcher {
    private static final RequestDispatcher INSTANCE = new RequestDispatcher();
    private final OkHttpClient client = new OkHttpClient();
    private final CallQueue callQueue = new CallQueue();

    public static RequestDispatcher getInstance() {
        return INSTANCE;
    }

    public CallQueue getCallQueue() {
        return callQueue;
    }

    public void enqueue(HttpCall call) {
        call.execute(client);
    }

    public static class CallQueue {
        /**
         * A null call (already finished) is ignored.
         */
        public void cancel(HttpCall call) {
            if (call != null) {
                call.cancel();
            }
        }
    }
}
