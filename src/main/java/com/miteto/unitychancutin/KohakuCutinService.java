/*
 * Maps each cut-in id to a configured animation engine. onCreateEngine loads the shared typeface,
 * then chooses the engine class and fills its Option fields (images, colors, direction, gravity,
 * text) by comparing the id against the constants below. Any id that matches none of them gets the
 * same setup as APPLE_A_1. MainActivity builds its list from these ids.
 */
package com.miteto.unitychancutin;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;

import com.miteto.cutin.fruitengine.Game01;
import com.miteto.cutin.fruitengine.Game03;
import com.miteto.cutin.fruitengine.Game04;
import com.miteto.cutin.fruitengine.Game05_BRANCH;
import com.miteto.cutin.fruitengine.Smart01;
import com.miteto.cutin.fruitengine.Smart02;
import com.miteto.cutin.fruitengine.Talk01;
import com.miteto.cutinsupport.CutinEngine;
import com.miteto.cutinsupport.CutinService;
import com.miteto.unitychancutin.cutin.AppleB01;
import com.miteto.unitychancutin.util.TTF;

public class KohakuCutinService extends CutinService {

    /**
     * Ids arrive as the long cutinId and are compared after widening; each must stay distinct,
     * since the first matching branch wins.
     */
    public static final int APPLE_A_1 = 101;
    public static final int APPLE_A_2 = 102;
    public static final int APPLE_A_3 = 103;
    public static final int APPLE_B_1 = 131;
    public static final int APPLE_C_1 = 111;

    public static final int APPLE_D_1 = 121;
    public static final int BANANA_A_1 = 141;
    public static final int BANANA_B_1 = 142;


    public static final int DRAGON_1 = 151;

    public static final int EGGFRUIT_A_1 = 161;
    public static final int EGGFRUIT_A_2 = 162;



    /**
     * Builds a new engine on every call; the intent is not read.
     */
    @Override
    protected CutinEngine onCreateEngine(Intent intent, long cutinId) {

        // Loaded once per call and given to the text-based engines; the Talk01, Smart01 and
        // Smart02 options get no typeface.
        final Typeface ttf = TTF.getTypeface(this);

        if (cutinId == APPLE_A_1) {
            Game01.Option opt = new Game01.Option();
            opt.text = "UNITY-CHAN!";
            opt.mainImageResource = R.drawable.unitychan_223_150_;
            opt.accentColor = 0xffdce2e5;
            opt.baseColor = 0xff216ea1;
            opt.direction = -1;
            opt.gravity = Gravity.CENTER_VERTICAL;
            opt.textVerticalGravity = Gravity.BOTTOM;
            opt.textTypeFace = ttf;
            return new Game01(this, opt);

        }else if(cutinId == APPLE_A_2){
            // Same engine and text as APPLE_A_1, with another image, other colors and direction 1
            // instead of -1.
            Game01.Option opt = new Game01.Option();
            opt.text = "UNITY-CHAN!";
            opt.mainImageResource = R.drawable.unitychan2_325_150_;
            opt.accentColor = 0xffffffe8;
            opt.baseColor = 0xffff8800;
            opt.direction = 1;
            opt.gravity = Gravity.CENTER_VERTICAL;
            opt.textVerticalGravity = Gravity.BOTTOM;
            opt.textTypeFace = ttf;
            return new Game01(this, opt);

        }else if(cutinId == APPLE_A_3){
            // Keeps APPLE_A_1's colors but uses another image and direction 1.
            Game01.Option opt = new Game01.Option();
            opt.text = "UNITY-CHAN!";
            opt.mainImageResource = R.drawable.unitychan3_180_150_;
            opt.accentColor = 0xffdce2e5;
            opt.baseColor = 0xff216ea1;
            opt.direction = 1;
            opt.gravity = Gravity.CENTER_VERTICAL;
            opt.textVerticalGravity = Gravity.BOTTOM;
            opt.textTypeFace = ttf;
            return new Game01(this, opt);

        }else if(cutinId == APPLE_B_1){
            // AppleB01 belongs to this app and adds a sub text line and an extra shadow color to
            // the APPLE_A_1 palette.
            AppleB01.Option opt = new AppleB01.Option();
            opt.imageResource = R.drawable.unitychan_161_250_;
            opt.mainText = "UNITY-CHAN!";
            opt.subText = "Little Swan's playGROWnd";
            opt.accentColor = 0xffdce2e5;
            opt.baseColor = 0xff216ea1;
            opt.optionalShadowColor = 0xff145287;
            opt.gravity = Gravity.BOTTOM;
            opt.direction = -1;
            opt.textTypeFace = ttf;
            return new AppleB01(this, opt);

        }else if(cutinId == APPLE_C_1){
            // Game03 takes a tile resource for its back image, and its accent and base values are
            // APPLE_A_1's two colors swapped.
            Game03.Option opt = new Game03.Option();
            opt.imageResource = R.drawable.unitychan_300_300;
            opt.backImageTileResource = R.drawable.roll_tile;
            opt.text = "UNITY-CHAN!";
            opt.accentColor =  0xff216ea1;
            opt.baseColor = 0xffdce2e5;
            opt.gravity = Gravity.BOTTOM;
            opt.direction = -1;
            opt.textTypeFace = ttf;
            return new Game03(this, opt);

        }else if(cutinId == APPLE_D_1){
            // Game04 takes a second image for its background.
            Game04.Option opt = new Game04.Option();
            opt.mainImageResource = R.drawable.unitychan3_180_150_;
            opt.backImageResource = R.drawable.unitychan_ok_x_150;
            opt.text = "UNITY-CHAN!";
            opt.accentColor = 0xfff9f273;
            opt.baseColor = 0xff000000;
            opt.gravity = Gravity.CENTER_VERTICAL;
            opt.direction = -1;
            opt.textTypeFace = ttf;
            return new Game04(this, opt);

        }else if(cutinId == EGGFRUIT_A_1){

            // Talk01 gets only an image, direction, gravity and a base color whose alpha byte is
            // 0x66 (102 of 255, about 40% opaque); no text or typeface is set.
            Talk01.Option opt = new Talk01.Option();
            opt.imageResource = R.drawable.unitychan_x_100_1;
            opt.direction = 1;
            opt.baseColor = 0x66ffffff;
            opt.gravity = Gravity.CENTER_VERTICAL;
            return new Talk01(this, opt);

        }else if(cutinId == EGGFRUIT_A_2){

            // Same as EGGFRUIT_A_1 with the second image and the same 0x66 alpha over zero RGB.
            Talk01.Option opt = new Talk01.Option();
            opt.imageResource = R.drawable.unitychan_x_100_2;
            opt.direction = 1;
            opt.baseColor = 0x66000000;
            opt.gravity = Gravity.CENTER_VERTICAL;
            return new Talk01(this, opt);

        }else if(cutinId == BANANA_A_1){

            // Smart01 takes a start and an end accent color, both with alpha 0xaa, and no text.
            Smart01.Option opt = new Smart01.Option();
            opt.mainImageResource = R.drawable.unitychan3_x_250_;
            opt.baseColor =  0xff216ea1;
            opt.accentColorStart = 0xaaffffff;
            opt.accentColorEnd =  0xaa40b3d7;
            opt.gravity =  Gravity.BOTTOM;
            opt.direction = -1;
            return new Smart01(this, opt);

        }else if(cutinId == BANANA_B_1){

            // Same palette as BANANA_A_1, with another image and direction 1.
            Smart02.Option opt = new Smart02.Option();
            opt.mainImageResource = R.drawable.unitychan_200_250_;
            opt.gravity = Gravity.BOTTOM;
            opt.baseColor =  0xff216ea1;
            opt.accentColorStart = 0xaaffffff;
            opt.accentColorEnd =  0xaa40b3d7;
            opt.direction = 1;
            return new Smart02(this, opt);

        }else if(cutinId == DRAGON_1){
            // Game05_BRANCH takes two images, imageResourceUp and imageResource, and uses the
            // swapped palette of APPLE_C_1.
            Game05_BRANCH.Option opt = new Game05_BRANCH.Option();
            opt.accentColor = 0xff216ea1;
            opt.direction = 1;
            opt.imageResourceUp = R.drawable.unitychan_223_150_;
            opt.imageResource = R.drawable.unitychan_96_150_;
            opt.text = "UNITY-CHAN!";
            opt.baseColor = 0xffdce2e5;
            opt.gravity = Gravity.CENTER;
            opt.textTypeFace = ttf;
            return new Game05_BRANCH(this, opt);

        }else{

            // Fallback for every other id; identical to APPLE_A_1, so an unknown id still yields a
            // working engine.
            Game01.Option opt = new Game01.Option();
            opt.text = "UNITY-CHAN!";
            opt.mainImageResource = R.drawable.unitychan_223_150_;
            opt.accentColor = 0xffdce2e5;
            opt.baseColor = 0xff216ea1;
            opt.direction = -1;
            opt.gravity = Gravity.CENTER_VERTICAL;
            opt.textVerticalGravity = Gravity.BOTTOM;
            opt.textTypeFace = ttf;
            return new Game01(this, opt);

        }
    }
}
