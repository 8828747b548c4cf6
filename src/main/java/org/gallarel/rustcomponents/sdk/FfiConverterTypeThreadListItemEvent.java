/*
 * Converts ThreadListItemEvent values in a fixed order: event id, eight-byte timestamp, sender,
 * sender profile, a one-byte isOwn flag, then optional content behind a presence byte.
 * allocationSize gives write an upper bound, counting strings at three bytes per char. read and
 * write must keep the same field order because nothing in the stream marks where a field ends.
 */
package org.gallarel.rustcomponents.sdk;

import java.nio.ByteBuffer;

import kotlin.text.Charsets;

public final class FfiConverterTypeThreadListItemEvent implements FfiConverterRustBuffer {
    public static final FfiConverterTypeThreadListItemEvent INSTANCE = new FfiConverterTypeThreadListItemEvent();

    public final long allocationSize_I7RO_PI(ThreadListItemEvent value) {
        // Event id string plus the eight-byte timestamp.
        long size = value.getEventId().length() * 3L + 12L;
        // The sender is counted the same way: a 12-char sender reserves 12*3+4 = 40 bytes.
        size += value.getSender().length() * 3L + 4L;
        // Sender profile plus the one-byte isOwn flag.
        size += FfiConverterTypeProfileDetails.INSTANCE.allocationSize_I7RO_PI(value.getSenderProfile()) + 1L;
        TimelineItemContent content = value.getContent();
        // Content costs one presence byte when null, or that byte plus the content's own encoded
        // size.
        return size + (content != null ? 1L + FfiConverterTypeTimelineItemContent.INSTANCE.allocationSize_I7RO_PI(content) : 1L);
    }

    @Override
    public final long allocationSize_I7RO_PI(Object obj) {
        return allocationSize_I7RO_PI((ThreadListItemEvent) obj);
    }

    @Override
    public final Object liftFromRustBuffer(RustBuffer.ByValue value) {
        return FfiConverterRustBuffer$DefaultImpls.liftFromRustBuffer(this, value);
    }

    @Override
    public final ThreadListItemEvent read(ByteBuffer buf) {
        byte[] eventIdBytes = new byte[buf.getInt()];
        buf.get(eventIdBytes);
        String eventId = new String(eventIdBytes, Charsets.UTF_8);
        long timestamp = buf.getLong();
        byte[] senderBytes = new byte[buf.getInt()];
        buf.get(senderBytes);
        String sender = new String(senderBytes, Charsets.UTF_8);
        ProfileDetails senderProfile = FfiConverterTypeProfileDetails.INSTANCE.read(buf);
        boolean isOwn = buf.get() != 0;
        // A zero presence byte means no content follows, so the buffer is left at the end of this
        // record.
        TimelineItemContent content = buf.get() == 0 ? null : FfiConverterTypeTimelineItemContent.INSTANCE.read(buf);
        return new ThreadListItemEvent(eventId, timestamp, sender, senderProfile, isOwn, content);
    }

    @Override
    public final void write(Object obj, ByteBuffer buf) {
        ThreadListItemEvent value = (ThreadListItemEvent) obj;
        FfiConverterString.INSTANCE.write(value.getEventId(), buf);
        // The timestamp sits between the event id and the sender, the order read expects.
        buf.putLong(value.getTimestamp_s_VKNKU());
        FfiConverterString.INSTANCE.write(value.getSender(), buf);
        FfiConverterTypeProfileDetails.INSTANCE.write(value.getSenderProfile(), buf);
        buf.put(value.isOwn() ? (byte) 1 : (byte) 0);
        TimelineItemContent content = value.getContent();
        if (content == null) {
            buf.put((byte) 0);
            return;
        }
        buf.put((byte) 1);
        FfiConverterTypeTimelineItemContent.INSTANCE.write(content, buf);
    }
}
