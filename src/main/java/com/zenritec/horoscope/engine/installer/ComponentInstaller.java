package com.zenritec.horoscope.engine.installer;

import android.app.Application;

/**
 * Installs the debug-only components (leak watching) at application start. This build ships
 * without them, so nothing is installed.
 */
public class ComponentInstaller {

    public void install(Application application) {
    }
}
