/*
 * Group heading for the cut-in list; its rows cannot be picked.
 */
package com.miteto.cutinsupport.views;

import com.miteto.cutinsupport.CutinItem;

/**
 * カットインのグループを表す
 */
public class CategoryItem extends CutinItem{
    public CategoryItem(String categoryName) {
        super(null, categoryName);
    }
}
