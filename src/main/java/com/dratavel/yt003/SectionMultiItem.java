/*
 * Pairs a data value with an item type for multi-type list adapters, using the LABEL and ITEM
 * constants.
 */
package com.dratavel.yt003;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SectionMultiItem<T> implements MultiItemEntity {
    public static final int ITEM = 2;
    public static final int LABEL = 1;
    private T data;
    private int itemType;

    public int getItemType() {
        return 0;
    }
}
