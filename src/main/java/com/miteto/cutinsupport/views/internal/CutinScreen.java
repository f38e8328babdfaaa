/*
 * Base for the UI shown inside a CutinPanel: it uses the panel as its Context, creates a Demo
 * bound to the panel for previews and stops it when the host pauses, and routes OK clicks to the
 * listener given at construction. Pick mode follows whether the panel was called from the manager.
 */
package com.miteto.cutinsupport.views.internal;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.miteto.cutinsupport.CutinItem;
import com.miteto.cutinsupport.Demo;

import java.util.ArrayList;

public abstract class CutinScreen{

    private Demo mDemo;
    private CutinPanel mPanel;
    private OnCutinOKClickListener mListener;

    public interface OnCutinOKClickListener{
        public void onCutinOKClick(@Nullable CutinItem item);
    }

    protected Context getContext(){
        return mPanel;
    }
    protected Demo getDemo(){
        return mDemo;
    }

    public CutinScreen(CutinPanel panel, OnCutinOKClickListener listener) {
        mDemo = new Demo(panel);
        mListener = listener;
        mPanel = panel;
    }


    public abstract View onCreateView(ViewGroup container, Bundle savedInstanceState);
    /**
     * Force-stops the demo each time the host pauses.
     */
    public void onPause(){ mDemo.forceStop(); }

    /**
     * Subclasses call this to report the user's choice to the listener.
     */
    protected void onCutinOKClick(CutinItem item){
        mListener.onCutinOKClick(item);
    }

    public abstract void useOptionButton(CharSequence text, View.OnClickListener listener);

    public abstract void setCutinList(ArrayList<CutinItem> items);



    public boolean isPickable(){
        return mPanel.isCalledFromManager();
    }
}
