package uniffi.ruma_events;

import coil3.decode.DecodeUtils$$ExternalSyntheticBUOutline0;

import java.nio.ByteBuffer;

import kotlin.ranges.RangesKt$$ExternalSyntheticBUOutline0;

/**
 * Converts TimelineEventType to and from the byte layout shared with the Rust side. Every variant
 * is written as a 4-byte tag. Only Custom adds a payload, an 8-byte handle. The tag numbers in
 * read_2 and write must stay identical, and allocationSize must match what write emits, or the
 * other side will misread the buffer.
 */
public final class FfiConverterTypeTimelineEventType implements FfiConverterRustBuffer {
  /**
   * Stateless, so one shared instance serves every caller.
   */
  public static final FfiConverterTypeTimelineEventType INSTANCE = new FfiConverterTypeTimelineEventType();

  /**
   * Returns the exact number of bytes write will emit for this value. Custom takes 4 + 8 = 12
   * bytes, and every other variant takes 4. A new variant with a payload must add its size here as
   * well as in write.
   */
  public static long allocationSize_I7RO_PI_2(TimelineEventType value) {
    // The 4 bytes for the int tag are counted up front, so unit variants below add nothing.
    long sum = 4L; // TimelineEventType is an Enum
    // Custom is tested first because it is the only variant that changes the sum. The order of the
    // remaining checks does not affect the result.
    if (value instanceof TimelineEventType$Custom) {
      // Add the size for Long
      sum += 8L;
    } else if (value instanceof TimelineEventType$Audio) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$CallAnswer) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$CallInvite) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$CallHangup) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$CallCandidates) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$CallNegotiate) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$CallReject) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$CallSdpStreamMetadataChanged) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$CallSelectAnswer) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$Emote) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$Encrypted) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$File) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$Image) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$KeyVerificationReady) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$KeyVerificationStart) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$KeyVerificationCancel) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$KeyVerificationAccept) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$KeyVerificationKey) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$KeyVerificationMac) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$KeyVerificationDone) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$Location) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$Message) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$PollStart) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$UnstablePollStart) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$PollResponse) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$UnstablePollResponse) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$PollEnd) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$UnstablePollEnd) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$Beacon) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$Reaction) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$RoomEncrypted) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$RoomMessage) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$RoomRedaction) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$Sticker) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$Video) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$Voice) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$CallNotify) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$RtcNotification) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$RtcDecline) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$PolicyRuleRoom) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$PolicyRuleServer) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$PolicyRuleUser) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$RoomAvatar) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$RoomCanonicalAlias) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$RoomCreate) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$RoomEncryption) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$RoomGuestAccess) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$RoomHistoryVisibility) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$RoomImagePack) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$RoomJoinRules) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$RoomLanguage) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$RoomMember) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$RoomName) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$RoomPinnedEvents) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$RoomPolicy) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$RoomPowerLevels) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$RoomRetention) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$RoomServerAcl) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$RoomThirdPartyInvite) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$RoomTombstone) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$RoomTopic) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$SpaceChild) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$SpaceParent) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$BeaconInfo) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$CallMember) {
      // Empty, because the size has already been counted.
    } else if (value instanceof TimelineEventType$MemberHints) {
      // Empty, because the size has already been counted.
    } else {
      // An unrecognised subtype reaches this helper. The 0 that follows only satisfies the return
      // type, and no caller should size a buffer from it.
      DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
      return 0L;
    }
    return sum;
  }

  /**
   * Untyped entry point for the generic converter interface. It forwards to the typed reader.
   */
  @Override
  public final Object read(ByteBuffer buf) {
    return read_2(buf);
  }

  /**
   * Reads one 4-byte tag and returns the matching variant. Tags run from 1 to 67, with no 0. Unit
   * variants come back as their shared singletons, so each tag reads as one and the same object
   * every time. Only tag 67 consumes further bytes.
   */
  public static TimelineEventType read_2(ByteBuffer buf) {
    // Consumes exactly 4 bytes from buf's current position, in the buffer's byte order. This must
    // be the same order write used.
    switch (buf.getInt()) {
      case 1:
        return TimelineEventType$Audio.INSTANCE;
      case 2:
        return TimelineEventType$CallAnswer.INSTANCE;
      case 3:
        return TimelineEventType$CallInvite.INSTANCE;
      case 4:
        return TimelineEventType$CallHangup.INSTANCE;
      case 5:
        return TimelineEventType$CallCandidates.INSTANCE;
      case 6:
        return TimelineEventType$CallNegotiate.INSTANCE;
      case 7:
        return TimelineEventType$CallReject.INSTANCE;
      case 8:
        return TimelineEventType$CallSdpStreamMetadataChanged.INSTANCE;
      case 9:
        return TimelineEventType$CallSelectAnswer.INSTANCE;
      case 10:
        return TimelineEventType$Emote.INSTANCE;
      case 11:
        return TimelineEventType$Encrypted.INSTANCE;
      case 12:
        return TimelineEventType$File.INSTANCE;
      case 13:
        return TimelineEventType$Image.INSTANCE;
      case 14:
        return TimelineEventType$KeyVerificationReady.INSTANCE;
      case 15:
        return TimelineEventType$KeyVerificationStart.INSTANCE;
      case 16:
        return TimelineEventType$KeyVerificationCancel.INSTANCE;
      case 17:
        return TimelineEventType$KeyVerificationAccept.INSTANCE;
      case 18:
        return TimelineEventType$KeyVerificationKey.INSTANCE;
      case 19:
        return TimelineEventType$KeyVerificationMac.INSTANCE;
      case 20:
        return TimelineEventType$KeyVerificationDone.INSTANCE;
      case 21:
        return TimelineEventType$Location.INSTANCE;
      case 22:
        return TimelineEventType$Message.INSTANCE;
      case 23:
        return TimelineEventType$PollStart.INSTANCE;
      case 24:
        return TimelineEventType$UnstablePollStart.INSTANCE;
      case 25:
        return TimelineEventType$PollResponse.INSTANCE;
      case 26:
        return TimelineEventType$UnstablePollResponse.INSTANCE;
      case 27:
        return TimelineEventType$PollEnd.INSTANCE;
      case 28:
        return TimelineEventType$UnstablePollEnd.INSTANCE;
      case 29:
        return TimelineEventType$Beacon.INSTANCE;
      case 30:
        return TimelineEventType$Reaction.INSTANCE;
      case 31:
        return TimelineEventType$RoomEncrypted.INSTANCE;
      case 32:
        return TimelineEventType$RoomMessage.INSTANCE;
      case 33:
        return TimelineEventType$RoomRedaction.INSTANCE;
      case 34:
        return TimelineEventType$Sticker.INSTANCE;
      case 35:
        return TimelineEventType$Video.INSTANCE;
      case 36:
        return TimelineEventType$Voice.INSTANCE;
      case 37:
        return TimelineEventType$CallNotify.INSTANCE;
      case 38:
        return TimelineEventType$RtcNotification.INSTANCE;
      case 39:
        return TimelineEventType$RtcDecline.INSTANCE;
      case 40:
        return TimelineEventType$PolicyRuleRoom.INSTANCE;
      case 41:
        return TimelineEventType$PolicyRuleServer.INSTANCE;
      case 42:
        return TimelineEventType$PolicyRuleUser.INSTANCE;
      case 43:
        return TimelineEventType$RoomAvatar.INSTANCE;
      case 44:
        return TimelineEventType$RoomCanonicalAlias.INSTANCE;
      case 45:
        return TimelineEventType$RoomCreate.INSTANCE;
      case 46:
        return TimelineEventType$RoomEncryption.INSTANCE;
      case 47:
        return TimelineEventType$RoomGuestAccess.INSTANCE;
      case 48:
        return TimelineEventType$RoomHistoryVisibility.INSTANCE;
      case 49:
        return TimelineEventType$RoomImagePack.INSTANCE;
      case 50:
        return TimelineEventType$RoomJoinRules.INSTANCE;
      case 51:
        return TimelineEventType$RoomLanguage.INSTANCE;
      case 52:
        return TimelineEventType$RoomMember.INSTANCE;
      case 53:
        return TimelineEventType$RoomName.INSTANCE;
      case 54:
        return TimelineEventType$RoomPinnedEvents.INSTANCE;
      case 55:
        return TimelineEventType$RoomPolicy.INSTANCE;
      case 56:
        return TimelineEventType$RoomPowerLevels.INSTANCE;
      case 57:
        return TimelineEventType$RoomRetention.INSTANCE;
      case 58:
        return TimelineEventType$RoomServerAcl.INSTANCE;
      case 59:
        return TimelineEventType$RoomThirdPartyInvite.INSTANCE;
      case 60:
        return TimelineEventType$RoomTombstone.INSTANCE;
      case 61:
        return TimelineEventType$RoomTopic.INSTANCE;
      case 62:
        return TimelineEventType$SpaceChild.INSTANCE;
      case 63:
        return TimelineEventType$SpaceParent.INSTANCE;
      case 64:
        return TimelineEventType$BeaconInfo.INSTANCE;
      case 65:
        return TimelineEventType$CallMember.INSTANCE;
      case 66:
        return TimelineEventType$MemberHints.INSTANCE;
      // Custom is the last tag. Any new unit variant needs a fresh number that matches in write,
      // and renumbering existing tags breaks compatibility with the Rust side.
      case 67:
        // The custom value is passed as a handle to a Rust-side PrivateString
        return new TimelineEventType$Custom(
            new PrivateString(buf.getLong())
            );
      // Tags 0, negative values and anything above 67 land here. The null return only satisfies
      // the compiler, and the helper is expected to fail first.
      default:
        RangesKt$$ExternalSyntheticBUOutline0.m$1("invalid enum value, something is very wrong!!");
        return null;
    }
  }

  /**
   * Writes the 4-byte tag for the variant. For Custom it also writes an 8-byte handle. The buffer
   * must have room for allocationSize_I7RO_PI_2(value) bytes. For example, a Custom value needs 12
   * free bytes.
   */
  public static void write(TimelineEventType value, ByteBuffer buf) {
    if (value instanceof TimelineEventType$Audio) {
      // Each number written here must equal the case in read_2 that returns the same variant. For
      // example, Audio is 1 in both places.
      buf.putInt(1);
    } else if (value instanceof TimelineEventType$CallAnswer) {
      buf.putInt(2);
    } else if (value instanceof TimelineEventType$CallInvite) {
      buf.putInt(3);
    } else if (value instanceof TimelineEventType$CallHangup) {
      buf.putInt(4);
    } else if (value instanceof TimelineEventType$CallCandidates) {
      buf.putInt(5);
    } else if (value instanceof TimelineEventType$CallNegotiate) {
      buf.putInt(6);
    } else if (value instanceof TimelineEventType$CallReject) {
      buf.putInt(7);
    } else if (value instanceof TimelineEventType$CallSdpStreamMetadataChanged) {
      buf.putInt(8);
    } else if (value instanceof TimelineEventType$CallSelectAnswer) {
      buf.putInt(9);
    } else if (value instanceof TimelineEventType$Emote) {
      buf.putInt(10);
    } else if (value instanceof TimelineEventType$Encrypted) {
      buf.putInt(11);
    } else if (value instanceof TimelineEventType$File) {
      buf.putInt(12);
    } else if (value instanceof TimelineEventType$Image) {
      buf.putInt(13);
    } else if (value instanceof TimelineEventType$KeyVerificationReady) {
      buf.putInt(14);
    } else if (value instanceof TimelineEventType$KeyVerificationStart) {
      buf.putInt(15);
    } else if (value instanceof TimelineEventType$KeyVerificationCancel) {
      buf.putInt(16);
    } else if (value instanceof TimelineEventType$KeyVerificationAccept) {
      buf.putInt(17);
    } else if (value instanceof TimelineEventType$KeyVerificationKey) {
      buf.putInt(18);
    } else if (value instanceof TimelineEventType$KeyVerificationMac) {
      buf.putInt(19);
    } else if (value instanceof TimelineEventType$KeyVerificationDone) {
      buf.putInt(20);
    } else if (value instanceof TimelineEventType$Location) {
      buf.putInt(21);
    } else if (value instanceof TimelineEventType$Message) {
      buf.putInt(22);
    } else if (value instanceof TimelineEventType$PollStart) {
      buf.putInt(23);
    } else if (value instanceof TimelineEventType$UnstablePollStart) {
      buf.putInt(24);
    } else if (value instanceof TimelineEventType$PollResponse) {
      buf.putInt(25);
    } else if (value instanceof TimelineEventType$UnstablePollResponse) {
      buf.putInt(26);
    } else if (value instanceof TimelineEventType$PollEnd) {
      buf.putInt(27);
    } else if (value instanceof TimelineEventType$UnstablePollEnd) {
      buf.putInt(28);
    } else if (value instanceof TimelineEventType$Beacon) {
      buf.putInt(29);
    } else if (value instanceof TimelineEventType$Reaction) {
      buf.putInt(30);
    } else if (value instanceof TimelineEventType$RoomEncrypted) {
      buf.putInt(31);
    } else if (value instanceof TimelineEventType$RoomMessage) {
      buf.putInt(32);
    } else if (value instanceof TimelineEventType$RoomRedaction) {
      buf.putInt(33);
    } else if (value instanceof TimelineEventType$Sticker) {
      buf.putInt(34);
    } else if (value instanceof TimelineEventType$Video) {
      buf.putInt(35);
    } else if (value instanceof TimelineEventType$Voice) {
      buf.putInt(36);
    } else if (value instanceof TimelineEventType$CallNotify) {
      buf.putInt(37);
    } else if (value instanceof TimelineEventType$RtcNotification) {
      buf.putInt(38);
    } else if (value instanceof TimelineEventType$RtcDecline) {
      buf.putInt(39);
    } else if (value instanceof TimelineEventType$PolicyRuleRoom) {
      buf.putInt(40);
    } else if (value instanceof TimelineEventType$PolicyRuleServer) {
      buf.putInt(41);
    } else if (value instanceof TimelineEventType$PolicyRuleUser) {
      buf.putInt(42);
    } else if (value instanceof TimelineEventType$RoomAvatar) {
      buf.putInt(43);
    } else if (value instanceof TimelineEventType$RoomCanonicalAlias) {
      buf.putInt(44);
    } else if (value instanceof TimelineEventType$RoomCreate) {
      buf.putInt(45);
    } else if (value instanceof TimelineEventType$RoomEncryption) {
      buf.putInt(46);
    } else if (value instanceof TimelineEventType$RoomGuestAccess) {
      buf.putInt(47);
    } else if (value instanceof TimelineEventType$RoomHistoryVisibility) {
      buf.putInt(48);
    } else if (value instanceof TimelineEventType$RoomImagePack) {
      buf.putInt(49);
    } else if (value instanceof TimelineEventType$RoomJoinRules) {
      buf.putInt(50);
    } else if (value instanceof TimelineEventType$RoomLanguage) {
      buf.putInt(51);
    } else if (value instanceof TimelineEventType$RoomMember) {
      buf.putInt(52);
    } else if (value instanceof TimelineEventType$RoomName) {
      buf.putInt(53);
    } else if (value instanceof TimelineEventType$RoomPinnedEvents) {
      buf.putInt(54);
    } else if (value instanceof TimelineEventType$RoomPolicy) {
      buf.putInt(55);
    } else if (value instanceof TimelineEventType$RoomPowerLevels) {
      buf.putInt(56);
    } else if (value instanceof TimelineEventType$RoomRetention) {
      buf.putInt(57);
    } else if (value instanceof TimelineEventType$RoomServerAcl) {
      buf.putInt(58);
    } else if (value instanceof TimelineEventType$RoomThirdPartyInvite) {
      buf.putInt(59);
    } else if (value instanceof TimelineEventType$RoomTombstone) {
      buf.putInt(60);
    } else if (value instanceof TimelineEventType$RoomTopic) {
      buf.putInt(61);
    } else if (value instanceof TimelineEventType$SpaceChild) {
      buf.putInt(62);
    } else if (value instanceof TimelineEventType$SpaceParent) {
      buf.putInt(63);
    } else if (value instanceof TimelineEventType$BeaconInfo) {
      buf.putInt(64);
    } else if (value instanceof TimelineEventType$CallMember) {
      buf.putInt(65);
    } else if (value instanceof TimelineEventType$MemberHints) {
      buf.putInt(66);
    } else if (value instanceof TimelineEventType$Custom) {
      // The tag goes before the handle because read_2 switches on the tag before it reads the
      // long.
      buf.putInt(67);
      // A cloned handle is sent rather than the one Custom holds, so the value stays usable on
      // this side after writing. The receiving side works from the clone.
      buf.putLong(((TimelineEventType$Custom) value).getV1().uniffiCloneHandle());
    } else {
      // Reached only for a subtype not listed above. In that case nothing is written to buf.
      DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
    }
  }

  /**
   * Untyped bridge for the converter interface. A value that is not a TimelineEventType fails the
   * cast here with ClassCastException.
   */
  @Override
  public final long allocationSize_I7RO_PI(Object value) {
    return allocationSize_I7RO_PI_2((TimelineEventType) value);
  }

  /**
   * Untyped bridge that casts and delegates to the static write. The same cast rule applies as for
   * allocationSize.
   */
  @Override
  public final void write(Object value, ByteBuffer buf) {
    write((TimelineEventType) value, buf);
  }
}
