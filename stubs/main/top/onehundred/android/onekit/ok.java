/*
 * Stand-in for the onekit library (not served by any registry): init keeps the application, which
 * is all the app asks of it.
 */
package top.onehundred.android.onekit;

import android.app.Application;

public class ok {
    public static Application application;

    public static void init(Application app) {
        application = app;
    }
}
