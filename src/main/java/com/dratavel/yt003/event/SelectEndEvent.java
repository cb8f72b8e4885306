package com.dratavel.yt003.event;

/**
 * 选择结束事件，用于通知页面关闭选择模式
 */
public class SelectEndEvent {
}
