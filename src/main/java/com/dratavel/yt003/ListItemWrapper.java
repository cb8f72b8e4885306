/*
 * Wraps a list item with a selection flag and a multi-select-mode flag, all as public mutable
 * fields. equals and hashCode cover all three fields. Changing isSelected therefore changes the
 * hash, and a hash set will not find a wrapper mutated after it was added.
 */
package com.dratavel.yt003;

import java.util.Objects;

/**
 * @description ListItemWrapper
 */
public class ListItemWrapper<T> {

    public T t;

    /**
     * 是否选中状态，true:选中
     */
    public boolean isSelected;

    /**
     * 是否是多选模式，true:多选模式
     */
    public boolean isCheckMode;

    public ListItemWrapper() {
        super();
    }

    public ListItemWrapper(T t, boolean isSelected, boolean isCheckMode) {
        super();
        this.t = t;
        this.isSelected = isSelected;
        this.isCheckMode = isCheckMode;
    }

    @Override
    public String toString() {
        return "ListItemWrapper{" +
                "t=" + t +
                ", isSelected=" + isSelected +
                ", isCheckMode=" + isCheckMode +
                '}';
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        // Comparing with getClass means a subclass instance never equals a base instance.
        if (o == null || getClass() != o.getClass()) return false;
        ListItemWrapper<?> that = (ListItemWrapper<?>) o;

        return isSelected == that.isSelected && isCheckMode == that.isCheckMode && Objects.equals(t, that.t);
    }

    @Override
    public int hashCode() {
        return Objects.hash(t, isSelected, isCheckMode);
    }
}
