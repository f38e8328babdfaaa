/*
 * Abstract activity that hosts a CutinScreen: on creation it applies a theme taken from the launch
 * intent, asks the subclass for the screen and shows the screen's view. It then forwards pause and
 * every list or option-button call to that screen, so those setters only work after onCreate has
 * run.
 */
package com.miteto.cutinsupport.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.miteto.cutinsupport.CutinItem;
import com.miteto.cutinsupport.R;
import com.miteto.cutinsupport.views.internal.CutinScreen;

import java.util.ArrayList;

/**
 * 実質的にUIを管理する
 */

public abstract class CutinPanelActivity extends Activity{

    private CutinScreen mScreen;

    abstract CutinScreen onCreateCutinScreen();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before the screen inflates any view, so the inflated views pick it up.
        setTheme(resolveThemeResource(getIntent()));
        mScreen = onCreateCutinScreen();
        setContentView(mScreen.onCreateView(null, savedInstanceState));
    }



    @Override
    protected void onPause() {
        super.onPause();
        mScreen.onPause();
    }


    /**
     * Only an int extra "ui_theme" equal to 1 picks the dark style; a null intent, a missing extra
     * (read as 0) or any other value gives the light one.
     */
    public static int resolveThemeResource(Intent intent){
        return intent == null
                ? R.style.CutinPanel_Light
                : ( intent.getIntExtra("ui_theme", 0) == 1 ? R.style.CutinPanel_Dark : R.style.CutinPanel_Light);
    }



    public void setOptionButton(View.OnClickListener listener){
        mScreen.useOptionButton(null, listener);
    }


    public void setOptionButton(String text, View.OnClickListener listener){
        mScreen.useOptionButton(text, listener);
    }


    public void setOptionButton(int resourceId, View.OnClickListener listener){
        mScreen.useOptionButton(getString(resourceId), listener);
    }


    public void setCutinList(ArrayList<CutinItem> items){
        mScreen.setCutinList(items);
    }


}
