/*
 * Launcher panel for this app: it fills the screen's list with the service's cut-ins, each
 * labelled with the app name and a number, and adds an option button that opens a license dialog.
 * The dialog is a DialogFragment registered under a fixed tag, and it is not shown again while one
 * with that tag is found. Its text is picked by the default locale.
 */
package com.miteto.unitychancutin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miteto.cutinsupport.CutinItem;
import com.miteto.cutinsupport.views.SimpleCutinPanel;
import com.miteto.cutinsupport.views.internal.CutinScreen;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends SimpleCutinPanel implements View.OnClickListener {

    /**
     * List order is display order, so the labels follow this order rather than the id values: "#1"
     * is DRAGON_1 (151), while "#2-1" is APPLE_A_1 (101).
     */
    @Override
    protected void onCreateCutins(CutinScreen screen) {


        ArrayList<CutinItem> items = new ArrayList<>();

        // Each label is the app name plus a suffix, for example "<app name> #4-2" for
        // EGGFRUIT_A_2.
        String cutinName = getString(R.string.app_name);

        items.add(new CutinItem(KohakuCutinService.class, cutinName + " #1", KohakuCutinService.DRAGON_1));

        items.add(new CutinItem(KohakuCutinService.class, cutinName + " #2-1", KohakuCutinService.APPLE_A_1));
        items.add(new CutinItem(KohakuCutinService.class, cutinName + " #2-2", KohakuCutinService.APPLE_A_2));

        items.add(new CutinItem(KohakuCutinService.class, cutinName + " #3", KohakuCutinService.APPLE_D_1));

        items.add(new CutinItem(KohakuCutinService.class, cutinName + " #4-1", KohakuCutinService.EGGFRUIT_A_1));
        items.add(new CutinItem(KohakuCutinService.class, cutinName + " #4-2", KohakuCutinService.EGGFRUIT_A_2));

        items.add(new CutinItem(KohakuCutinService.class, cutinName + " #5", KohakuCutinService.APPLE_B_1));
        items.add(new CutinItem(KohakuCutinService.class, cutinName + " #6", KohakuCutinService.APPLE_C_1));

        items.add(new CutinItem(KohakuCutinService.class, cutinName + " #7", KohakuCutinService.BANANA_B_1));
        items.add(new CutinItem(KohakuCutinService.class, cutinName + " #8", KohakuCutinService.BANANA_A_1));


        screen.setCutinList(items);

        // This activity is the listener, so onClick below opens the license.
        screen.useOptionButton(getString(R.string.license), this);
    }

    @Override
    public void onClick(View v) {
        // A new fragment is made on each click; showSingly drops it when one with the tag is
        // already registered.
        new LicenseAlert().showSingly(getSupportFragmentManager());
    }

    public static class LicenseAlert extends DialogFragment {

        private static final String TAG = "LicenseAlert";

        /**
         * Looks the tag up in the manager and calls show only when no fragment is found.
         */
        public void showSingly(FragmentManager manager) {
            if (manager.findFragmentByTag(TAG) == null) {
                super.show(manager, TAG);
            }
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Inflated with a null parent because the dialog supplies its own container; the
            // layout needs a TextView with id text.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.header, null);
            TextView tv = (TextView) v.findViewById(R.id.text);
            tv.setText(getLicenseText());
            // LinkMovementMethod makes the link span from getLicenseText respond to taps.
            tv.setMovementMethod(LinkMovementMethod.getInstance());


            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.license);
            builder.setView(v);
            // Both the back key and a touch outside the dialog dismiss it.
            builder.setCancelable(true);

            AlertDialog ad = builder.create();
            ad.setCanceledOnTouchOutside(true);

            return ad;
        }

        @NonNull
        private CharSequence getLicenseText() {
            final String htmlString;
            // Japanese text is shown only when the default locale equals Locale.JAPAN (ja_JP) or
            // Locale.JAPANESE (language only); any other variant, such as Japanese with another
            // region, gets English.
            if (Locale.getDefault().equals(Locale.JAPAN) || Locale.getDefault().equals(Locale.JAPANESE)) {
                htmlString = "このコンテンツは、『<a href=\"http://unity-chan.com/download/license.html\">ユニティちゃんライセンス</a>』で提供されています。";
            } else {
                htmlString = "These contents are licensed under the <a href=\"http://unity-chan.com/download/license_en.html\">\"Unity-Chan\" License Terms and Conditions</a>.";
            }
            // Html.fromHtml turns the anchor tag into a clickable link span.
            return Html.fromHtml(htmlString);
        }


    }
}
