package com.dratavel.yt003.event;

/**
 * U盘移除事件
 */
public class UDDetachedEvent {
}
