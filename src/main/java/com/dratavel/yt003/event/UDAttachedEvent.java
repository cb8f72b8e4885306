package com.dratavel.yt003.event;

/**
 * U盘插入事件
 */
public class UDAttachedEvent {
}
