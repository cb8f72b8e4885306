/*
 * Carries the new select-mode state, posted by CollectionsActivity on each toggle.
 */
package com.dratavel.yt003.event;

/**
 * 选中模式，用于图片和视频列表多选模式和浏览模式的切换
 */
public class SelectModeEvent {

    public SelectModeEvent(boolean selected) {
        this.selected = selected;
    }

    public boolean selected;
}
