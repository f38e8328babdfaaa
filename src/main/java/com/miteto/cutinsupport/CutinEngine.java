package com.miteto.cutinsupport;

import android.content.Context;
import android.view.View;

/**
 * Base of every cut-in. The service shows the layout from onCreateLayout, calls onStart once it is
 * laid out, and destroys the engine after finishCutin() or when the service stops.
 */
public abstract class CutinEngine {

    private final CutinService mService;
    // Read from the engines' worker threads too.
    private volatile boolean mDestroyed;

    public CutinEngine(CutinService service) {
        mService = service;
    }

    public Context getContext() {
        return mService;
    }

    public abstract View onCreateLayout(Context context);

    public abstract void onStart();

    public void onDestroy() {
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public void finishCutin() {
        mService.finishCutin(this);
    }

    void destroy() {
        mDestroyed = true;
        onDestroy();
    }
}
