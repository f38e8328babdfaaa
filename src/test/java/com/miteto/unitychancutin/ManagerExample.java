/*
 * Walks through the manager's side from start to end and prints each stage as well as asserting.
 * First the panel is opened from the launcher. Then it is opened for a result, a row is picked and
 * OK returns an Intent, and that Intent starts the service unchanged. A one-shot layout listener
 * finds the first animating view, PNG snapshots of the panel and the cut-in go to the target
 * directory, and the run ends when the service stops itself. Native graphics mode makes view
 * drawing produce real pixels for these snapshots.
 */
package com.miteto.unitychancutin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;

import com.miteto.cutinsupport.CutinItem;
import com.miteto.cutinsupport.CutinService;
import com.miteto.cutinsupport.Playback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the manager's part, which is another app: it opens the panel, picks a cut-in for a result
 * and later plays it. Run it with `mvn -B test -Dtest=ManagerExample [-Dcutin=#3]`; the cut-in
 * whose name ends with the cutin property is picked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManagerExample {

    @Test
    public void pickAndPlay() throws Exception {
        // By default the row whose name ends with #5 is picked; the cutin system property
        // overrides it.
        String wanted = System.getProperty("cutin", "#5");

        // 1. Opened as the launcher opens it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // No calling activity is set here, so the panel behaves as it does when opened from the
        // launcher.
        Activity panel = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        System.out.println("Panel title: " + ((TextView) panel.findViewById(com.miteto.cutinsupport.R.id.title)).getText());
        ListView list = panel.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  row " + i + ": " + ((CutinItem) list.getItemAtPosition(i)).cutinName);
        }
        save(panel.getWindow().getDecorView(), "manager-panel.png");

        // 2. Opened for a result, as the manager picks a cut-in.
        ActivityController<MainActivity> pick = Robolectric.buildActivity(MainActivity.class);
        // Setting a calling activity before setup makes the panel act as one started for a result.
        shadowOf(pick.get()).setCallingActivity(new ComponentName("manager", "manager.PickActivity"));
        MainActivity picker = pick.setup().get();
        list = picker.findViewById(android.R.id.list);
        int row = -1;
        // The loop stops at the first row whose name ends with the wanted suffix; if none matches,
        // row stays -1 and the assert reports it.
        for (int i = 0; i < list.getCount() && row < 0; i++) {
            if (((CutinItem) list.getItemAtPosition(i)).cutinName.endsWith(wanted)) {
                row = i;
            }
        }
        assertTrue("no row named " + wanted, row >= 0);
        // The position is passed as both the position and the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        System.out.println("Checked row " + row + ", OK enabled: " + picker.findViewById(android.R.id.button2).isEnabled());
        // button2 is the OK button; its click sets the result code and Intent read below.
        picker.findViewById(android.R.id.button2).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        System.out.println("Result: " + result.getComponent().getClassName()
                + " id " + result.getLongExtra(CutinService.EXTRA_CUTIN_ID, -1)
                + " name " + result.getStringExtra(com.miteto.cutinsupport.views.internal.CutinPanel.EXTRA_CUTIN_NAME));

        // 3. Later the manager starts that service with the result as it is.
        @SuppressWarnings("unchecked")
        Class<? extends CutinService> serviceClass = (Class<? extends CutinService>) Class.forName(result.getComponent().getClassName());
        // Class.forName on the result's component lets the same code start whichever service the
        // panel named, with the result Intent as it is.
        CutinService service = Playback.start(serviceClass, result);
        View overlay = Playback.overlay(service);
        // Runs right after the service's own first-layout listener has called the engine's onStart.
        AtomicReference<View> animated = new AtomicReference<>();
        // The listener removes itself on its first call, so the search for an animating view runs
        // only once.
        overlay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                overlay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                animated.set(findAnimation(overlay));
            }
        });
        // One 16 ms frame lets the first layout happen, which fires the service's listener and
        // then this one.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        assertNotNull(animated.get());
        System.out.println("Engine started: overlay " + overlay.getWidth() + "x" + overlay.getHeight() + " is animating");
        // Another 600 ms of cut-in time before the snapshot is taken.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        save(overlay, "manager-cutin.png");
        // Counted before playing, so the printed check compares the count afterwards against this
        // number minus one.
        int before = Playback.overlays(service);
        assertTrue(Playback.playToEnd(service));
        System.out.println("Overlay removed: " + (Playback.overlays(service) == before - 1));
        System.out.println("Service stopped: " + shadowOf(service).isStoppedBySelf());
    }

    /**
     * Depth-first search that returns the first view, in child order, with an Animation set; it
     * returns null when there is none.
     */
    private static View findAnimation(View view) {
        if (view.getAnimation() != null) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View animated = findAnimation(((ViewGroup) view).getChildAt(i));
                if (animated != null) {
                    return animated;
                }
            }
        }
        return null;
    }

    private static void save(View view, String name) throws Exception {
        // Sized to the view's current size, so the view must already be laid out: a zero width or
        // height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // A relative path, so the file lands in target under the directory the test runs from.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getPath());
    }
}
