// Stand-in for the maker's Firebase wrapper (not served): a push with a "title" becomes a PushMessage, any other push is handed on as its data.
package com.base.firebasesdk.service;

import com.base.firebasesdk.model.PushMessage;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public abstract class BaseMessagingService extends FirebaseMessagingService {

    public abstract void onPushMessage(PushMessage message);

    public abstract void onPushData(Map<String, String> data);

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        if (data.containsKey("title")) {
            onPushMessage(new PushMessage(data.get("title"), data.get("content")));
        } else {
            onPushData(data);
        }
    }
}
