/*
 * Converts room-list filter values to and from a flat byte buffer and works out how many bytes a
 * value needs beforehand. Each value starts with a 4-byte tag from 1 to 18 that picks the variant,
 * followed by its payload. All and Any carry a count and nested filters, Identifiers carries a
 * count and length-prefixed UTF-8 strings, ReadReceipts and Category carry a 1-based enum ordinal,
 * and the two name-match variants carry one length-prefixed string, while the rest carry nothing.
 * The static read_2, allocationSize_I7RO_PI_2 and write hold the logic, and the instance overrides
 * cast their argument and delegate to them. The tag numbers in read_2 and write must stay in step
 * for a value to round-trip.
 */
package org.gallarel.rustcomponents.sdk;

import coil3.decode.DecodeUtils$$ExternalSyntheticBUOutline0;

import com.sun.jna.Union$$ExternalSyntheticBUOutline0;

import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt__IterablesKt;
import kotlin.collections.UCollectionsKt;
import kotlin.ranges.RangesKt$$ExternalSyntheticBUOutline0;
import kotlin.text.Charsets;

import org.slf4j.event.Level$EnumUnboxingLocalUtility;

import uniffi.matrix_sdk_ui.RoomListFilterCategory;
import uniffi.matrix_sdk_ui.RoomListFilterReadReceipts;

public final class FfiConverterTypeRoomListEntriesDynamicFilterKind implements FfiConverterRustBuffer {

    public static final FfiConverterTypeRoomListEntriesDynamicFilterKind INSTANCE = new FfiConverterTypeRoomListEntriesDynamicFilterKind();

    @Override
    public final Object liftFromRustBuffer(RustBuffer.ByValue rustBuffer) {
        // Hands the buffer to the interface's default lift with this converter and narrows the
        // result to the filter type; the actual decoding is done in read_2.
        return (RoomListEntriesDynamicFilterKind) FfiConverterRustBuffer.DefaultImpls.liftFromRustBuffer(this, rustBuffer);
    }

    @Override
    public final Object read(ByteBuffer byteBuffer) {
        // Delegates to the static decoder, which also calls itself for nested filters without
        // needing an instance.
        return read_2(byteBuffer);
    }

    /**
     * Reads one tag, then exactly the payload that write emitted for that variant, leaving the
     * buffer positioned at the next value. Nested All and Any children are decoded by recursive
     * calls, so a filter tree is consumed depth-first in the order it was written.
     */
    public static RoomListEntriesDynamicFilterKind read_2(ByteBuffer byteBuffer) {
        switch (byteBuffer.getInt()) {
            case 1:
                // The child count comes before the children. The list is presized to it, so a
                // negative count from a corrupt buffer fails at ArrayList construction with
                // IllegalArgumentException.
                int allCount = byteBuffer.getInt();
                ArrayList allFilters = new ArrayList(allCount);
                for (int index = 0; index < allCount; index++) {
                    allFilters.add(read_2(byteBuffer));
                }
                return new RoomListEntriesDynamicFilterKind.All(allFilters);
            case 2:
                // Same layout as All: a count, then each child filter in order.
                int anyCount = byteBuffer.getInt();
                ArrayList anyFilters = new ArrayList(anyCount);
                for (int index = 0; index < anyCount; index++) {
                    anyFilters.add(read_2(byteBuffer));
                }
                return new RoomListEntriesDynamicFilterKind.Any(anyFilters);
            case 3:
                int identifierCount = byteBuffer.getInt();
                ArrayList identifiers = new ArrayList(identifierCount);
                for (int index = 0; index < identifierCount; index++) {
                    // Each identifier is a 4-byte length followed by that many UTF-8 bytes. The
                    // length counts bytes, not chars, so "é" arrives with length 2 and becomes a
                    // one-char string.
                    byte[] identifierBytes = new byte[byteBuffer.getInt()];
                    byteBuffer.get(identifierBytes);
                    identifiers.add(new String(identifierBytes, Charsets.UTF_8));
                }
                return new RoomListEntriesDynamicFilterKind.Identifiers(identifiers);
            case 4:
                // Tags 4 to 7 carry no payload and yield the variant's shared singleton.
                return RoomListEntriesDynamicFilterKind.NonSpace.INSTANCE;
            case 5:
                return RoomListEntriesDynamicFilterKind.Space.INSTANCE;
            case 6:
                return RoomListEntriesDynamicFilterKind.NonLeft.INSTANCE;
            case 7:
                return RoomListEntriesDynamicFilterKind.Joined.INSTANCE;
            case 8:
                try {
                    // Wire ordinals are 1-based, so wire value 1 selects values()[0]. A 0 gives
                    // index -1, and a value above the constant count runs past the end; both raise
                    // ArrayIndexOutOfBoundsException, which the catch below handles.
                    return new RoomListEntriesDynamicFilterKind.ReadReceipts(RoomListFilterReadReceipts.values()[byteBuffer.getInt() - 1]);
                } catch (IndexOutOfBoundsException e) {
                    Union$$ExternalSyntheticBUOutline0.m("invalid enum value, something is very wrong!!", e);
                    return null;
                }
            case 9:
                return RoomListEntriesDynamicFilterKind.Favourite.INSTANCE;
            case 10:
                return RoomListEntriesDynamicFilterKind.LowPriority.INSTANCE;
            case 11:
                return RoomListEntriesDynamicFilterKind.NonLowPriority.INSTANCE;
            case 12:
                return RoomListEntriesDynamicFilterKind.NonFavorite.INSTANCE;
            case 13:
                return RoomListEntriesDynamicFilterKind.Invite.INSTANCE;
            case 14:
                try {
                    // Same 1-based ordinal scheme as ReadReceipts, applied to
                    // RoomListFilterCategory.
                    return new RoomListEntriesDynamicFilterKind.Category(RoomListFilterCategory.values()[byteBuffer.getInt() - 1]);
                } catch (IndexOutOfBoundsException e) {
                    Union$$ExternalSyntheticBUOutline0.m("invalid enum value, something is very wrong!!", e);
                    return null;
                }
            case 15:
                return RoomListEntriesDynamicFilterKind.None.INSTANCE;
            case 16:
                // The pattern is one byte-length-prefixed UTF-8 string, decoded the same way as
                // each identifier.
                byte[] normalizedPatternBytes = new byte[byteBuffer.getInt()];
                byteBuffer.get(normalizedPatternBytes);
                return new RoomListEntriesDynamicFilterKind.NormalizedMatchRoomName(new String(normalizedPatternBytes, Charsets.UTF_8));
            case 17:
                byte[] fuzzyPatternBytes = new byte[byteBuffer.getInt()];
                byteBuffer.get(fuzzyPatternBytes);
                return new RoomListEntriesDynamicFilterKind.FuzzyMatchRoomName(new String(fuzzyPatternBytes, Charsets.UTF_8));
            case 18:
                return RoomListEntriesDynamicFilterKind.DeduplicateVersions.INSTANCE;
            // Reached for any tag outside 1–18, such as 0 or a tag the writing side knows but this
            // switch has no case for.
            default:
                RangesKt$$ExternalSyntheticBUOutline0.m$1("invalid enum value, something is very wrong!!");
                return null;
        }
    }

    @Override
    public final long allocationSize_I7RO_PI(Object o) {
        // A non-filter argument fails here with ClassCastException before any sizing happens.
        return allocationSize_I7RO_PI_2((RoomListEntriesDynamicFilterKind) o);
    }

    // Strings are sized for the worst case of 3 UTF-8 bytes per char, plus a 4-byte length prefix.
    public static long allocationSize_I7RO_PI_2(RoomListEntriesDynamicFilterKind roomListEntriesDynamicFilterKind) {
        // Each branch mirrors the bytes write emits for that variant, with strings over-estimated
        // rather than measured.
        if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.All) {
            // 4 bytes for the tag, plus whatever the sequence converter reports for the child
            // list.
            return ((long) 4) + FfiConverterSequenceTypeRoomListEntriesDynamicFilterKind.INSTANCE.allocationSize_I7RO_PI(((RoomListEntriesDynamicFilterKind.All) roomListEntriesDynamicFilterKind).getFilters());
        } else if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.Any) {
            return ((long) 4) + FfiConverterSequenceTypeRoomListEntriesDynamicFilterKind.INSTANCE.allocationSize_I7RO_PI(((RoomListEntriesDynamicFilterKind.Any) roomListEntriesDynamicFilterKind).getFilters());
        } else {
            if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.Identifiers) {
                List<String> identifiers = ((RoomListEntriesDynamicFilterKind.Identifiers) roomListEntriesDynamicFilterKind).getIdentifiers();
                // Collects one size per identifier, which are then summed.
                ArrayList sizes = new ArrayList(CollectionsKt__IterablesKt.collectionSizeOrDefault(identifiers, 10));
                for (String identifier : identifiers) {
                    Level$EnumUnboxingLocalUtility.m(identifier.length() * 3L + 4L, sizes);
                }
                // The 8 covers the tag and the count. Example: ["ab", "c"] gives
                // (2*3+4)+(1*3+4)=17, so 25 in total, while the ASCII bytes actually written come
                // to 8+6+5=19.
                return ((long) 8) + UCollectionsKt.sumOfULong(sizes);
            } else if ((roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.NonSpace) || (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.Space) || (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.NonLeft) || (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.Joined)) {
                // Payload-free variants cost only the 4-byte tag.
                return (long) 4;
            } else {
                if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.ReadReceipts) {
                    // The tag plus one 4-byte ordinal.
                    return ((long) 4) + ((long) 4);
                } else if ((roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.Favourite) || (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.LowPriority) || (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.NonLowPriority) || (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.NonFavorite) || (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.Invite)) {
                    return (long) 4;
                } else {
                    if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.Category) {
                        return ((long) 4) + ((long) 4);
                    } else if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.None) {
                        return (long) 4;
                    } else {
                        if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.NormalizedMatchRoomName) {
                            // The 8 is the tag plus the length prefix. A 5-char pattern is
                            // budgeted 5*3+8=23 bytes, though an ASCII pattern writes only 13.
                            return ((RoomListEntriesDynamicFilterKind.NormalizedMatchRoomName) roomListEntriesDynamicFilterKind).getPattern().length() * 3L + 8L;
                        } else if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.FuzzyMatchRoomName) {
                            return ((RoomListEntriesDynamicFilterKind.FuzzyMatchRoomName) roomListEntriesDynamicFilterKind).getPattern().length() * 3L + 8L;
                        } else if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.DeduplicateVersions) {
                            return (long) 4;
                        } else {
                            // Any subtype not matched by the branches above lands here.
                            DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
                            return 0L;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void write(Object o, ByteBuffer byteBuffer) {
        // Casts the argument and forwards it to the static writer.
        write((RoomListEntriesDynamicFilterKind) o, byteBuffer);
    }

    /**
     * Emits the tag, then the payload, in exactly the order read_2 consumes them. The tags here
     * must equal the case labels there, because the tag is the reader's only way to tell variants
     * apart.
     */
    public static void write(RoomListEntriesDynamicFilterKind roomListEntriesDynamicFilterKind, ByteBuffer byteBuffer) {
        if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.All) {
            byteBuffer.putInt(1);
            Iterator<RoomListEntriesDynamicFilterKind> allIterator = Level$EnumUnboxingLocalUtility.m(((RoomListEntriesDynamicFilterKind.All) roomListEntriesDynamicFilterKind).getFilters(), byteBuffer);
            while (allIterator.hasNext()) {
                // Each child is written by a recursive call, so nested filters land depth-first,
                // matching read_2's recursion.
                write(allIterator.next(), byteBuffer);
            }
        } else if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.Any) {
            byteBuffer.putInt(2);
            Iterator<RoomListEntriesDynamicFilterKind> anyIterator = Level$EnumUnboxingLocalUtility.m(((RoomListEntriesDynamicFilterKind.Any) roomListEntriesDynamicFilterKind).getFilters(), byteBuffer);
            while (anyIterator.hasNext()) {
                write(anyIterator.next(), byteBuffer);
            }
        } else {
            if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.Identifiers) {
                byteBuffer.putInt(3);
                Iterator<String> identifierIterator = Level$EnumUnboxingLocalUtility.m(((RoomListEntriesDynamicFilterKind.Identifiers) roomListEntriesDynamicFilterKind).getIdentifiers(), byteBuffer);
                while (identifierIterator.hasNext()) {
                    String identifier = identifierIterator.next();
                    // Creates a fresh UTF-8 encoder for each string, because CharsetEncoder
                    // instances hold state. REPORT is the standard action that signals malformed
                    // or unmappable input rather than substituting it.
                    ByteBuffer encoded = Level$EnumUnboxingLocalUtility.m(Charsets.UTF_8.newEncoder(), CodingErrorAction.REPORT, identifier);
                    Level$EnumUnboxingLocalUtility.m(encoded, byteBuffer, encoded);
                }
            } else if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.NonSpace) {
                byteBuffer.putInt(4);
            } else if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.Space) {
                byteBuffer.putInt(5);
            } else if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.NonLeft) {
                byteBuffer.putInt(6);
            } else if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.Joined) {
                byteBuffer.putInt(7);
            } else if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.ReadReceipts) {
                byteBuffer.putInt(8);
                // Shifts the ordinal by one to match read_2's values()[n - 1], so the first
                // constant goes out as 1. Reordering the enum's constants changes the values on
                // the wire.
                byteBuffer.putInt(((RoomListEntriesDynamicFilterKind.ReadReceipts) roomListEntriesDynamicFilterKind).getExpect().ordinal() + 1);
            } else if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.Favourite) {
                byteBuffer.putInt(9);
            } else if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.LowPriority) {
                byteBuffer.putInt(10);
            } else if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.NonLowPriority) {
                byteBuffer.putInt(11);
            } else if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.NonFavorite) {
                byteBuffer.putInt(12);
            } else if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.Invite) {
                byteBuffer.putInt(13);
            } else if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.Category) {
                byteBuffer.putInt(14);
                // Same 1-based ordinal as ReadReceipts.
                byteBuffer.putInt(((RoomListEntriesDynamicFilterKind.Category) roomListEntriesDynamicFilterKind).getExpect().ordinal() + 1);
            } else if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.None) {
                byteBuffer.putInt(15);
            } else if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.NormalizedMatchRoomName) {
                byteBuffer.putInt(16);
                // Written as byte-length-prefixed UTF-8, the layout that read_2 decodes in case
                // 16.
                String pattern = ((RoomListEntriesDynamicFilterKind.NormalizedMatchRoomName) roomListEntriesDynamicFilterKind).getPattern();
                ByteBuffer encodedPattern = Level$EnumUnboxingLocalUtility.m(Charsets.UTF_8.newEncoder(), CodingErrorAction.REPORT, pattern);
                Level$EnumUnboxingLocalUtility.m(encodedPattern, byteBuffer, encodedPattern);
            } else if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.FuzzyMatchRoomName) {
                byteBuffer.putInt(17);
                String fuzzyPattern = ((RoomListEntriesDynamicFilterKind.FuzzyMatchRoomName) roomListEntriesDynamicFilterKind).getPattern();
                // Same encoding as the normalized pattern; only the tag, 17, differs.
                ByteBuffer encodedFuzzyPattern = Level$EnumUnboxingLocalUtility.m(Charsets.UTF_8.newEncoder(), CodingErrorAction.REPORT, fuzzyPattern);
                Level$EnumUnboxingLocalUtility.m(encodedFuzzyPattern, byteBuffer, encodedFuzzyPattern);
            } else if (roomListEntriesDynamicFilterKind instanceof RoomListEntriesDynamicFilterKind.DeduplicateVersions) {
                byteBuffer.putInt(18);
            } else {
                // A subtype without a branch above reaches this point, and this branch writes no
                // tag.
                DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
            }
        }
    }
}
