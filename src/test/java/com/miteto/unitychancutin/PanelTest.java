/*
 * Tests the app's cut-in panel in its two roles. Opened from the launcher, rows show no check mark
 * and OK closes without a result. Opened for a result by a manager, rows are single-choice, OK
 * waits for a checked row, and then it returns that cut-in. Tapping a row starts its cut-in
 * service and pausing stops it. The helpers open the activity with or without a calling activity,
 * fetch the list, build row views and tap rows. licenseText changes the default Locale, which
 * restoreLocale resets after each test.
 */
package com.miteto.unitychancutin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.miteto.cutinsupport.CutinService;
import com.miteto.cutinsupport.Playback;
import com.miteto.cutinsupport.views.internal.CutinPanel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PanelTest {

    /**
     * Row name suffixes in list order; each row reads the app name, a space and the suffix.
     */
    private static final String[] ROWS = {"#1", "#2-1", "#2-2", "#3", "#4-1", "#4-2", "#5", "#6", "#7", "#8"};

    /**
     * Captured when the test instance is built, before licenseText changes the default.
     */
    private final Locale mLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    /** Opens the panel from the launcher, or for a result as the manager does. */
    static ActivityController<MainActivity> open(boolean fromManager, Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        if (fromManager) {
            // Set on the activity before setup runs the lifecycle, so the calling activity is
            // already in place when the panel is created.
            shadowOf(controller.get()).setCallingActivity(new ComponentName("manager", "manager.Pick"));
        }
        return controller.setup();
    }

    static ListView list(Activity panel) {
        return panel.findViewById(android.R.id.list);
    }

    static View rowView(ListView list, int position) {
        // Builds a new row view from the adapter with no view to recycle.
        return list.getAdapter().getView(position, null, list);
    }

    static void tap(ListView list, int position) {
        // The position is passed as both the position and the id.
        list.performItemClick(rowView(list, position), position, position);
    }

    @Test
    public void launcherShowsTitleTheTenCutinsOkAndLicense() {
        MainActivity panel = open(false, null).get();
        TextView title = panel.findViewById(com.miteto.cutinsupport.R.id.title);
        assertEquals(panel.getString(R.string.app_name), title.getText().toString());
        assertNotNull(title.getCompoundDrawables()[0]);
        ListView list = list(panel);
        assertEquals(ROWS.length, list.getAdapter().getCount());
        for (int i = 0; i < ROWS.length; i++) {
            assertEquals(panel.getString(R.string.app_name) + " " + ROWS[i], ((TextView) rowView(list, i)).getText().toString());
        }
        // From the launcher, rows have no check mark; in the manager mode they do.
        assertNull(((CheckedTextView) rowView(list, 0)).getCheckMarkDrawable());
        // OK is enabled here with nothing checked, while for the manager it starts disabled.
        assertTrue(panel.findViewById(android.R.id.button2).isEnabled());
        TextView license = panel.findViewById(android.R.id.button1);
        assertEquals(View.VISIBLE, license.getVisibility());
        assertEquals(panel.getString(R.string.license), license.getText().toString());
    }

    @Test
    public void tappingARowPlaysItsCutinAndLeavingStopsIt() throws Exception {
        ActivityController<MainActivity> controller = open(true, null);
        MainActivity panel = controller.get();
        View ok = panel.findViewById(android.R.id.button2);
        assertFalse(ok.isEnabled());
        // Row 3 is #3, which the panel maps to APPLE_D_1, and tapping it enables OK.
        tap(list(panel), 3);
        assertTrue(ok.isEnabled());

        // The panel only records the start request, so the service is started by hand below with
        // the same Intent.
        Intent started = shadowOf(panel).getNextStartedService();
        assertEquals(KohakuCutinService.class.getName(), started.getComponent().getClassName());
        assertEquals(KohakuCutinService.APPLE_D_1, started.getLongExtra(CutinService.EXTRA_CUTIN_ID, 0));
        // Counted first, since windows that already exist are in the list too.
        int windows = Playback.overlays(panel);
        KohakuCutinService service = Playback.start(KohakuCutinService.class, started);
        assertEquals(windows + 1, Playback.overlays(service));

        // Pausing the panel asks for the service to stop; onDestroy is then called by hand, and
        // that removes its overlay.
        controller.pause();
        Intent stopped = shadowOf(panel).getNextStoppedService();
        assertEquals(KohakuCutinService.class.getName(), stopped.getComponent().getClassName());
        service.onDestroy();
        assertEquals(windows, Playback.overlays(service));
    }

    @Test
    public void okFromTheLauncherClosesReportingNoItem() {
        MainActivity panel = open(false, null).get();
        panel.findViewById(android.R.id.button2).performClick();
        assertTrue(panel.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(panel).getResultCode());
        assertNull(shadowOf(panel).getResultIntent());
    }

    @Test
    public void pickingForTheManagerReturnsTheCheckedCutin() {
        MainActivity panel = open(true, null).get();
        ListView list = list(panel);
        assertEquals(ListView.CHOICE_MODE_SINGLE, list.getChoiceMode());
        assertNotNull(((CheckedTextView) rowView(list, 0)).getCheckMarkDrawable());
        View ok = panel.findViewById(android.R.id.button2);
        // With no row checked, OK does nothing and the panel stays open.
        ok.performClick();
        assertFalse(panel.isFinishing());

        // Row 6 is #5, mapped to APPLE_B_1; the result also carries the row's displayed name.
        tap(list, 6);
        ok.performClick();
        assertTrue(panel.isFinishing());
        ShadowActivity shadow = shadowOf(panel);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(KohakuCutinService.class.getName(), result.getComponent().getClassName());
        assertEquals(KohakuCutinService.APPLE_B_1, result.getLongExtra(CutinService.EXTRA_CUTIN_ID, 0));
        assertEquals(panel.getString(R.string.app_name) + " #5", result.getStringExtra(CutinPanel.EXTRA_CUTIN_NAME));
    }

    static CharSequence licenseText(Locale locale) {
        Locale.setDefault(locale);
        MainActivity panel = open(false, null).get();
        View license = panel.findViewById(android.R.id.button1);
        // Counted first, since dialogs shown by earlier calls in the same test stay in the list.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Two taps but one new dialog, as asserted below: a second tap while the dialog is up does
        // not add another.
        for (int tap = 0; tap < 2; tap++) {
            license.performClick();
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        // The dialog fragment is found by its tag to reach its text view.
        MainActivity.LicenseAlert alert = (MainActivity.LicenseAlert) panel.getSupportFragmentManager().findFragmentByTag("LicenseAlert");
        TextView text = alert.getDialog().findViewById(R.id.text);
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        CharSequence shown = text.getText();
        // The text holds exactly one link, and LinkMovementMethod lets it respond to taps.
        assertEquals(1, ((Spanned) shown).getSpans(0, shown.length(), URLSpan.class).length);
        return shown.toString();
    }

    @Test
    public void licenseDialogIsJapaneseForJaAndJaJpAndEnglishOtherwise() {
        // Both ja-JP and plain ja get the Japanese text; US and China get the English one.
        assertTrue(licenseText(Locale.JAPAN).toString().contains("ユニティちゃんライセンス"));
        assertTrue(licenseText(Locale.JAPANESE).toString().contains("ユニティちゃんライセンス"));
        assertTrue(licenseText(Locale.US).toString().startsWith("These contents are licensed"));
        assertTrue(licenseText(Locale.CHINA).toString().startsWith("These contents are licensed"));
    }

    static int theme(Integer uiTheme) {
        Intent intent = new Intent();
        // The extra is left out entirely for null, so a missing extra is tested apart from an
        // explicit 0.
        if (uiTheme != null) {
            intent.putExtra("ui_theme", uiTheme);
        }
        return open(false, intent).get().getThemeResId();
    }

    @Test
    public void uiThemeOneIsDarkAndAnythingElseLight() {
        assertEquals(com.miteto.cutinsupport.R.style.CutinPanel_Dark, theme(1));
        // Only 1 is dark: 0, 2 and a missing extra all give the light style.
        assertEquals(com.miteto.cutinsupport.R.style.CutinPanel_Light, theme(0));
        assertEquals(com.miteto.cutinsupport.R.style.CutinPanel_Light, theme(2));
        assertEquals(com.miteto.cutinsupport.R.style.CutinPanel_Light, theme(null));
    }
}
