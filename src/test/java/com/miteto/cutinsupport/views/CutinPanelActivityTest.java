/*
 * Tests the panel activity with its screen swapped for a stub that records whatever the activity
 * forwards to it. Panel overrides the screen factory and keeps the stub, so each call on the
 * activity can be checked in the stub's fields. open runs the full activity setup with an Intent
 * that may be null.
 */
package com.miteto.cutinsupport.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.miteto.cutinsupport.CutinItem;
import com.miteto.cutinsupport.R;
import com.miteto.cutinsupport.views.internal.CutinScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class CutinPanelActivityTest {

    /**
     * The stub passes nulls to the base constructor and stores each argument it receives, so the
     * tests read back exactly what the activity handed over.
     */
    static class Screen extends CutinScreen {
        final Activity mActivity;
        CharSequence mOptionText;
        View.OnClickListener mOptionListener;
        ArrayList<CutinItem> mItems;

        Screen(Activity activity) {
            super(null, null);
            mActivity = activity;
        }

        @Override
        public View onCreateView(ViewGroup container, Bundle savedInstanceState) {
            // A bare view is enough as content, since the tests read only the recorded fields.
            return new View(mActivity);
        }

        @Override
        public void useOptionButton(CharSequence text, View.OnClickListener listener) {
            mOptionText = text;
            mOptionListener = listener;
        }

        @Override
        public void setCutinList(ArrayList<CutinItem> items) {
            mItems = items;
        }
    }

    /**
     * Public so Robolectric can build it as an activity; onCreateCutinScreen keeps the stub it
     * returns in mScreen.
     */
    public static class Panel extends CutinPanelActivity {
        Screen mScreen;

        @Override
        CutinScreen onCreateCutinScreen() {
            return mScreen = new Screen(this);
        }
    }

    static Panel open(Intent intent) {
        return Robolectric.buildActivity(Panel.class, intent).setup().get();
    }

    @Test
    public void uiThemeOneIsDarkAndAnythingElseLight() {
        // The theme follows the ui_theme extra: 1 gives the dark style, while 3 and a null Intent
        // give the light one.
        assertEquals(R.style.CutinPanel_Dark, open(new Intent().putExtra("ui_theme", 1)).getThemeResId());
        assertEquals(R.style.CutinPanel_Light, open(new Intent().putExtra("ui_theme", 3)).getThemeResId());
        assertEquals(R.style.CutinPanel_Light, open(null).getThemeResId());
    }

    @Test
    public void listAndTheThreeOptionButtonFormsReachTheScreen() {
        Panel panel = open(null);
        View.OnClickListener listener = v -> { };
        panel.setOptionButton(listener);
        // The listener-only form forwards no text, so the stub's text stays null.
        assertNull(panel.mScreen.mOptionText);
        assertSame(listener, panel.mScreen.mOptionListener);
        panel.setOptionButton("More", listener);
        assertEquals("More", panel.mScreen.mOptionText);
        // The string-resource form forwards the resolved string, not the resource id.
        panel.setOptionButton(com.miteto.unitychancutin.R.string.license, listener);
        assertEquals(panel.getString(com.miteto.unitychancutin.R.string.license), panel.mScreen.mOptionText);
        ArrayList<CutinItem> items = new ArrayList<>();
        panel.setCutinList(items);
        assertSame(items, panel.mScreen.mItems);
    }
}
