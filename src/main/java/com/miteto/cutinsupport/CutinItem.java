package com.miteto.cutinsupport;

/**
 * One row of a panel's list: the service that plays the cut-in, its name and its id.
 */
public class CutinItem {
    public Class<?> serviceClass;
    public String cutinName;
    public long cutinId;

    public CutinItem(Class<?> serviceClass, String cutinName, long cutinId) {
        this.serviceClass = serviceClass;
        this.cutinName = cutinName;
        this.cutinId = cutinId;
    }

    public CutinItem(Class<?> serviceClass, String cutinName) {
        this(serviceClass, cutinName, 0);
    }
}
