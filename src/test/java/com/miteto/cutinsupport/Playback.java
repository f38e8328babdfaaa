package com.miteto.cutinsupport;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a cut-in service as the manager does and runs the main looper until the service stops.
 */
public class Playback {

    public static <S extends CutinService> S start(Class<S> serviceClass, long cutinId) {
        return start(serviceClass, new Intent().putExtra(CutinService.EXTRA_CUTIN_ID, cutinId));
    }

    /**
     * Starts the service with the Intent as it is, without running the main looper yet.
     */
    public static <S extends CutinService> S start(Class<S> serviceClass, Intent intent) {
        // Frames then come only as the clock is moved, so endless swings don't run away with it.
        ShadowChoreographer.setPaused(true);
        S service = Robolectric.buildService(serviceClass, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        return service;
    }

    /**
     * Runs frames for up to 20 s of cut-in time; true when the service stopped itself.
     */
    public static boolean playToEnd(CutinService service) throws InterruptedException {
        playUntil(service, () -> false);
        return shadowOf(service).isStoppedBySelf();
    }

    /**
     * Runs frames for up to 20 s of cut-in time, checking before each; true when the check held
     * before the service stopped itself.
     */
    public static boolean playUntil(CutinService service, BooleanSupplier check) throws InterruptedException {
        for (int frame = 0; frame < 1250 && !shadowOf(service).isStoppedBySelf(); frame++) {
            if (check.getAsBoolean()) {
                return true;
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            // The slot-text engines print from worker threads that keep real time.
            Thread.sleep(1);
        }
        return false;
    }

    public static int overlays(Context context) {
        return windows(context).size();
    }

    /**
     * The window added last, which is the overlay of the cut-in started last.
     */
    public static View overlay(Context context) {
        List<View> windows = windows(context);
        return windows.get(windows.size() - 1);
    }

    private static List<View> windows(Context context) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }
}
