/*
 * Carries room-list errors across the native boundary as a tagged byte layout and estimates the
 * bytes each one needs. A 4-byte tag from 1 to 7 selects the variant. Five variants carry one
 * length-prefixed UTF-8 string, InputCannotBeApplied carries nothing, and IncorrectRoomMembership
 * carries a count, that many 1-based membership ordinals, and one more ordinal for the actual
 * membership. allocationSize_I7RO_PI, read and write each branch on the variant, and the tag
 * numbers in read and write must agree for an error to round-trip.
 */
package org.gallarel.rustcomponents.sdk;

import coil3.decode.DecodeUtils$$ExternalSyntheticBUOutline0;

import com.sun.jna.Union$$ExternalSyntheticBUOutline0;

import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.ULong;
import kotlin.collections.CollectionsKt__IterablesKt;
import kotlin.collections.UCollectionsKt;
import kotlin.ranges.RangesKt$$ExternalSyntheticBUOutline0;
import kotlin.text.Charsets;

import org.slf4j.event.Level$EnumUnboxingLocalUtility;

public final class FfiConverterTypeRoomListError implements FfiConverterRustBuffer {

    public static final FfiConverterTypeRoomListError INSTANCE = new FfiConverterTypeRoomListError();

    @Override
    public final Object liftFromRustBuffer(RustBuffer.ByValue rustBuffer) {
        // Hands decoding to the interface default with this converter and narrows the result to
        // RoomListException, the common type of every variant read builds.
        return (RoomListException) FfiConverterRustBuffer.DefaultImpls.liftFromRustBuffer(this, rustBuffer);
    }

    // Strings are sized for the worst case of 3 UTF-8 bytes per char, plus a 4-byte length prefix.
    @Override
    public final long allocationSize_I7RO_PI(Object o) {
        // A value that is not a RoomListException fails here with ClassCastException.
        RoomListException roomListException = (RoomListException) o;
        if (roomListException instanceof RoomListException.SlidingSync) {
            // The 8 is the tag plus the string's length prefix, so a 10-char message is budgeted
            // 10*3+8=38 bytes.
            return ((RoomListException.SlidingSync) roomListException).getError().length() * 3L + 8L;
        } else if (roomListException instanceof RoomListException.UnknownList) {
            return ((RoomListException.UnknownList) roomListException).getListName().length() * 3L + 8L;
        } else if (roomListException instanceof RoomListException.InputCannotBeApplied) {
            // No payload, so only the tag.
            return (long) 4;
        } else {
            if (roomListException instanceof RoomListException.RoomNotFound) {
                return ((RoomListException.RoomNotFound) roomListException).getRoomName().length() * 3L + 8L;
            } else if (roomListException instanceof RoomListException.InvalidRoomId) {
                return ((RoomListException.InvalidRoomId) roomListException).getError().length() * 3L + 8L;
            } else if (roomListException instanceof RoomListException.EventCache) {
                return ((RoomListException.EventCache) roomListException).getError().length() * 3L + 8L;
            } else if (roomListException instanceof RoomListException.IncorrectRoomMembership) {
                List<Membership> expected = ((RoomListException.IncorrectRoomMembership) roomListException).getExpected();
                ArrayList sizes = new ArrayList(CollectionsKt__IterablesKt.collectionSizeOrDefault(expected, 10));
                Iterator<Membership> it = expected.iterator();
                while (it.hasNext()) {
                    // The element's value is not needed: every membership is a fixed 4-byte
                    // ordinal. Three expected memberships give 12, plus the 12 below, for 24.
                    it.next();
                    sizes.add(new ULong(4L));
                }
                long sumOfULong = UCollectionsKt.sumOfULong(sizes);
                // discriminant, list length and the actual membership
                return sumOfULong + ((long) 12);
            } else {
                DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
                return 0L;
            }
        }
    }

    @Override
    public final Object read(ByteBuffer byteBuffer) {
        // The tag picks the variant, and its payload is read right after it, advancing the buffer
        // past exactly what write put there.
        switch (byteBuffer.getInt()) {
            case 1:
                // The length prefix counts UTF-8 bytes, so the array is sized in bytes and then
                // decoded. A negative length from a corrupt buffer fails with
                // NegativeArraySizeException when the array is created.
                byte[] slidingSyncErrorBytes = new byte[byteBuffer.getInt()];
                byteBuffer.get(slidingSyncErrorBytes);
                return new RoomListException.SlidingSync(new String(slidingSyncErrorBytes, Charsets.UTF_8));
            case 2:
                byte[] listNameBytes = new byte[byteBuffer.getInt()];
                byteBuffer.get(listNameBytes);
                return new RoomListException.UnknownList(new String(listNameBytes, Charsets.UTF_8));
            case 3:
                // Payload-free: a new instance is built and nothing is read beyond the tag.
                return new RoomListException.InputCannotBeApplied();
            case 4:
                byte[] roomNameBytes = new byte[byteBuffer.getInt()];
                byteBuffer.get(roomNameBytes);
                return new RoomListException.RoomNotFound(new String(roomNameBytes, Charsets.UTF_8));
            case 5:
                byte[] invalidRoomIdErrorBytes = new byte[byteBuffer.getInt()];
                byteBuffer.get(invalidRoomIdErrorBytes);
                return new RoomListException.InvalidRoomId(new String(invalidRoomIdErrorBytes, Charsets.UTF_8));
            case 6:
                byte[] eventCacheErrorBytes = new byte[byteBuffer.getInt()];
                byteBuffer.get(eventCacheErrorBytes);
                return new RoomListException.EventCache(new String(eventCacheErrorBytes, Charsets.UTF_8));
            case 7:
                // The count of expected memberships comes first, then that many ordinals, then one
                // ordinal for the actual membership. The bytes mark no end to the list, so this
                // order is the only way to find it.
                int count = byteBuffer.getInt();
                ArrayList expected = new ArrayList(count);
                for (int index = 0; index < count; index++) {
                    try {
                        // Wire value 1 maps to values()[0]. A 0, or a value above the constant
                        // count, indexes out of range and lands in the catch, leaving the loop
                        // early.
                        expected.add(Membership.values()[byteBuffer.getInt() - 1]);
                    } catch (IndexOutOfBoundsException e) {
                        Union$$ExternalSyntheticBUOutline0.m("invalid enum value, something is very wrong!!", e);
                        return null;
                    }
                }
                Membership actual;
                try {
                    // Read only after the whole expected list, matching the order in which write
                    // emits the two.
                    actual = Membership.values()[byteBuffer.getInt() - 1];
                } catch (IndexOutOfBoundsException e) {
                    Union$$ExternalSyntheticBUOutline0.m("invalid enum value, something is very wrong!!", e);
                    return null;
                }
                return new RoomListException.IncorrectRoomMembership(expected, actual);
            default:
                // Reached for any tag outside 1–7.
                RangesKt$$ExternalSyntheticBUOutline0.m$1("invalid error enum value, something is very wrong!!");
                return null;
        }
    }

    @Override
    public final void write(Object o, ByteBuffer byteBuffer) {
        RoomListException roomListException = (RoomListException) o;
        if (roomListException instanceof RoomListException.SlidingSync) {
            byteBuffer.putInt(1);
            String error = ((RoomListException.SlidingSync) roomListException).getError();
            // Strings go out from a fresh UTF-8 encoder with REPORT, the layout that read decodes
            // as a byte length followed by bytes.
            ByteBuffer encodedError = Level$EnumUnboxingLocalUtility.m(Charsets.UTF_8.newEncoder(), CodingErrorAction.REPORT, error);
            Level$EnumUnboxingLocalUtility.m(encodedError, byteBuffer, encodedError);
        } else if (roomListException instanceof RoomListException.UnknownList) {
            byteBuffer.putInt(2);
            String listName = ((RoomListException.UnknownList) roomListException).getListName();
            // The five string-carrying variants share this layout, so read decodes tags 1, 2, 4, 5
            // and 6 with one pattern.
            ByteBuffer encodedListName = Level$EnumUnboxingLocalUtility.m(Charsets.UTF_8.newEncoder(), CodingErrorAction.REPORT, listName);
            Level$EnumUnboxingLocalUtility.m(encodedListName, byteBuffer, encodedListName);
        } else {
            if (roomListException instanceof RoomListException.InputCannotBeApplied) {
                // Only the tag is written; read rebuilds this error from the tag alone.
                byteBuffer.putInt(3);
            } else if (roomListException instanceof RoomListException.RoomNotFound) {
                byteBuffer.putInt(4);
                String roomName = ((RoomListException.RoomNotFound) roomListException).getRoomName();
                ByteBuffer encodedRoomName = Level$EnumUnboxingLocalUtility.m(Charsets.UTF_8.newEncoder(), CodingErrorAction.REPORT, roomName);
                Level$EnumUnboxingLocalUtility.m(encodedRoomName, byteBuffer, encodedRoomName);
            } else if (roomListException instanceof RoomListException.InvalidRoomId) {
                byteBuffer.putInt(5);
                String invalidRoomIdError = ((RoomListException.InvalidRoomId) roomListException).getError();
                ByteBuffer encodedInvalidRoomIdError = Level$EnumUnboxingLocalUtility.m(Charsets.UTF_8.newEncoder(), CodingErrorAction.REPORT, invalidRoomIdError);
                Level$EnumUnboxingLocalUtility.m(encodedInvalidRoomIdError, byteBuffer, encodedInvalidRoomIdError);
            } else if (roomListException instanceof RoomListException.EventCache) {
                byteBuffer.putInt(6);
                String eventCacheError = ((RoomListException.EventCache) roomListException).getError();
                ByteBuffer encodedEventCacheError = Level$EnumUnboxingLocalUtility.m(Charsets.UTF_8.newEncoder(), CodingErrorAction.REPORT, eventCacheError);
                Level$EnumUnboxingLocalUtility.m(encodedEventCacheError, byteBuffer, encodedEventCacheError);
            } else if (roomListException instanceof RoomListException.IncorrectRoomMembership) {
                byteBuffer.putInt(7);
                RoomListException.IncorrectRoomMembership incorrectRoomMembership = (RoomListException.IncorrectRoomMembership) roomListException;
                Iterator<Membership> it = Level$EnumUnboxingLocalUtility.m((ArrayList) incorrectRoomMembership.getExpected(), byteBuffer);
                while (it.hasNext()) {
                    // Each membership goes out 1-based, matching read's values()[n - 1].
                    byteBuffer.putInt(it.next().ordinal() + 1);
                }
                // The actual membership comes last in the payload, after the whole expected list.
                byteBuffer.putInt(incorrectRoomMembership.getActual().ordinal() + 1);
            } else {
                // A subtype not covered above reaches here, and this branch writes no tag.
                DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
            }
        }
    }
}
