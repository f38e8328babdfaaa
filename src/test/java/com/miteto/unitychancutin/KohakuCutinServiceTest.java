/*
 * Checks the cut-in service's mapping from id to engine and its playback lifecycle under
 * Robolectric. ENGINES pairs each id with the engine class it should produce, and the id 999
 * expects Game01 as the default. The playback tests start the service through Playback, run frames
 * until it stops itself, and count overlay windows before and after.
 */
package com.miteto.unitychancutin;

import android.content.Intent;

import com.miteto.cutin.fruitengine.Game01;
import com.miteto.cutin.fruitengine.Game03;
import com.miteto.cutin.fruitengine.Game04;
import com.miteto.cutin.fruitengine.Game05_BRANCH;
import com.miteto.cutin.fruitengine.Smart01;
import com.miteto.cutin.fruitengine.Smart02;
import com.miteto.cutin.fruitengine.Talk01;
import com.miteto.cutinsupport.Playback;
import com.miteto.unitychancutin.cutin.AppleB01;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KohakuCutinServiceTest {

    /**
     * Each row holds a boxed Integer id and a Class; both tests read them back with casts.
     */
    private static final Object[][] ENGINES = {
            {KohakuCutinService.DRAGON_1, Game05_BRANCH.class},
            {KohakuCutinService.APPLE_A_1, Game01.class},
            {KohakuCutinService.APPLE_A_2, Game01.class},
            {KohakuCutinService.APPLE_A_3, Game01.class},
            {KohakuCutinService.APPLE_D_1, Game04.class},
            {KohakuCutinService.EGGFRUIT_A_1, Talk01.class},
            {KohakuCutinService.EGGFRUIT_A_2, Talk01.class},
            {KohakuCutinService.APPLE_B_1, AppleB01.class},
            {KohakuCutinService.APPLE_C_1, Game03.class},
            {KohakuCutinService.BANANA_B_1, Smart02.class},
            {KohakuCutinService.BANANA_A_1, Smart01.class},
            {999, Game01.class},
    };

    @Test
    public void eachIdChoosesItsEngineAndAnUnknownIdTheDefault() {
        // The starting id only brings the service up; onCreateEngine is then called directly with
        // each id and an empty Intent.
        KohakuCutinService service = Playback.start(KohakuCutinService.class, KohakuCutinService.APPLE_A_1);
        for (Object[] row : ENGINES) {
            assertEquals("id " + row[0], row[1], service.onCreateEngine(new Intent(), (Integer) row[0]).getClass());
        }
    }

    @Test
    public void everyIdPlaysToTheEndThenRemovesTheOverlayAndStops() throws Exception {
        for (Object[] row : ENGINES) {
            // A fresh service for each id: the start adds one overlay, and playToEnd must see the
            // service stop itself within its frame limit.
            KohakuCutinService service = Playback.start(KohakuCutinService.class, (Integer) row[0]);
            assertEquals(1, Playback.overlays(service));
            assertTrue("id " + row[0] + " stopped short", Playback.playToEnd(service));
            assertEquals(0, Playback.overlays(service));
        }
    }

    @Test
    public void aNewStartReplacesTheCutinStillPlaying() throws Exception {
        KohakuCutinService service = Playback.start(KohakuCutinService.class, KohakuCutinService.APPLE_C_1);
        // Half a second in, the APPLE_C_1 cut-in is still playing when the next start arrives.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // The id is put as a long, the same type the Playback helper writes for this extra.
        service.onStartCommand(new Intent().putExtra(KohakuCutinService.EXTRA_CUTIN_ID, (long) KohakuCutinService.EGGFRUIT_A_1), 0, 2);
        // Still one overlay, so the second start replaced the playing cut-in's window rather than
        // adding another.
        assertEquals(1, Playback.overlays(service));
        assertTrue(Playback.playToEnd(service));
        assertEquals(0, Playback.overlays(service));
    }
}
