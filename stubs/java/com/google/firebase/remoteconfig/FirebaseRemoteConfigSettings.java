// Stand-in for Firebase Remote Config (not served): the config settings the app passes; with no config server they change nothing.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
