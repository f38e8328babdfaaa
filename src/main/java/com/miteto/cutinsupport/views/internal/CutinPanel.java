package com.miteto.cutinsupport.views.internal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.miteto.cutinsupport.CutinItem;
import com.miteto.cutinsupport.CutinService;
import com.miteto.cutinsupport.views.CutinPanelActivity;

/**
 * The panel activity. The manager opens it for a result to pick a cut-in; the launcher opens it to
 * try them.
 */
public abstract class CutinPanel extends FragmentActivity {

    public static final String EXTRA_CUTIN_NAME = "cutin_name";

    private CutinScreen mScreen;

    public abstract CutinScreen onCreateScreen();

    protected abstract void onCreateCutins(CutinScreen screen);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before any view is made, as in CutinPanelActivity.
        setTheme(CutinPanelActivity.resolveThemeResource(getIntent()));
        super.onCreate(savedInstanceState);
        mScreen = onCreateScreen();
        setContentView(mScreen.onCreateView(null, savedInstanceState));
        onCreateCutins(mScreen);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScreen.onPause();
    }

    /**
     * True when the panel was started for a result, as the manager does to pick a cut-in.
     */
    public boolean isCalledFromManager() {
        return getCallingActivity() != null;
    }

    /**
     * With an item, hands it back as an Intent that starts its service as it is; null reports none.
     */
    protected void handleOkButton(CutinItem item) {
        if (item != null) {
            setResult(RESULT_OK, new Intent(this, item.serviceClass)
                    .putExtra(CutinService.EXTRA_CUTIN_ID, item.cutinId)
                    .putExtra(EXTRA_CUTIN_NAME, item.cutinName));
        }
        finish();
    }
}
