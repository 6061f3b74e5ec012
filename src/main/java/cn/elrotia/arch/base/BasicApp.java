package cn.elrotia.arch.base;

import android.app.Application;

/**
 * Holds the Application set by the app's Application class, for code that has no Context of its
 * own.
 */
public class BasicApp {
    private static Application application;

    private BasicApp() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    /**
     * Null until setApplication has been called.
     */
    public static Application getInstance() {
        return application;
    }
}
