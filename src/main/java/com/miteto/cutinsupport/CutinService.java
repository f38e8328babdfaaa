/*
 * Overlay host for one cut-in at a time. Each start removes any cut-in still playing, asks the
 * subclass for an engine, adds that engine's view as a full-screen window, and calls onStart after
 * the first layout. finishCutin from the current engine, or the service's own onDestroy, goes
 * through endCutin, which removes the view and destroys the engine.
 */
package com.miteto.cutinsupport;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

/**
 * Plays the cut-in whose id the starting Intent carries, over the screen.
 */
public abstract class CutinService extends Service {

    public static final String EXTRA_CUTIN_ID = "cutin_id";

    /**
     * The engine and view shown now. They are set and cleared together and are both null when
     * nothing plays.
     */
    private CutinEngine mEngine;
    private View mView;

    protected abstract CutinEngine onCreateEngine(Intent intent, long cutinId);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start replaces the cut-in still playing.
        endCutin();
        // An Intent without the extra gives id 0.
        final CutinEngine engine = onCreateEngine(intent, intent.getLongExtra(EXTRA_CUTIN_ID, 0));
        final View view = engine.onCreateLayout(this);
        mEngine = engine;
        mView = view;
        // The engines read view sizes in onStart, so it waits for the first layout.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so that onStart runs only on the first layout pass, not on every
                // later relayout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Another start may have replaced and destroyed this engine before its first
                // layout; in that case it never starts.
                if (!engine.isDestroyed()) {
                    engine.onStart();
                }
            }
        });
        // A full-screen translucent overlay that takes neither focus nor touches, so the app
        // beneath keeps all input.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        getWindowManager().addView(view, params);
        // The system does not restart the service with a null Intent after killing it.
        return START_NOT_STICKY;
    }

    void finishCutin(CutinEngine engine) {
        // A finish from an engine that a newer start has already replaced is ignored, so it cannot
        // end the current cut-in.
        if (engine == mEngine) {
            endCutin();
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        endCutin();
        super.onDestroy();
    }

    private void endCutin() {
        if (mEngine == null) {
            return;
        }
        // The fields are cleared before destroy(), so a finishCutin made from the engine's
        // onDestroy fails the identity check and does nothing.
        getWindowManager().removeView(mView);
        CutinEngine engine = mEngine;
        mEngine = null;
        mView = null;
        engine.destroy();
    }

    private WindowManager getWindowManager() {
        return (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }
}
