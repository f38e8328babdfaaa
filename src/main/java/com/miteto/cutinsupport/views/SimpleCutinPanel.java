/*
 * Panel base that builds a SimpleCutinScreen with itself as both the panel and the OK listener,
 * and passes each OK click, with an item that may be null, to handleOkButton.
 */
package com.miteto.cutinsupport.views;

import android.support.annotation.Nullable;

import com.miteto.cutinsupport.CutinItem;
import com.miteto.cutinsupport.views.internal.CutinPanel;
import com.miteto.cutinsupport.views.internal.CutinScreen;

public abstract class SimpleCutinPanel extends CutinPanel implements CutinScreen.OnCutinOKClickListener {
    @Override
    public CutinScreen onCreateScreen() {
        return new SimpleCutinScreen(this,this);
    }


    @Override
    public void onCutinOKClick(@Nullable CutinItem item) {
        handleOkButton(item);
    }

}
