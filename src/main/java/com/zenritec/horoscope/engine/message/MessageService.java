/*
 * Receives Firebase push messages and raw data payloads and only writes them to the debug log;
 * neither callback posts a notification or does anything else.
 */
package com.zenritec.horoscope.engine.message;

import com.base.firebasesdk.model.PushMessage;
import com.base.firebasesdk.service.BaseMessagingService;
import com.zenritec.horoscope.utils.FaceLog;

import java.util.Map;

public class MessageService extends BaseMessagingService {

    @Override
    public void onPushMessage(PushMessage message) {
        FaceLog.debug("FirebaseSdk", "Message Bean: " + message.toString());
    }

    @Override
    public void onPushData(Map<String, String> data) {
        FaceLog.debug("FirebaseSdk", "Message Map: " + data.toString());
    }
}
