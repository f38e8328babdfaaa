/*
 * Robolectric tests that play each engine through a test subclass of CutinService. EngineService
 * takes its engine from a static factory set just before each start, so one service class serves
 * every engine. assertPlaysToEnd checks that one overlay appears, the chain runs out, the engine
 * is destroyed and the overlay is gone. holdsWhilePlaying instead watches the overlay frame by
 * frame for a predicate, to check text sizes and views shown mid-animation. Most engine tests loop
 * over direction 1 and -1, and many over resource versus bitmap images.
 */
package com.miteto.cutin.fruitengine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miteto.cutinsupport.CutinEngine;
import com.miteto.cutinsupport.CutinService;
import com.miteto.cutinsupport.Playback;
import com.miteto.unitychancutin.R;
import com.miteto.unitychancutin.cutin.AppleB01;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Function;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Each engine, built by a CutinService with its Option, runs its whole chain to finishCutin(),
 * after which the overlay is gone and the service has stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class EnginesTest {

    /** The service a library caller writes for its own engines. */
    public static class EngineService extends CutinService {
        /**
         * Static because the framework constructs the service. It is shared by all tests and read
         * when the next start creates an engine, so only one playback can be set up at a time.
         */
        static Function<CutinService, CutinEngine> sFactory;
        /**
         * Keeps the last engine made, so assertions can read its class and destroyed flag after
         * the service has let go of it.
         */
        static CutinEngine sEngine;

        @Override
        protected CutinEngine onCreateEngine(Intent intent, long cutinId) {
            // The intent and id are ignored; whatever the current factory builds is both returned
            // and recorded.
            return sEngine = sFactory.apply(this);
        }
    }

    static void assertPlaysToEnd(Function<CutinService, CutinEngine> factory) throws Exception {
        EngineService.sFactory = factory;
        // Starts with cut-in id 1, which EngineService never reads.
        EngineService service = Playback.start(EngineService.class, 1);
        // One overlay while playing: the view that onStartCommand added.
        assertEquals(1, Playback.overlays(service));
        // The message names the engine class, which tells which factory stopped short inside the
        // looping tests.
        assertTrue(EngineService.sEngine.getClass().getSimpleName() + " stopped short", Playback.playToEnd(service));
        // The destroyed flag is set by endCutin, which also removed the view, so the overlay count
        // returns to 0.
        assertTrue(EngineService.sEngine.isDestroyed());
        assertEquals(0, Playback.overlays(service));
    }

    /**
     * Plays the cut-in frame by frame; true when the check held on its overlay at some frame.
     */
    static boolean holdsWhilePlaying(Function<CutinService, CutinEngine> factory, Predicate<View> check) throws Exception {
        EngineService.sFactory = factory;
        EngineService service = Playback.start(EngineService.class, 1);
        // The root is fetched once, and the predicate is tested against it at each frame.
        View root = Playback.overlay(service);
        boolean held = Playback.playUntil(service, () -> check.test(root));
        // The rest is played even after a hit, so this cut-in runs its chain out before the next
        // one reuses the static factory.
        Playback.playToEnd(service);
        return held;
    }

    static Predicate<View> textSize(int id, float pixels) {
        // Compares exact pixels: getTextSize returns pixels, so a size that was applied as sp or
        // dp would scale with density and fail.
        return root -> ((TextView) root.findViewById(id)).getTextSize() == pixels;
    }

    static Predicate<View> shown(int id) {
        // Checks only the view's own visibility flag, not its parents' flags or its alpha.
        return root -> root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static Bitmap bitmap(int width, int height) {
        // A blank ARGB_8888 bitmap of the given size, used to feed the bitmap branch of each
        // Option.
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void game01() throws Exception {
        // Four runs: each direction, once with only the resource image and once with a bitmap,
        // which prepare() uses in place of the resource.
        for (int direction : new int[]{1, -1}) {
            for (boolean bitmaps : new boolean[]{false, true}) {
                Game01.Option opt = new Game01.Option();
                opt.direction = direction;
                opt.text = "ONE";
                opt.gravity = Gravity.CENTER_VERTICAL;
                // BOTTOM replaces the default CENTER_VERTICAL, so the logo gravity becomes
                // RIGHT|BOTTOM for direction 1 and LEFT|BOTTOM for -1.
                opt.textVerticalGravity = Gravity.BOTTOM;
                opt.mainImageResource = R.drawable.unitychan_223_150_;
                // The resource id stays set in both runs; when the bitmap is present it takes
                // precedence in prepare().
                opt.mainImageBitmap = bitmaps ? bitmap(223, 150) : null;
                // opt is declared inside the loop body, so each lambda captures that iteration's
                // own Option.
                assertPlaysToEnd(s -> new Game01(s, opt));
            }
        }
    }

    @Test
    public void game01TI() throws Exception {
        for (int direction : new int[]{1, -1}) {
            for (boolean bitmaps : new boolean[]{false, true}) {
                Game01_TI.Option opt = new Game01_TI.Option();
                opt.direction = direction;
                opt.gravity = Gravity.CENTER_VERTICAL;
                opt.mainImageResource = R.drawable.unitychan_223_150_;
                opt.logoResource = R.drawable.unitychan_96_150_;
                // The bitmap runs set both the main and logo bitmaps; the resource ids stay set
                // either way.
                if (bitmaps) {
                    opt.mainImageBitmap = bitmap(223, 150);
                    opt.logoBitmap = bitmap(96, 40);
                }
                assertPlaysToEnd(s -> new Game01_TI(s, opt));
            }
        }
    }

    @Test
    public void game01IM2() throws Exception {
        // No direction is set here; only the image source varies across the two runs.
        for (boolean bitmaps : new boolean[]{false, true}) {
            Game01_IM2.Option opt = new Game01_IM2.Option();
            opt.text = "TWO";
            opt.gravity = Gravity.BOTTOM;
            opt.mainImageResource1 = R.drawable.unitychan_223_150_;
            opt.mainImageResource2 = R.drawable.unitychan3_180_150_;
            if (bitmaps) {
                opt.mainImageBitmap1 = bitmap(223, 150);
                opt.mainImageBitmap2 = bitmap(180, 150);
            }
            assertPlaysToEnd(s -> new Game01_IM2(s, opt));
        }
    }

    @Test
    public void game02() throws Exception {
        for (int direction : new int[]{1, -1}) {
            for (boolean bitmaps : new boolean[]{false, true}) {
                Game02.Option opt = new Game02.Option();
                opt.direction = direction;
                opt.mainText = "MAIN";
                // Bitmap runs also leave subText null, so a null sub text is tried only together
                // with bitmaps.
                opt.subText = bitmaps ? null : "sub";
                opt.imageResource = R.drawable.unitychan_161_250_;
                opt.imageBitmap = bitmaps ? bitmap(161, 250) : null;
                assertPlaysToEnd(s -> new Game02(s, opt));
            }
        }
    }

    @Test
    public void game03() throws Exception {
        for (int direction : new int[]{1, -1}) {
            for (boolean bitmaps : new boolean[]{false, true}) {
                Game03.Option opt = new Game03.Option();
                opt.direction = direction;
                opt.text = "THREE";
                opt.gravity = Gravity.BOTTOM;
                opt.imageResource = R.drawable.unitychan_300_300;
                opt.backImageTileResource = R.drawable.roll_tile;
                if (bitmaps) {
                    opt.imageBitmap = bitmap(300, 300);
                    opt.backImageBitmap = bitmap(32, 32);
                }
                assertPlaysToEnd(s -> new Game03(s, opt));
            }
        }
    }

    @Test
    public void game03IM2() throws Exception {
        for (int direction : new int[]{1, -1}) {
            for (boolean bitmaps : new boolean[]{false, true}) {
                Game03_IM2.Option opt = new Game03_IM2.Option();
                opt.direction = direction;
                opt.text1 = "ONE";
                opt.text2 = "TWO";
                opt.gravity = Gravity.CENTER_VERTICAL;
                opt.imageResource1 = R.drawable.unitychan_300_300;
                opt.imageResource2 = R.drawable.unitychan_161_250_;
                opt.backImageTileResource1 = R.drawable.roll_tile;
                opt.backImageTileResource2 = R.drawable.roll_tile;
                if (bitmaps) {
                    opt.imageBitmap1 = bitmap(300, 300);
                    opt.imageBitmap2 = bitmap(161, 250);
                    opt.backImageBitmap1 = bitmap(32, 32);
                    opt.backImageBitmap2 = bitmap(32, 32);
                }
                assertPlaysToEnd(s -> new Game03_IM2(s, opt));
            }
        }
    }

    @Test
    public void game04() throws Exception {
        for (int direction : new int[]{1, -1}) {
            for (boolean bitmaps : new boolean[]{false, true}) {
                Game04.Option opt = new Game04.Option();
                opt.direction = direction;
                opt.text = "FOUR";
                opt.gravity = Gravity.CENTER_VERTICAL;
                opt.mainImageResource = R.drawable.unitychan3_180_150_;
                opt.backImageResource = R.drawable.unitychan_ok_x_150;
                if (bitmaps) {
                    opt.mainImageBitmap = bitmap(180, 150);
                    opt.backImageBitmap = bitmap(240, 150);
                }
                assertPlaysToEnd(s -> new Game04(s, opt));
            }
        }
    }

    @Test
    public void game04TI() throws Exception {
        for (int direction : new int[]{1, -1}) {
            Game04_TI.Option opt = new Game04_TI.Option();
            opt.direction = direction;
            opt.gravity = Gravity.CENTER_VERTICAL;
            opt.mainImageResource = R.drawable.unitychan3_180_150_;
            opt.backImageResource = R.drawable.unitychan_ok_x_150;
            opt.logoImageResource = R.drawable.unitychan_96_150_;
            assertPlaysToEnd(s -> new Game04_TI(s, opt));
        }
    }

    @Test
    public void game05() throws Exception {
        for (int direction : new int[]{1, -1}) {
            Game05.Option opt = new Game05.Option();
            opt.direction = direction;
            opt.text = "FIVE";
            opt.gravity = Gravity.CENTER;
            opt.imageResource = R.drawable.unitychan_96_150_;
            opt.imageResourceUp = R.drawable.unitychan_223_150_;
            assertPlaysToEnd(s -> new Game05(s, opt));
        }
    }

    @Test
    public void game05Branch() throws Exception {
        for (int direction : new int[]{1, -1}) {
            Game05_BRANCH.Option opt = new Game05_BRANCH.Option();
            opt.direction = direction;
            opt.text = "BRANCH";
            opt.gravity = Gravity.CENTER;
            opt.imageResource = R.drawable.unitychan_96_150_;
            opt.imageResourceUp = R.drawable.unitychan_223_150_;
            assertPlaysToEnd(s -> new Game05_BRANCH(s, opt));
        }
    }

    @Test
    public void game05IM2() throws Exception {
        for (int direction : new int[]{1, -1}) {
            for (boolean bitmaps : new boolean[]{false, true}) {
                Game05_IM2.Option opt = new Game05_IM2.Option();
                opt.direction = direction;
                opt.text = "TWO";
                opt.gravity = Gravity.CENTER;
                opt.imageResource1 = R.drawable.unitychan_96_150_;
                opt.imageResource2 = R.drawable.unitychan_96_150_;
                opt.imageResource1Up = R.drawable.unitychan_223_150_;
                opt.imageResource2Up = R.drawable.unitychan3_180_150_;
                if (bitmaps) {
                    opt.imageBitmap1 = bitmap(96, 150);
                    opt.imageBitmap2 = bitmap(96, 150);
                    opt.imageBitmap1Up = bitmap(223, 150);
                    opt.imageBitmap2Up = bitmap(180, 150);
                }
                assertPlaysToEnd(s -> new Game05_IM2(s, opt));
            }
        }
    }

    @Test
    public void smart01BothHeights() throws Exception {
        for (boolean half : new boolean[]{false, true}) {
            for (boolean bitmaps : new boolean[]{false, true}) {
                Smart01.Option opt = new Smart01.Option();
                opt.isHalf = half;
                // Direction is tied to half, so the two loops give four runs but only two
                // pairings: half with 1 and full height with -1.
                opt.direction = half ? 1 : -1;
                opt.gravity = Gravity.BOTTOM;
                // In bitmap runs the resource id is 0, so only the bitmap names an image.
                opt.mainImageResource = bitmaps ? 0 : R.drawable.unitychan3_x_250_;
                opt.mainImageBitmap = bitmaps ? bitmap(160, 250) : null;
                assertPlaysToEnd(s -> new Smart01(s, opt));
            }
        }
    }

    @Test
    public void smart02BothDirections() throws Exception {
        for (int direction : new int[]{1, -1}) {
            for (boolean bitmaps : new boolean[]{false, true}) {
                Smart02.Option opt = new Smart02.Option();
                opt.direction = direction;
                opt.gravity = Gravity.BOTTOM;
                // As in the Smart01 test, a bitmap run leaves the resource id at 0.
                opt.mainImageResource = bitmaps ? 0 : R.drawable.unitychan_200_250_;
                opt.mainImageBitmap = bitmaps ? bitmap(200, 250) : null;
                assertPlaysToEnd(s -> new Smart02(s, opt));
            }
        }
    }

    @Test
    public void talk01() throws Exception {
        for (int direction : new int[]{1, -1}) {
            for (boolean bitmaps : new boolean[]{false, true}) {
                Talk01.Option opt = new Talk01.Option();
                opt.direction = direction;
                opt.gravity = Gravity.CENTER_VERTICAL;
                opt.imageResource = R.drawable.unitychan_x_100_1;
                opt.imageBitmap = bitmaps ? bitmap(120, 100) : null;
                assertPlaysToEnd(s -> new Talk01(s, opt));
            }
        }
    }

    @Test
    public void talk01IM2() throws Exception {
        for (int direction : new int[]{1, -1}) {
            for (boolean bitmaps : new boolean[]{false, true}) {
                Talk01_IM2.Option opt = new Talk01_IM2.Option();
                opt.direction = direction;
                opt.gravity = Gravity.CENTER_VERTICAL;
                if (bitmaps) {
                    // Two images per run: bitmap runs set only imageBitmaps, and resource runs set
                    // only imageResources.
                    opt.imageBitmaps = new Bitmap[]{bitmap(120, 100), bitmap(120, 100)};
                } else {
                    opt.imageResources = new int[]{R.drawable.unitychan_x_100_1, R.drawable.unitychan_x_100_2};
                }
                assertPlaysToEnd(s -> new Talk01_IM2(s, opt));
            }
        }
    }

    @Test
    public void deform01() throws Exception {
        for (boolean bitmaps : new boolean[]{false, true}) {
            Deform01.Option opt = new Deform01.Option();
            opt.imageResource1 = R.drawable.unitychan_223_150_;
            opt.imageResource2 = R.drawable.unitychan2_325_150_;
            opt.imageResource3 = R.drawable.unitychan3_180_150_;
            opt.imageResource4 = R.drawable.unitychan_96_150_;
            if (bitmaps) {
                opt.imageBitmap1 = bitmap(223, 150);
                opt.imageBitmap2 = bitmap(325, 150);
                opt.imageBitmap3 = bitmap(180, 150);
                opt.imageBitmap4 = bitmap(96, 150);
            }
            assertPlaysToEnd(s -> new Deform01(s, opt));
        }
    }

    @Test
    public void deform02() throws Exception {
        // One flag drives both topInverse and the image source, so inverse runs always use bitmaps
        // and the others always use resources.
        for (boolean inverse : new boolean[]{false, true}) {
            Deform02.Option opt = new Deform02.Option();
            opt.topInverse = inverse;
            if (inverse) {
                opt.imageTopBitmaps = new ArrayList<>(Arrays.asList(bitmap(120, 100), bitmap(120, 100)));
                opt.imageBottomBitmaps = new ArrayList<>(Arrays.asList(bitmap(120, 100), bitmap(120, 100)));
            } else {
                // The bottom list holds the same two drawables in reverse order.
                opt.imageTopResources = new ArrayList<>(Arrays.asList(R.drawable.unitychan_x_100_1, R.drawable.unitychan_x_100_2));
                opt.imageBottomResources = new ArrayList<>(Arrays.asList(R.drawable.unitychan_x_100_2, R.drawable.unitychan_x_100_1));
            }
            assertPlaysToEnd(s -> new Deform02(s, opt));
        }
    }

    @Test
    public void deform03() throws Exception {
        for (int direction : new int[]{1, -1}) {
            for (boolean bitmaps : new boolean[]{false, true}) {
                Deform03.Option opt = new Deform03.Option();
                opt.direction = direction;
                if (bitmaps) {
                    // Three images either way, matching each other in count.
                    opt.imageBottomBitmaps = new Bitmap[]{bitmap(120, 100), bitmap(120, 100), bitmap(120, 100)};
                } else {
                    opt.imageBottomResources = new int[]{R.drawable.unitychan_x_100_1, R.drawable.unitychan_x_100_2, R.drawable.unitychan_x_100_1};
                }
                assertPlaysToEnd(s -> new Deform03(s, opt));
            }
        }
    }

    @Test
    public void appleEngineE01() throws Exception {
        for (boolean bitmaps : new boolean[]{false, true}) {
            AppleEngineE01.Option opt = new AppleEngineE01.Option();
            opt.text1 = "APPLE";
            opt.text2 = "ENGINE";
            opt.gravity = Gravity.CENTER_VERTICAL;
            opt.imageResource1 = R.drawable.unitychan_161_250_;
            opt.imageResource2 = R.drawable.unitychan3_x_250_;
            if (bitmaps) {
                opt.imageBitmap1 = bitmap(161, 250);
                opt.imageBitmap2 = bitmap(160, 250);
            }
            assertPlaysToEnd(s -> new AppleEngineE01(s, opt));
        }
    }

    /**
     * At xhdpi the density is 2, so a size applied as dp or sp would read back as 80 rather than
     * 40; this checks that the pixel-size options are applied as pixels.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void textSizesArePixelsAtAnyDensity() throws Exception {
        Game01_IM2.Option im2 = new Game01_IM2.Option();
        im2.text = "TWO";
        im2.mainImageResource1 = R.drawable.unitychan_223_150_;
        im2.mainImageResource2 = R.drawable.unitychan3_180_150_;
        im2.textSizePixel = 40;
        // The size needs to hold at only one frame, so a size set partway through the chain still
        // passes.
        assertTrue(holdsWhilePlaying(s -> new Game01_IM2(s, im2), textSize(R.id.logo, 40)));

        Game04.Option game04 = new Game04.Option();
        game04.text = "FOUR";
        game04.mainImageResource = R.drawable.unitychan3_180_150_;
        game04.backImageResource = R.drawable.unitychan_ok_x_150;
        game04.textSizePixel = 40;
        assertTrue(holdsWhilePlaying(s -> new Game04(s, game04), textSize(R.id.logo, 40)));

        AppleB01.Option apple = new AppleB01.Option();
        apple.imageResource = R.drawable.unitychan_161_250_;
        apple.mainText = "MAIN";
        apple.subText = "sub";
        apple.mainTextSizePixel = 40;
        apple.subTextSizePixel = 20;
        // Both AppleB01 text sizes must match in the same frame.
        assertTrue(holdsWhilePlaying(s -> new AppleB01(s, apple),
                textSize(R.id.title, 40).and(textSize(R.id.sub_title, 20))));
    }

    @Test
    public void imagesAndTextsAreShownWhileTheyAnimate() throws Exception {
        Deform02.Option deform = new Deform02.Option();
        deform.imageTopResources = new ArrayList<>(Arrays.asList(R.drawable.unitychan_x_100_1));
        deform.imageBottomResources = new ArrayList<>(Arrays.asList(R.drawable.unitychan_x_100_2));
        // Child index 1 of frame_top and of frame_bottom must both be visible at one frame, so the
        // child order inside each frame matters to this check.
        assertTrue(holdsWhilePlaying(s -> new Deform02(s, deform), root ->
                ((ViewGroup) root.findViewById(R.id.frame_top)).getChildAt(1).getVisibility() == View.VISIBLE
                        && ((ViewGroup) root.findViewById(R.id.frame_bottom)).getChildAt(1).getVisibility() == View.VISIBLE));

        Game03_IM2.Option game03 = new Game03_IM2.Option();
        game03.text1 = "ONE";
        game03.text2 = "TWO";
        game03.imageResource1 = R.drawable.unitychan_300_300;
        game03.imageResource2 = R.drawable.unitychan_161_250_;
        game03.backImageTileResource1 = R.drawable.roll_tile;
        game03.backImageTileResource2 = R.drawable.roll_tile;
        // The logo must at some frame be visible while showing text2, which proves the cut-in gets
        // as far as its second text.
        assertTrue(holdsWhilePlaying(s -> new Game03_IM2(s, game03),
                shown(R.id.logo).and(root -> "TWO".contentEquals(((TextView) root.findViewById(R.id.logo)).getText()))));

        Game05.Option game05 = new Game05.Option();
        game05.text = "FIVE";
        game05.imageResource = R.drawable.unitychan_96_150_;
        game05.imageResourceUp = R.drawable.unitychan_223_150_;
        assertTrue(holdsWhilePlaying(s -> new Game05(s, game05), shown(R.id.image_front)));

        Game05_BRANCH.Option branch = new Game05_BRANCH.Option();
        branch.text = "BRANCH";
        branch.imageResourceUp = R.drawable.unitychan_223_150_;
        // Only the up image is set here, with no imageResource, and image_front must still be
        // shown at some frame.
        assertTrue(holdsWhilePlaying(s -> new Game05_BRANCH(s, branch), shown(R.id.image_front)));

        Game05_IM2.Option im2 = new Game05_IM2.Option();
        im2.text = "TWO";
        im2.imageResource1 = R.drawable.unitychan_96_150_;
        im2.imageResource2 = R.drawable.unitychan_96_150_;
        im2.imageResource1Up = R.drawable.unitychan_223_150_;
        im2.imageResource2Up = R.drawable.unitychan3_180_150_;
        // For the two-image variant, the first front image stands in for the whole set.
        assertTrue(holdsWhilePlaying(s -> new Game05_IM2(s, im2), shown(R.id.image_front1)));
    }
}
