/*
 * Event carrying a flag that CollectionsActivity uses to hide its multi-select button.
 */
package com.dratavel.yt003.event;

public class EmptyDataSetEvent {
    public EmptyDataSetEvent(long ts, boolean empty) {
        this.ts = ts;
        this.empty = empty;
    }

    public long ts;
    public boolean empty;
}
