/*
 * Chooses the API base URL. A non-null horoscope.server system property takes priority. Otherwise
 * key_server_type in user_config selects the built-in address when it is 0, or the address decoded
 * from a Base64 constant for any other value. switchServer toggles that setting.
 */
package com.zenritec.horoscope.entity;

import android.util.Base64;

import com.zenritec.horoscope.db.SharedPreferenceHelper;

public class ServerConfig {
    public static String getServerUrl() {
        return System.getProperty("horoscope.server") != null ? System.getProperty("horoscope.server")
                : SharedPreferenceHelper.open("user_config").getIntWithDefault("key_server_type", 0) == 0
                ? "https://api.server.example" : getDevServerUrl();
    }

    public static boolean switchServer() {
        // Maps 0 to 1 and any other value to 0, then returns true when the new value selects the
        // built-in address.
        int serverTypeIndex = SharedPreferenceHelper.open("user_config").getIntWithDefault("key_server_type", 0) == 0 ? 1 : 0;
        SharedPreferenceHelper.open("user_config").putIntAsync("key_server_type", serverTypeIndex);
        return serverTypeIndex == 0;
    }

    private static String getDevServerUrl() {
        return new String(Base64.decode("aHR0cDovL2dvaG9yb3Njb3BlLWRldi4zZy5uZXQuY24=", Base64.NO_WRAP));
    }
}
