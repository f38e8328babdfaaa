package com.miteto.cutinsupport.views;

import android.support.annotation.Nullable;

import com.miteto.cutinsupport.CutinItem;
import com.miteto.cutinsupport.views.internal.CutinPanel;

/**
 * Builds the list screen with this panel as both host and OK listener, so OK presses end up in
 * handleOkButton.
 */
public abstract class SimpleCutinPanel extends CutinPanel implements com.miteto.cutinsupport.views.internal.CutinScreen.OnCutinOKClickListener {
    @Override
    public com.miteto.cutinsupport.views.internal.CutinScreen onCreateScreen() {
        return new SimpleCutinScreen(SimpleCutinPanel.this,SimpleCutinPanel.this);
    }


    @Override
    public void onCutinOKClick(@Nullable CutinItem item) {
        handleOkButton(item);
    }

}
