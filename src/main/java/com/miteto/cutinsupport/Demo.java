package com.miteto.cutinsupport;

import android.content.Context;
import android.content.Intent;

/**
 * The panel's preview: plays a service's cut-in by id.
 */
public class Demo {

    private final Context mContext;
    private Class<?> mServiceClass;

    public Demo(Context context) {
        mContext = context;
    }

    public void play(Class<?> serviceClass, long cutinId) {
        mServiceClass = serviceClass;
        mContext.startService(new Intent(mContext, serviceClass).putExtra(CutinService.EXTRA_CUTIN_ID, cutinId));
    }

    /**
     * Stops the service last played, ending a cut-in that is still playing.
     */
    public void forceStop() {
        if (mServiceClass != null) {
            mContext.stopService(new Intent(mContext, mServiceClass));
        }
    }
}
