package com.android.debug.hv;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the hierarchy viewer's debug ViewServer, which the app only reaches when its
 * debug flag is on: it keeps the window list the viewer would serve.
 */
public class ViewServer {
    private static ViewServer instance;
    private final java.util.List<Activity> windows = new java.util.ArrayList<>();
    private Activity focused;

    /**
     * Opens no socket, unlike the real ViewServer.
     */
    public static synchronized ViewServer get(Context context) {
        if (instance == null) {
            instance = new ViewServer();
        }
        return instance;
    }

    public void addWindow(Activity activity) {
        windows.add(activity);
    }

    public void removeWindow(Activity activity) {
        windows.remove(activity);
    }

    public void setFocusedWindow(Activity activity) {
        focused = activity;
    }
}
