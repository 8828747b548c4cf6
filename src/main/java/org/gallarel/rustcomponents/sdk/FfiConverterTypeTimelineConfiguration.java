/*
 * Converts a TimelineConfiguration to and from the byte layout exchanged with Rust, and estimates
 * how large that encoding can get. write emits the focus, the filter, the optional internal id
 * prefix, the date divider mode, the read receipt tracking and the report-UTDs flag, in that
 * order. read consumes the same fields in the same order, so both methods must change together.
 * allocationSize_I7RO_PI returns an upper bound on the bytes write will use. The class has no
 * instance state beyond its shared INSTANCE.
 */
package org.gallarel.rustcomponents.sdk;

import coil3.decode.DecodeUtils$$ExternalSyntheticBUOutline0;

import com.sun.jna.Union$$ExternalSyntheticBUOutline0;

import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.List;

import kotlin.ULong;
import kotlin.collections.CollectionsKt__IterablesKt;
import kotlin.collections.UCollectionsKt;
import kotlin.ranges.RangesKt$$ExternalSyntheticBUOutline0;
import kotlin.text.Charsets;

import org.slf4j.event.Level$EnumUnboxingLocalUtility;

import uniffi.matrix_sdk_ui.FfiConverterSequenceTypeTimelineEventCondition;
import uniffi.matrix_sdk_ui.FfiConverterTypeTimelineEventCondition;
import uniffi.matrix_sdk_ui.TimelineEventFilter;
import uniffi.matrix_sdk_ui.TimelineEventFocusThreadMode;
import uniffi.matrix_sdk_ui.TimelineReadReceiptTracking;

/**
 * Sum-type values are written as a 4-byte 1-based tag followed by that variant's fields, and enum
 * constants as their ordinal plus one, so 0 never appears as a valid tag.
 */
public final class FfiConverterTypeTimelineConfiguration implements FfiConverterRustBuffer {
  public static final FfiConverterTypeTimelineConfiguration INSTANCE = new FfiConverterTypeTimelineConfiguration();

  @Override
  public final long allocationSize_I7RO_PI(Object value) {
    TimelineConfiguration configuration = (TimelineConfiguration) value;
    TimelineFocus focus = configuration.getFocus();
    long focusSize;
    if (focus instanceof TimelineFocus.Live) {
      // A 4-byte tag plus the 1-byte hide-threaded-events flag.
      focusSize = 5L;
    } else if (focus instanceof TimelineFocus.Event) {
      TimelineFocus.Event event = (TimelineFocus.Event) focus;
      // tag, string length prefix, worst-case UTF-8 bytes and the context event count
      long eventSize = event.getEventId().length() * 3L + 10L;
      TimelineEventFocusThreadMode threadMode = event.getThreadMode();
      if (threadMode instanceof TimelineEventFocusThreadMode.ForceThread) {
        // ForceThread adds only its 4-byte tag; Automatic adds a tag plus a 1-byte flag. For an
        // event id "$abc", eventSize is 4*3+10 = 22, and Automatic gives 27, while the actual
        // encoding is 4+4+4+2+4+1 = 19 bytes.
        focusSize = eventSize + 4L;
      } else if (threadMode instanceof TimelineEventFocusThreadMode.Automatic) {
        focusSize = eventSize + 5L;
      } else {
        DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
        focusSize = 0L;
      }
    } else if (focus instanceof TimelineFocus.Thread) {
      String rootEventId = ((TimelineFocus.Thread) focus).getRootEventId();
      // A 4-byte tag and a 4-byte length prefix around the root event id.
      focusSize = rootEventId.length() * 3L + 8L;
    } else if (focus instanceof TimelineFocus.PinnedEvents) {
      focusSize = 4L;
    } else {
      DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
      focusSize = 0L;
    }
    TimelineFilter filter = configuration.getFilter();
    long filterSize = 0L;
    if (filter instanceof TimelineFilter.All) {
      filterSize = 4L;
    } else if (filter instanceof TimelineFilter.OnlyMessage) {
      List<RoomMessageEventMessageType> types = ((TimelineFilter.OnlyMessage) filter).getTypes();
      // Each message type is encoded as one 4-byte ordinal, so every element contributes 4.
      ArrayList<ULong> typeSizes = new ArrayList<>(CollectionsKt__IterablesKt.collectionSizeOrDefault(types, 10));
      for (RoomMessageEventMessageType type : types) {
        typeSizes.add(new ULong(4L));
      }
      // Adds the 4-byte filter tag and the 4-byte element count; three types give 12+8 = 20.
      filterSize = UCollectionsKt.sumOfULong(typeSizes) + 8L;
    } else if (filter instanceof TimelineFilter.EventFilter) {
      TimelineEventFilter eventFilter = ((TimelineFilter.EventFilter) filter).getFilter();
      if (eventFilter instanceof TimelineEventFilter.Include) {
        // The condition sequence size plus the outer filter tag and the inner Include/Exclude tag.
        filterSize = FfiConverterSequenceTypeTimelineEventCondition.allocationSize_I7RO_PI(((TimelineEventFilter.Include) eventFilter).getV1()) + 4L + 4L;
      } else if (eventFilter instanceof TimelineEventFilter.Exclude) {
        filterSize = FfiConverterSequenceTypeTimelineEventCondition.allocationSize_I7RO_PI(((TimelineEventFilter.Exclude) eventFilter).getV1()) + 4L + 4L;
      } else {
        DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
      }
    } else {
      DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
    }
    String internalIdPrefix = configuration.getInternalIdPrefix();
    // An absent prefix costs only the 1-byte presence flag; a present one adds a 4-byte length
    // prefix and the worst-case bytes, so "ab" gives 2*3+5 = 11.
    long prefixSize = internalIdPrefix == null ? 1L : internalIdPrefix.length() * 3L + 5L;
    // date divider mode, read receipt tracking and the report-UTDs flag
    return filterSize + focusSize + prefixSize + 9L;
  }

  @Override
  public final Object liftFromRustBuffer(RustBuffer.ByValue buf) {
    // Uses the interface's shared default instead of reading the buffer here.
    return FfiConverterRustBuffer.DefaultImpls.liftFromRustBuffer(this, buf);
  }

  @Override
  public final Object read(ByteBuffer buf) {
    TimelineFocus focus;
    // Every read below advances the buffer position, so the order must mirror write step for step.
    int focusTag = buf.getInt();
    if (focusTag == 1) {
      focus = new TimelineFocus.Live(buf.get() != 0);
    } else if (focusTag == 2) {
      // The byte array is sized by the 4-byte length prefix, which counts encoded bytes, not
      // characters.
      byte[] eventIdBytes = new byte[buf.getInt()];
      buf.get(eventIdBytes);
      String eventId = new String(eventIdBytes, Charsets.UTF_8);
      // The context event count is stored as 2 bytes, matching the putShort in write.
      short numContextEvents = buf.getShort();
      int threadModeTag = buf.getInt();
      TimelineEventFocusThreadMode threadMode;
      if (threadModeTag == 1) {
        threadMode = TimelineEventFocusThreadMode.ForceThread.INSTANCE;
      } else if (threadModeTag == 2) {
        threadMode = new TimelineEventFocusThreadMode.Automatic(buf.get() != 0);
      } else {
        RangesKt$$ExternalSyntheticBUOutline0.m$1("invalid enum value, something is very wrong!!");
        threadMode = null;
      }
      // The Event focus is only built when a known thread mode tag was read.
      focus = threadMode == null ? null : new TimelineFocus.Event(eventId, numContextEvents, threadMode);
    } else if (focusTag == 3) {
      byte[] rootEventIdBytes = new byte[buf.getInt()];
      buf.get(rootEventIdBytes);
      focus = new TimelineFocus.Thread(new String(rootEventIdBytes, Charsets.UTF_8));
    } else if (focusTag == 4) {
      focus = TimelineFocus.PinnedEvents.INSTANCE;
    } else {
      RangesKt$$ExternalSyntheticBUOutline0.m$1("invalid enum value, something is very wrong!!");
      focus = null;
    }
    TimelineFilter filter;
    int filterTag = buf.getInt();
    if (filterTag == 1) {
      filter = TimelineFilter.All.INSTANCE;
    } else if (filterTag == 2) {
      int count = buf.getInt();
      // Presized from the count read off the buffer.
      ArrayList<RoomMessageEventMessageType> types = new ArrayList<>(count);
      boolean valid = true;
      for (int index = 0; index < count; index++) {
        try {
          // Tags are 1-based, so tag 1 maps to index 0; a tag of 0 or past the last constant lands
          // in the catch.
          types.add(RoomMessageEventMessageType.values()[buf.getInt() - 1]);
        } catch (IndexOutOfBoundsException e) {
          Union$$ExternalSyntheticBUOutline0.m("invalid enum value, something is very wrong!!", e);
          valid = false;
          // Stops at the first unknown tag, leaving any remaining entries of the list unread.
          break;
        }
      }
      // A filter is only built when every entry mapped to a known message type.
      filter = valid ? new TimelineFilter.OnlyMessage(types) : null;
    } else if (filterTag == 3) {
      int eventFilterTag = buf.getInt();
      TimelineEventFilter eventFilter;
      if (eventFilterTag == 1) {
        int count = buf.getInt();
        ArrayList conditions = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
          // Each condition is decoded in turn from the same buffer, so entries must be contiguous.
          conditions.add(FfiConverterTypeTimelineEventCondition.read_2(buf));
        }
        eventFilter = new TimelineEventFilter.Include(conditions);
      } else if (eventFilterTag == 2) {
        int count = buf.getInt();
        ArrayList conditions = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
          conditions.add(FfiConverterTypeTimelineEventCondition.read_2(buf));
        }
        eventFilter = new TimelineEventFilter.Exclude(conditions);
      } else {
        RangesKt$$ExternalSyntheticBUOutline0.m$1("invalid enum value, something is very wrong!!");
        eventFilter = null;
      }
      filter = new TimelineFilter.EventFilter(eventFilter);
    } else {
      RangesKt$$ExternalSyntheticBUOutline0.m$1("invalid enum value, something is very wrong!!");
      filter = null;
    }
    String internalIdPrefix;
    // A zero byte means no prefix; any other value means a length-prefixed string follows.
    if (buf.get() == 0) {
      internalIdPrefix = null;
    } else {
      byte[] prefixBytes = new byte[buf.getInt()];
      buf.get(prefixBytes);
      internalIdPrefix = new String(prefixBytes, Charsets.UTF_8);
    }
    DateDividerMode dateDividerMode;
    try {
      // The same 1-based ordinal scheme as the message types, checked through the array bounds.
      dateDividerMode = DateDividerMode.values()[buf.getInt() - 1];
    } catch (IndexOutOfBoundsException e) {
      Union$$ExternalSyntheticBUOutline0.m("invalid enum value, something is very wrong!!", e);
      return null;
    }
    TimelineReadReceiptTracking trackReadReceipts;
    try {
      trackReadReceipts = TimelineReadReceiptTracking.values()[buf.getInt() - 1];
    } catch (IndexOutOfBoundsException e) {
      Union$$ExternalSyntheticBUOutline0.m("invalid enum value, something is very wrong!!", e);
      return null;
    }
    // Any nonzero byte reads as true, though write only ever emits 0 or 1.
    boolean reportUtds = buf.get() != 0;
    return new TimelineConfiguration(focus, filter, internalIdPrefix, dateDividerMode, trackReadReceipts, reportUtds);
  }

  @Override
  public final void write(Object value, ByteBuffer buf) {
    TimelineConfiguration configuration = (TimelineConfiguration) value;
    TimelineFocus focus = configuration.getFocus();
    if (focus instanceof TimelineFocus.Live) {
      buf.putInt(1);
      // The flag is one byte, 1 for true and 0 for false, matching the 5 bytes counted for Live.
      buf.put(((TimelineFocus.Live) focus).getHideThreadedEvents() ? (byte) 1 : (byte) 0);
    } else if (focus instanceof TimelineFocus.Event) {
      buf.putInt(2);
      TimelineFocus.Event event = (TimelineFocus.Event) focus;
      // The encoder is set to report malformed input instead of replacing it.
      ByteBuffer eventIdBytes = Level$EnumUnboxingLocalUtility.m(Charsets.UTF_8.newEncoder(), CodingErrorAction.REPORT, event.getEventId());
      // The prefix is the encoded byte count from the buffer limit, so "é" is one character but
      // writes a length of 2.
      buf.putInt(eventIdBytes.limit());
      buf.put(eventIdBytes);
      // Written as 2 bytes, matching the getShort in read.
      buf.putShort(event.getNumContextEvents_Mh2AYeg());
      TimelineEventFocusThreadMode threadMode = event.getThreadMode();
      if (threadMode instanceof TimelineEventFocusThreadMode.ForceThread) {
        buf.putInt(1);
      } else if (threadMode instanceof TimelineEventFocusThreadMode.Automatic) {
        buf.putInt(2);
        buf.put(((TimelineEventFocusThreadMode.Automatic) threadMode).getHideThreadedEvents() ? (byte) 1 : (byte) 0);
      } else {
        DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
      }
    } else if (focus instanceof TimelineFocus.Thread) {
      buf.putInt(3);
      ByteBuffer rootEventIdBytes = Level$EnumUnboxingLocalUtility.m(Charsets.UTF_8.newEncoder(), CodingErrorAction.REPORT, ((TimelineFocus.Thread) focus).getRootEventId());
      // writes the length prefix followed by the encoded bytes
      Level$EnumUnboxingLocalUtility.m(rootEventIdBytes, buf, rootEventIdBytes);
    } else if (focus instanceof TimelineFocus.PinnedEvents) {
      buf.putInt(4);
    } else {
      DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
    }
    TimelineFilter filter = configuration.getFilter();
    if (filter instanceof TimelineFilter.All) {
      buf.putInt(1);
    } else if (filter instanceof TimelineFilter.OnlyMessage) {
      buf.putInt(2);
      List<RoomMessageEventMessageType> types = ((TimelineFilter.OnlyMessage) filter).getTypes();
      buf.putInt(types.size());
      for (RoomMessageEventMessageType type : types) {
        // Ordinal plus one keeps the tag 1-based; read subtracts one to index values().
        buf.putInt(type.ordinal() + 1);
      }
    } else if (filter instanceof TimelineFilter.EventFilter) {
      buf.putInt(3);
      TimelineEventFilter eventFilter = ((TimelineFilter.EventFilter) filter).getFilter();
      if (eventFilter instanceof TimelineEventFilter.Include) {
        buf.putInt(1);
        // The sequence converter writes its own element count and conditions after the Include
        // tag.
        FfiConverterSequenceTypeTimelineEventCondition.write(((TimelineEventFilter.Include) eventFilter).getV1(), buf);
      } else if (eventFilter instanceof TimelineEventFilter.Exclude) {
        buf.putInt(2);
        FfiConverterSequenceTypeTimelineEventCondition.write(((TimelineEventFilter.Exclude) eventFilter).getV1(), buf);
      } else {
        DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
      }
    } else {
      DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
    }
    String internalIdPrefix = configuration.getInternalIdPrefix();
    if (internalIdPrefix == null) {
      // Presence flag 0 with nothing after it, the 1 byte counted when the prefix is null.
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      ByteBuffer prefixBytes = Level$EnumUnboxingLocalUtility.m(Charsets.UTF_8.newEncoder(), CodingErrorAction.REPORT, internalIdPrefix);
      Level$EnumUnboxingLocalUtility.m(prefixBytes, buf, prefixBytes);
    }
    // Date divider mode, read receipt tracking and the flag close the record in the order read
    // expects them.
    buf.putInt(configuration.getDateDividerMode().ordinal() + 1);
    buf.putInt(configuration.getTrackReadReceipts().ordinal() + 1);
    buf.put(configuration.getReportUtds() ? (byte) 1 : (byte) 0);
  }
}
