/*
 * Converts MessageLikeEventType values to and from a tagged byte layout carried in RustBuffers.
 * The Object-typed read, write and allocationSize methods on the shared INSTANCE only cast and
 * delegate to the static read_2, write and allocationSize_I7RO_PI_2. Every payload-free variant is
 * a single 4-byte int tag from 1 to 39. Custom uses tag 40 followed by an 8-byte handle. The three
 * static methods must agree on numbering and sizes, because lowerIntoRustBuffer allocates from the
 * size before writing, and liftFromRustBuffer rejects any bytes read_2 leaves unconsumed.
 */
package uniffi.ruma_events;

import coil3.decode.DecodeUtils$$ExternalSyntheticBUOutline0;

import java.nio.ByteBuffer;

import kotlin.ranges.RangesKt$$ExternalSyntheticBUOutline0;

public final class FfiConverterTypeMessageLikeEventType implements FfiConverterRustBuffer {
    /**
     * The class has no per-call state, so this single instance serves all conversions.
     */
    public static final FfiConverterTypeMessageLikeEventType INSTANCE = new FfiConverterTypeMessageLikeEventType();

    @Override
    public final Object read(ByteBuffer byteBuffer) {
        return read_2(byteBuffer);
    }

    @Override
    public final void write(Object obj, ByteBuffer byteBuffer) {
        // The cast throws ClassCastException for an object that is not a MessageLikeEventType.
        // Null passes the cast and falls through every instanceof test in write.
        write((MessageLikeEventType) obj, byteBuffer);
    }

    @Override
    public final long allocationSize_I7RO_PI(Object obj) {
        return allocationSize_I7RO_PI_2((MessageLikeEventType) obj);
    }

    /**
     * Reads a 4-byte tag at the buffer's current position and maps it to the matching singleton.
     * The numbering mirrors write: tag 30 yields Reaction, and write puts 30 for Reaction. Tags
     * start at 1, so 0 is never valid.
     */
    public static MessageLikeEventType read_2(ByteBuffer buf) {
        switch (buf.getInt()) {
            case 1:
                return MessageLikeEventType$Audio.INSTANCE;
            case 2:
                return MessageLikeEventType$CallAnswer.INSTANCE;
            case 3:
                return MessageLikeEventType$CallInvite.INSTANCE;
            case 4:
                return MessageLikeEventType$CallHangup.INSTANCE;
            case 5:
                return MessageLikeEventType$CallCandidates.INSTANCE;
            case 6:
                return MessageLikeEventType$CallNegotiate.INSTANCE;
            case 7:
                return MessageLikeEventType$CallReject.INSTANCE;
            case 8:
                return MessageLikeEventType$CallSdpStreamMetadataChanged.INSTANCE;
            case 9:
                return MessageLikeEventType$CallSelectAnswer.INSTANCE;
            case 10:
                return MessageLikeEventType$Emote.INSTANCE;
            case 11:
                return MessageLikeEventType$Encrypted.INSTANCE;
            case 12:
                return MessageLikeEventType$File.INSTANCE;
            case 13:
                return MessageLikeEventType$Image.INSTANCE;
            case 14:
                return MessageLikeEventType$KeyVerificationReady.INSTANCE;
            case 15:
                return MessageLikeEventType$KeyVerificationStart.INSTANCE;
            case 16:
                return MessageLikeEventType$KeyVerificationCancel.INSTANCE;
            case 17:
                return MessageLikeEventType$KeyVerificationAccept.INSTANCE;
            case 18:
                return MessageLikeEventType$KeyVerificationKey.INSTANCE;
            case 19:
                return MessageLikeEventType$KeyVerificationMac.INSTANCE;
            case 20:
                return MessageLikeEventType$KeyVerificationDone.INSTANCE;
            case 21:
                return MessageLikeEventType$Location.INSTANCE;
            case 22:
                return MessageLikeEventType$Message.INSTANCE;
            case 23:
                return MessageLikeEventType$PollStart.INSTANCE;
            case 24:
                return MessageLikeEventType$UnstablePollStart.INSTANCE;
            case 25:
                return MessageLikeEventType$PollResponse.INSTANCE;
            case 26:
                return MessageLikeEventType$UnstablePollResponse.INSTANCE;
            case 27:
                return MessageLikeEventType$PollEnd.INSTANCE;
            case 28:
                return MessageLikeEventType$UnstablePollEnd.INSTANCE;
            case 29:
                return MessageLikeEventType$Beacon.INSTANCE;
            case 30:
                return MessageLikeEventType$Reaction.INSTANCE;
            case 31:
                return MessageLikeEventType$RoomEncrypted.INSTANCE;
            case 32:
                return MessageLikeEventType$RoomMessage.INSTANCE;
            case 33:
                return MessageLikeEventType$RoomRedaction.INSTANCE;
            case 34:
                return MessageLikeEventType$Sticker.INSTANCE;
            case 35:
                return MessageLikeEventType$Video.INSTANCE;
            case 36:
                return MessageLikeEventType$Voice.INSTANCE;
            case 37:
                return MessageLikeEventType$CallNotify.INSTANCE;
            case 38:
                return MessageLikeEventType$RtcNotification.INSTANCE;
            case 39:
                return MessageLikeEventType$RtcDecline.INSTANCE;
            case 40:
                // Custom is the only variant with a payload. The next 8 bytes are a long wrapped
                // in a new PrivateString, so this case consumes 12 bytes in total, which is
                // exactly what allocationSize_I7RO_PI_2 reserves for it.
                return new MessageLikeEventType$Custom(new PrivateString(buf.getLong()));
            // Tags outside 1 to 40, such as 0, negative values or 41, land here with the
            // invalid-enum message.
            default:
                RangesKt$$ExternalSyntheticBUOutline0.m$1("invalid enum value, something is very wrong!!");
                return null;
        }
    }

    /**
     * Returns the byte count that write will produce for the value: 4 for the int tag, plus 8 more
     * for Custom's handle. For example, Audio needs 4 bytes and Custom needs 4 + 8 = 12. A variant
     * that write handles but this method does not list would make lowerIntoRustBuffer allocate too
     * little.
     */
    public static long allocationSize_I7RO_PI_2(MessageLikeEventType value) {
        // Every variant in this list is written as a bare tag. The list must name the same 39
        // variants that write handles with a tag alone.
        if ((value instanceof MessageLikeEventType$Audio) || (value instanceof MessageLikeEventType$CallAnswer) || (value instanceof MessageLikeEventType$CallInvite) || (value instanceof MessageLikeEventType$CallHangup) || (value instanceof MessageLikeEventType$CallCandidates) || (value instanceof MessageLikeEventType$CallNegotiate) || (value instanceof MessageLikeEventType$CallReject) || (value instanceof MessageLikeEventType$CallSdpStreamMetadataChanged) || (value instanceof MessageLikeEventType$CallSelectAnswer) || (value instanceof MessageLikeEventType$Emote) || (value instanceof MessageLikeEventType$Encrypted) || (value instanceof MessageLikeEventType$File) || (value instanceof MessageLikeEventType$Image) || (value instanceof MessageLikeEventType$KeyVerificationReady) || (value instanceof MessageLikeEventType$KeyVerificationStart) || (value instanceof MessageLikeEventType$KeyVerificationCancel) || (value instanceof MessageLikeEventType$KeyVerificationAccept) || (value instanceof MessageLikeEventType$KeyVerificationKey) || (value instanceof MessageLikeEventType$KeyVerificationMac) || (value instanceof MessageLikeEventType$KeyVerificationDone) || (value instanceof MessageLikeEventType$Location) || (value instanceof MessageLikeEventType$Message) || (value instanceof MessageLikeEventType$PollStart) || (value instanceof MessageLikeEventType$UnstablePollStart) || (value instanceof MessageLikeEventType$PollResponse) || (value instanceof MessageLikeEventType$UnstablePollResponse) || (value instanceof MessageLikeEventType$PollEnd) || (value instanceof MessageLikeEventType$UnstablePollEnd) || (value instanceof MessageLikeEventType$Beacon) || (value instanceof MessageLikeEventType$Reaction) || (value instanceof MessageLikeEventType$RoomEncrypted) || (value instanceof MessageLikeEventType$RoomMessage) || (value instanceof MessageLikeEventType$RoomRedaction) || (value instanceof MessageLikeEventType$Sticker) || (value instanceof MessageLikeEventType$Video) || (value instanceof MessageLikeEventType$Voice) || (value instanceof MessageLikeEventType$CallNotify) || (value instanceof MessageLikeEventType$RtcNotification) || (value instanceof MessageLikeEventType$RtcDecline)) {
            return 4;
        }
        // Custom adds the 8-byte long that write puts after its tag.
        if (value instanceof MessageLikeEventType$Custom) {
            return 4 + 8;
        }
        // Reached for null or for any subtype not listed above.
        DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
        return 0L;
    }

    /**
     * Writes the tag for the value's variant through a chain of instanceof checks. Each number
     * here must equal the read_2 case that maps back to the same variant. Adding a variant
     * therefore means updating read_2, this method and the size method together.
     */
    public static void write(MessageLikeEventType value, ByteBuffer buf) {
        if (value instanceof MessageLikeEventType$Audio) {
            // The buffer's big-endian order is set in lowerIntoRustBuffer, so Audio becomes the
            // four bytes 00 00 00 01.
            buf.putInt(1);
            return;
        }
        if (value instanceof MessageLikeEventType$CallAnswer) {
            buf.putInt(2);
            return;
        }
        if (value instanceof MessageLikeEventType$CallInvite) {
            buf.putInt(3);
            return;
        }
        if (value instanceof MessageLikeEventType$CallHangup) {
            buf.putInt(4);
            return;
        }
        if (value instanceof MessageLikeEventType$CallCandidates) {
            buf.putInt(5);
            return;
        }
        if (value instanceof MessageLikeEventType$CallNegotiate) {
            buf.putInt(6);
            return;
        }
        if (value instanceof MessageLikeEventType$CallReject) {
            buf.putInt(7);
            return;
        }
        if (value instanceof MessageLikeEventType$CallSdpStreamMetadataChanged) {
            buf.putInt(8);
            return;
        }
        if (value instanceof MessageLikeEventType$CallSelectAnswer) {
            buf.putInt(9);
            return;
        }
        if (value instanceof MessageLikeEventType$Emote) {
            buf.putInt(10);
            return;
        }
        if (value instanceof MessageLikeEventType$Encrypted) {
            buf.putInt(11);
            return;
        }
        if (value instanceof MessageLikeEventType$File) {
            buf.putInt(12);
            return;
        }
        if (value instanceof MessageLikeEventType$Image) {
            buf.putInt(13);
            return;
        }
        if (value instanceof MessageLikeEventType$KeyVerificationReady) {
            buf.putInt(14);
            return;
        }
        if (value instanceof MessageLikeEventType$KeyVerificationStart) {
            buf.putInt(15);
            return;
        }
        if (value instanceof MessageLikeEventType$KeyVerificationCancel) {
            buf.putInt(16);
            return;
        }
        if (value instanceof MessageLikeEventType$KeyVerificationAccept) {
            buf.putInt(17);
            return;
        }
        if (value instanceof MessageLikeEventType$KeyVerificationKey) {
            buf.putInt(18);
            return;
        }
        if (value instanceof MessageLikeEventType$KeyVerificationMac) {
            buf.putInt(19);
            return;
        }
        if (value instanceof MessageLikeEventType$KeyVerificationDone) {
            buf.putInt(20);
            return;
        }
        if (value instanceof MessageLikeEventType$Location) {
            buf.putInt(21);
            return;
        }
        if (value instanceof MessageLikeEventType$Message) {
            buf.putInt(22);
            return;
        }
        if (value instanceof MessageLikeEventType$PollStart) {
            buf.putInt(23);
            return;
        }
        if (value instanceof MessageLikeEventType$UnstablePollStart) {
            buf.putInt(24);
            return;
        }
        if (value instanceof MessageLikeEventType$PollResponse) {
            buf.putInt(25);
            return;
        }
        if (value instanceof MessageLikeEventType$UnstablePollResponse) {
            buf.putInt(26);
            return;
        }
        if (value instanceof MessageLikeEventType$PollEnd) {
            buf.putInt(27);
            return;
        }
        if (value instanceof MessageLikeEventType$UnstablePollEnd) {
            buf.putInt(28);
            return;
        }
        if (value instanceof MessageLikeEventType$Beacon) {
            buf.putInt(29);
            return;
        }
        if (value instanceof MessageLikeEventType$Reaction) {
            buf.putInt(30);
            return;
        }
        if (value instanceof MessageLikeEventType$RoomEncrypted) {
            buf.putInt(31);
            return;
        }
        if (value instanceof MessageLikeEventType$RoomMessage) {
            buf.putInt(32);
            return;
        }
        if (value instanceof MessageLikeEventType$RoomRedaction) {
            buf.putInt(33);
            return;
        }
        if (value instanceof MessageLikeEventType$Sticker) {
            buf.putInt(34);
            return;
        }
        if (value instanceof MessageLikeEventType$Video) {
            buf.putInt(35);
            return;
        }
        if (value instanceof MessageLikeEventType$Voice) {
            buf.putInt(36);
            return;
        }
        if (value instanceof MessageLikeEventType$CallNotify) {
            buf.putInt(37);
            return;
        }
        if (value instanceof MessageLikeEventType$RtcNotification) {
            buf.putInt(38);
            return;
        }
        if (value instanceof MessageLikeEventType$RtcDecline) {
            buf.putInt(39);
            return;
        }
        // Writes tag 40 and then the 8-byte long returned by uniffiCloneHandle on the value's v1.
        // read_2 reads those same 8 bytes back into a PrivateString.
        if (value instanceof MessageLikeEventType$Custom) {
            buf.putInt(40);
            buf.putLong(((MessageLikeEventType$Custom) value).getV1().uniffiCloneHandle());
            return;
        }
        // Reached for null or an unlisted subtype. No tag has been written when this is reached.
        DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
    }
}
