/*
 * Shows the app's icon and label as a title above a list of cut-ins, plays a demo for each tapped
 * row and reports the choice through the OK button. When isPickable is true the list is
 * single-choice, OK waits for a tapped row and sends the checked item; otherwise OK is enabled at
 * once and sends null. onCreateView must run before useOptionButton or setCutinList, because both
 * use views it looks up. The nested adapter renders CategoryItem entries as disabled headers with
 * their own view type.
 */
package com.miteto.cutinsupport.views;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miteto.cutinsupport.CutinItem;
import com.miteto.cutinsupport.R;
import com.miteto.cutinsupport.views.internal.CutinPanel;
import com.miteto.cutinsupport.views.internal.CutinScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * カットインのリストを表示、選択することができる
 */

public class SimpleCutinScreen extends CutinScreen implements AdapterView.OnItemClickListener, View.OnClickListener{

    /**
     * These three views are set only in onCreateView and stay null until then.
     */
    private ListView mListView;
    private View mOkButton;
    private TextView mOptionButton;

    public SimpleCutinScreen(CutinPanel panel, CutinScreen.OnCutinOKClickListener listener) {
        super(panel, listener);
    }

    public View onCreateView(ViewGroup container, Bundle savedInstanceState){
        Context context = getContext();
        View root = LayoutInflater.from(context).inflate(R.layout.cp_simple_screen, container, false);

        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        Drawable icon = applicationInfo.loadIcon(packageManager);
        CharSequence label = applicationInfo.loadLabel(packageManager);

        // Converts 40dp to pixels with rounding: density 2.0 gives (int)(80 + 0.5) = 80, and
        // density 1.33 gives (int)(53.2 + 0.5) = 53.
        int dp = (int) (context.getResources().getDisplayMetrics().density * 40 + 0.5f);

        // setCompoundDrawables draws a drawable with its current bounds, so they are set first to
        // give the icon a 40dp square size.
        icon.setBounds(0, 0, dp, dp);

        TextView title = (TextView) root.findViewById(R.id.title);
        title.setText(label);
        title.setCompoundDrawables(icon, null, null, null);

        mListView = (ListView) root.findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);
        mOkButton = root.findViewById(android.R.id.button2);
        mOkButton.setOnClickListener(this);

        mOptionButton = (TextView) root.findViewById(android.R.id.button1);
        // Hidden until useOptionButton shows it.
        mOptionButton.setVisibility(View.GONE);


        // At this point no adapter is attached and single choice is not yet on, so getCheckedItem
        // returns null and a fresh start leaves OK disabled; with saved state the button keeps its
        // inflated state.
        if (isPickable()) {
            if (savedInstanceState == null)
                mOkButton.setEnabled(getCheckedItem() != null);

            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else {
            // Without picking, OK only confirms and sends null, so it is usable at once.
            mOkButton.setEnabled(true);
        }

        return root;
    }

    /**
     * Returns the checked row's item, or null when nothing is checked (position -1, which
     * getItemAtPosition maps to null) or the row holds something other than a CutinItem.
     */
    private CutinItem getCheckedItem(){
        int position = mListView.getCheckedItemPosition();
        Object item = mListView.getItemAtPosition(position);
        return (item != null && item instanceof CutinItem ? (CutinItem) item : null);
    }

    /**
     * Each tap on an enabled row plays that cut-in's demo, even when picking is off, and enables
     * OK; headers are disabled by the adapter, so taps on them are not delivered here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof CutinItem){
            CutinItem ci = (CutinItem) item;
            getDemo().play(ci.serviceClass, ci.cutinId);
            mOkButton.setEnabled(true);
        }
    }


    /**
     * In pick mode OK sends the checked item and does nothing when none is checked; otherwise it
     * always sends null.
     */
    @Override
    public void onClick(View v) {
        if (isPickable()){
            CutinItem item = getCheckedItem();
            if (item != null){
                onCutinOKClick(item);
            }
        }else{
            onCutinOKClick(null);
        }
    }



    /**
     * Subclasses can override this to supply another adapter; the default shows check marks only
     * in pick mode.
     */
    protected ListAdapter getListAdapter(ArrayList<CutinItem> items){
        return new SimpleCutinListAdapter(getContext(), items, isPickable());
    }



    /**
     * Shows the option button and attaches the listener; a null or empty text keeps the label from
     * the layout.
     */
    public void useOptionButton(CharSequence text, final View.OnClickListener listener){
        mOptionButton.setVisibility(View.VISIBLE);
        mOptionButton.setOnClickListener(listener);
        if (!TextUtils.isEmpty(text)){
            mOptionButton.setText(text);
        }
    }




    @Override
    public void setCutinList(ArrayList<CutinItem> items) {
        // Each call builds a new adapter, so the list shows only the latest items.
        mListView.setAdapter(getListAdapter(items));
    }



    /**
     * Picks one of two row layouts per item; because getItemViewType separates headers from
     * cut-ins, a recycled convertView always comes from the same layout as the row being bound.
     */
    private static class SimpleCutinListAdapter extends ArrayAdapter<CutinItem> {
        /**
         * コンストラクタ
         *
         * @param context      The current context.
         * @param objects      The objects to represent in the ArrayAdapter.
         * @param checkable    whether rows show check marks.
         */
        public SimpleCutinListAdapter(Context context, List<CutinItem> objects, boolean checkable) {
            // Resource 0 is passed because getView inflates its own layouts and never uses the
            // base adapter's.
            super(context, 0, objects);
            mInflater = LayoutInflater.from(context);
            mCheckable = checkable;
        }

        private final int mResourceId = R.layout.cp_simple_list_item;
        private final int mResourceCategoryId = R.layout.cp_simple_list_item_category;
        private final LayoutInflater mInflater;
        private final boolean mCheckable;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CutinItem item = getItem(position);

            if (item instanceof CategoryItem){

                if (convertView == null) {
                    convertView = mInflater.inflate(mResourceCategoryId, parent, false);
                }

                // The category layout's root must be a TextView for this cast.
                final TextView text = (TextView) convertView;
                text.setText(item.cutinName);

            }else {


                if (convertView == null) {
                    convertView = mInflater.inflate(mResourceId, parent, false);

                    // Check marks are stripped only at inflation; recycled views come from this
                    // adapter with the same mCheckable, so they already match. The item layout's
                    // root must be a CheckedTextView.
                    if (!mCheckable) {
                        ((CheckedTextView) convertView).setCheckMarkDrawable(null);
                    }
                }

                final TextView text = (TextView) convertView;
                text.setText(item.cutinName);
            }

            return convertView;
        }


        /**
         * Headers report disabled, so the list neither delivers clicks for them nor checks them.
         */
        @Override
        public boolean isEnabled(int position) {
            return !(getItem(position) instanceof CategoryItem);
        }

        /**
         * Two types keep header and cut-in views in separate recycle pools, which keeps the casts
         * in getView valid.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Returns 0 for cut-in rows and 1 for headers; each value must stay below
         * getViewTypeCount.
         */
        @Override
        public int getItemViewType(int position) {
            return getItem(position) instanceof CategoryItem ? 1 : 0 ;
        }
    }

}
