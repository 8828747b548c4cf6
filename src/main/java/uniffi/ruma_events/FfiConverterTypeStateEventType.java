/*
 * Converts StateEventType values to and from the same tagged byte layout that the message-like
 * converter uses. The Object-typed methods on INSTANCE cast and delegate to the static read_2,
 * write and allocationSize_I7RO_PI_2. The 27 payload-free variants are written as one 4-byte int
 * tag from 1 to 27. Custom is tag 28 followed by an 8-byte handle. These tags form their own
 * numbering, separate from MessageLikeEventType's, and the three static methods must stay in step
 * on it.
 */
package uniffi.ruma_events;

import coil3.decode.DecodeUtils$$ExternalSyntheticBUOutline0;

import java.nio.ByteBuffer;

import kotlin.ranges.RangesKt$$ExternalSyntheticBUOutline0;

public final class FfiConverterTypeStateEventType implements FfiConverterRustBuffer {
    /**
     * The class holds no state, so this one shared instance is used for every conversion.
     */
    public static final FfiConverterTypeStateEventType INSTANCE = new FfiConverterTypeStateEventType();

    @Override
    public final Object read(ByteBuffer byteBuffer) {
        return read_2(byteBuffer);
    }

    @Override
    public final void write(Object obj, ByteBuffer byteBuffer) {
        // A non-StateEventType argument fails this cast with ClassCastException. Null passes the
        // cast and reaches the fallback call at the end of write.
        write((StateEventType) obj, byteBuffer);
    }

    @Override
    public final long allocationSize_I7RO_PI(Object obj) {
        return allocationSize_I7RO_PI_2((StateEventType) obj);
    }

    /**
     * Reads the 4-byte tag and returns the matching singleton. For example, tag 13 gives
     * RoomMember, the variant for which write puts 13. Numbering starts at 1.
     */
    public static StateEventType read_2(ByteBuffer buf) {
        switch (buf.getInt()) {
            case 1:
                return StateEventType$PolicyRuleRoom.INSTANCE;
            case 2:
                return StateEventType$PolicyRuleServer.INSTANCE;
            case 3:
                return StateEventType$PolicyRuleUser.INSTANCE;
            case 4:
                return StateEventType$RoomAvatar.INSTANCE;
            case 5:
                return StateEventType$RoomCanonicalAlias.INSTANCE;
            case 6:
                return StateEventType$RoomCreate.INSTANCE;
            case 7:
                return StateEventType$RoomEncryption.INSTANCE;
            case 8:
                return StateEventType$RoomGuestAccess.INSTANCE;
            case 9:
                return StateEventType$RoomHistoryVisibility.INSTANCE;
            case 10:
                return StateEventType$RoomImagePack.INSTANCE;
            case 11:
                return StateEventType$RoomJoinRules.INSTANCE;
            case 12:
                return StateEventType$RoomLanguage.INSTANCE;
            case 13:
                return StateEventType$RoomMember.INSTANCE;
            case 14:
                return StateEventType$RoomName.INSTANCE;
            case 15:
                return StateEventType$RoomPinnedEvents.INSTANCE;
            case 16:
                return StateEventType$RoomPolicy.INSTANCE;
            case 17:
                return StateEventType$RoomPowerLevels.INSTANCE;
            case 18:
                return StateEventType$RoomRetention.INSTANCE;
            case 19:
                return StateEventType$RoomServerAcl.INSTANCE;
            case 20:
                return StateEventType$RoomThirdPartyInvite.INSTANCE;
            case 21:
                return StateEventType$RoomTombstone.INSTANCE;
            case 22:
                return StateEventType$RoomTopic.INSTANCE;
            case 23:
                return StateEventType$SpaceChild.INSTANCE;
            case 24:
                return StateEventType$SpaceParent.INSTANCE;
            case 25:
                return StateEventType$BeaconInfo.INSTANCE;
            case 26:
                return StateEventType$CallMember.INSTANCE;
            case 27:
                return StateEventType$MemberHints.INSTANCE;
            case 28:
                // Only Custom carries data. The 8 bytes after the tag are a long passed to a new
                // PrivateString, making 12 bytes in total, which matches what the size method
                // reserves.
                return new StateEventType$Custom(new PrivateString(buf.getLong()));
            // Tags 0, negative values, and values above 28 fall here with the invalid-enum
            // message.
            default:
                RangesKt$$ExternalSyntheticBUOutline0.m$1("invalid enum value, something is very wrong!!");
                return null;
        }
    }

    /**
     * Gives the exact byte count that write emits, so lowerIntoRustBuffer can allocate before
     * writing. RoomName needs 4 bytes for its tag. Custom needs 4 + 8 = 12 for its tag and handle.
     */
    public static long allocationSize_I7RO_PI_2(StateEventType value) {
        // The list covers the same 27 variants that write encodes as a bare tag. A variant left
        // out here would fall to the fallback call below.
        if ((value instanceof StateEventType$PolicyRuleRoom) || (value instanceof StateEventType$PolicyRuleServer) || (value instanceof StateEventType$PolicyRuleUser) || (value instanceof StateEventType$RoomAvatar) || (value instanceof StateEventType$RoomCanonicalAlias) || (value instanceof StateEventType$RoomCreate) || (value instanceof StateEventType$RoomEncryption) || (value instanceof StateEventType$RoomGuestAccess) || (value instanceof StateEventType$RoomHistoryVisibility) || (value instanceof StateEventType$RoomImagePack) || (value instanceof StateEventType$RoomJoinRules) || (value instanceof StateEventType$RoomLanguage) || (value instanceof StateEventType$RoomMember) || (value instanceof StateEventType$RoomName) || (value instanceof StateEventType$RoomPinnedEvents) || (value instanceof StateEventType$RoomPolicy) || (value instanceof StateEventType$RoomPowerLevels) || (value instanceof StateEventType$RoomRetention) || (value instanceof StateEventType$RoomServerAcl) || (value instanceof StateEventType$RoomThirdPartyInvite) || (value instanceof StateEventType$RoomTombstone) || (value instanceof StateEventType$RoomTopic) || (value instanceof StateEventType$SpaceChild) || (value instanceof StateEventType$SpaceParent) || (value instanceof StateEventType$BeaconInfo) || (value instanceof StateEventType$CallMember) || (value instanceof StateEventType$MemberHints)) {
            return 4;
        }
        // The extra 8 bytes are the long handle that write appends after tag 28.
        if (value instanceof StateEventType$Custom) {
            return 4 + 8;
        }
        // Reached for null or for a subtype missing from both checks above.
        DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
        return 0L;
    }

    /**
     * Emits the tag for the value's variant. Each number must equal the read_2 case that returns
     * the same variant, so a new variant needs matching changes in read_2, here and in the size
     * method.
     */
    public static void write(StateEventType value, ByteBuffer buf) {
        if (value instanceof StateEventType$PolicyRuleRoom) {
            // With the big-endian buffer from lowerIntoRustBuffer, PolicyRuleRoom is stored as 00
            // 00 00 01.
            buf.putInt(1);
            return;
        }
        if (value instanceof StateEventType$PolicyRuleServer) {
            buf.putInt(2);
            return;
        }
        if (value instanceof StateEventType$PolicyRuleUser) {
            buf.putInt(3);
            return;
        }
        if (value instanceof StateEventType$RoomAvatar) {
            buf.putInt(4);
            return;
        }
        if (value instanceof StateEventType$RoomCanonicalAlias) {
            buf.putInt(5);
            return;
        }
        if (value instanceof StateEventType$RoomCreate) {
            buf.putInt(6);
            return;
        }
        if (value instanceof StateEventType$RoomEncryption) {
            buf.putInt(7);
            return;
        }
        if (value instanceof StateEventType$RoomGuestAccess) {
            buf.putInt(8);
            return;
        }
        if (value instanceof StateEventType$RoomHistoryVisibility) {
            buf.putInt(9);
            return;
        }
        if (value instanceof StateEventType$RoomImagePack) {
            buf.putInt(10);
            return;
        }
        if (value instanceof StateEventType$RoomJoinRules) {
            buf.putInt(11);
            return;
        }
        if (value instanceof StateEventType$RoomLanguage) {
            buf.putInt(12);
            return;
        }
        if (value instanceof StateEventType$RoomMember) {
            buf.putInt(13);
            return;
        }
        if (value instanceof StateEventType$RoomName) {
            buf.putInt(14);
            return;
        }
        if (value instanceof StateEventType$RoomPinnedEvents) {
            buf.putInt(15);
            return;
        }
        if (value instanceof StateEventType$RoomPolicy) {
            buf.putInt(16);
            return;
        }
        if (value instanceof StateEventType$RoomPowerLevels) {
            buf.putInt(17);
            return;
        }
        if (value instanceof StateEventType$RoomRetention) {
            buf.putInt(18);
            return;
        }
        if (value instanceof StateEventType$RoomServerAcl) {
            buf.putInt(19);
            return;
        }
        if (value instanceof StateEventType$RoomThirdPartyInvite) {
            buf.putInt(20);
            return;
        }
        if (value instanceof StateEventType$RoomTombstone) {
            buf.putInt(21);
            return;
        }
        if (value instanceof StateEventType$RoomTopic) {
            buf.putInt(22);
            return;
        }
        if (value instanceof StateEventType$SpaceChild) {
            buf.putInt(23);
            return;
        }
        if (value instanceof StateEventType$SpaceParent) {
            buf.putInt(24);
            return;
        }
        if (value instanceof StateEventType$BeaconInfo) {
            buf.putInt(25);
            return;
        }
        if (value instanceof StateEventType$CallMember) {
            buf.putInt(26);
            return;
        }
        if (value instanceof StateEventType$MemberHints) {
            buf.putInt(27);
            return;
        }
        // Custom writes tag 28 and then the long from uniffiCloneHandle on its v1. This is the
        // same 8-byte slot that read_2 wraps in a PrivateString.
        if (value instanceof StateEventType$Custom) {
            buf.putInt(28);
            buf.putLong(((StateEventType$Custom) value).getV1().uniffiCloneHandle());
            return;
        }
        // Reached for null or an unlisted subtype, before any tag has been written.
        DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
    }
}
