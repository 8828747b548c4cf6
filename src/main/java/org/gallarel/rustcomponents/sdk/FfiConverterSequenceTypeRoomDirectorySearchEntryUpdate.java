/*
 * Converts a list of room directory search entry updates to and from the byte layout of a Rust
 * buffer, and computes how many bytes that layout needs. A list starts with a 4-byte count. Each
 * update then carries a 4-byte tag from 1 to 11 naming its kind, followed by its fields, and room
 * descriptions are encoded by FfiConverterTypeRoomDescription. allocationSize_I7RO_PI, write and
 * read must agree on tags, field order and widths. A size below what write emits leaves the buffer
 * too short, and a tag mismatch makes read rebuild the wrong kind.
 */
package org.gallarel.rustcomponents.sdk;

import coil3.decode.DecodeUtils$$ExternalSyntheticBUOutline0;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.ULong;
import kotlin.collections.CollectionsKt__IterablesKt;
import kotlin.collections.UCollectionsKt;
import kotlin.ranges.RangesKt$$ExternalSyntheticBUOutline0;

public final class FfiConverterSequenceTypeRoomDirectorySearchEntryUpdate implements FfiConverterRustBuffer {
  public static final FfiConverterSequenceTypeRoomDirectorySearchEntryUpdate INSTANCE = new FfiConverterSequenceTypeRoomDirectorySearchEntryUpdate();

  // Each entry takes a 4-byte variant tag plus its payload; the sequence adds a 4-byte length prefix.
  @Override
  public final long allocationSize_I7RO_PI(Object value) {
    // Per-entry sizes are collected as ULong values and summed at the end. The list is presized to
    // the input's size, or to 10 when the input is not a Collection.
    Iterable iterable = (List) value;
    // getClass() throws NullPointerException for a null list before any sizing starts.
    iterable.getClass();
    ArrayList arrayList = new ArrayList(CollectionsKt__IterablesKt.collectionSizeOrDefault(iterable, 10));
    Iterator it = iterable.iterator();
    while (it.hasNext()) {
      long m;
      RoomDirectorySearchEntryUpdate roomDirectorySearchEntryUpdate = (RoomDirectorySearchEntryUpdate) it.next();
      // A null element fails here too. Otherwise the instanceof chain picks the variant whose
      // fields are counted.
      roomDirectorySearchEntryUpdate.getClass();
      if (roomDirectorySearchEntryUpdate instanceof RoomDirectorySearchEntryUpdate$Append) {
        List values = ((RoomDirectorySearchEntryUpdate$Append) roomDirectorySearchEntryUpdate).getValues();
        ArrayList arrayList2 = new ArrayList(CollectionsKt__IterablesKt.collectionSizeOrDefault(values, 10));
        // The values are cast to ArrayList, so getValues() must return that type or the cast
        // fails.
        Iterator it2 = ((ArrayList) values).iterator();
        while (it2.hasNext()) {
          RoomDescription value2 = (RoomDescription) it2.next();
          arrayList2.add(new ULong(FfiConverterTypeRoomDescription.allocationSize_I7RO_PI_2(value2)));
        }
        // Tag plus inner count add 8 to the summed descriptions. Two descriptions of 20 and 30
        // bytes give 50 + 8 = 58.
        m = UCollectionsKt.sumOfULong(arrayList2) + 8;
      } else if (roomDirectorySearchEntryUpdate instanceof RoomDirectorySearchEntryUpdate$Clear) {
        // Clear, PopFront and PopBack carry no fields, so only the 4-byte tag counts.
        m = 4;
      } else if (roomDirectorySearchEntryUpdate instanceof RoomDirectorySearchEntryUpdate$PushFront) {
        RoomDescription value3 = ((RoomDirectorySearchEntryUpdate$PushFront) roomDirectorySearchEntryUpdate).getValue();
        // PushFront and PushBack add the tag to one encoded description; a 40-byte description
        // gives 44.
        m = FfiConverterTypeRoomDescription.allocationSize_I7RO_PI_2(value3) + 4;
      } else if (roomDirectorySearchEntryUpdate instanceof RoomDirectorySearchEntryUpdate$PushBack) {
        RoomDescription value4 = ((RoomDirectorySearchEntryUpdate$PushBack) roomDirectorySearchEntryUpdate).getValue();
        m = FfiConverterTypeRoomDescription.allocationSize_I7RO_PI_2(value4) + 4;
      } else if (roomDirectorySearchEntryUpdate instanceof RoomDirectorySearchEntryUpdate$PopFront) {
        m = 4;
      } else if (roomDirectorySearchEntryUpdate instanceof RoomDirectorySearchEntryUpdate$PopBack) {
        m = 4;
      } else if (roomDirectorySearchEntryUpdate instanceof RoomDirectorySearchEntryUpdate$Insert) {
        RoomDescription value5 = ((RoomDirectorySearchEntryUpdate$Insert) roomDirectorySearchEntryUpdate).getValue();
        // Insert and Set also carry a 4-byte index before the description, so tag plus index add
        // 8.
        m = FfiConverterTypeRoomDescription.allocationSize_I7RO_PI_2(value5) + 8;
      } else if (roomDirectorySearchEntryUpdate instanceof RoomDirectorySearchEntryUpdate$Set) {
        RoomDescription value6 = ((RoomDirectorySearchEntryUpdate$Set) roomDirectorySearchEntryUpdate).getValue();
        m = FfiConverterTypeRoomDescription.allocationSize_I7RO_PI_2(value6) + 8;
      } else if (roomDirectorySearchEntryUpdate instanceof RoomDirectorySearchEntryUpdate$Remove) {
        // Remove carries an index and Truncate a length, each 4 bytes after the tag, for 8 in all.
        m = 8;
      } else if (roomDirectorySearchEntryUpdate instanceof RoomDirectorySearchEntryUpdate$Truncate) {
        m = 8;
      } else if (roomDirectorySearchEntryUpdate instanceof RoomDirectorySearchEntryUpdate$Reset) {
        List values2 = ((RoomDirectorySearchEntryUpdate$Reset) roomDirectorySearchEntryUpdate).getValues();
        ArrayList arrayList3 = new ArrayList(CollectionsKt__IterablesKt.collectionSizeOrDefault(values2, 10));
        Iterator it3 = ((ArrayList) values2).iterator();
        while (it3.hasNext()) {
          RoomDescription value7 = (RoomDescription) it3.next();
          arrayList3.add(new ULong(FfiConverterTypeRoomDescription.allocationSize_I7RO_PI_2(value7)));
        }
        // Reset has the same layout as Append: tag, inner count, then descriptions.
        m = UCollectionsKt.sumOfULong(arrayList3) + 8;
      } else {
        DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
        m = 0;
      }
      arrayList.add(new ULong(m));
    }
    // Adds the outer 4-byte count. The list [Clear, Remove] needs 4 + 8 + 4 = 16, and an empty
    // list needs just 4.
    return UCollectionsKt.sumOfULong(arrayList) + 4;
  }

  @Override
  public final Object liftFromRustBuffer(RustBuffer.ByValue byValue) {
    // Hands this converter to the interface's default lifting and casts the result to a list of
    // updates.
    return (List<? extends RoomDirectorySearchEntryUpdate>) FfiConverterRustBuffer$DefaultImpls.liftFromRustBuffer(this, byValue);
  }

  @Override
  public final Object read(ByteBuffer byteBuffer) {
    // The outer count comes first. The list is presized to it, so a negative count makes the
    // ArrayList constructor throw IllegalArgumentException.
    int i = byteBuffer.getInt();
    ArrayList arrayList = new ArrayList(i);
    for (int i2 = 0; i2 < i; i2++) {
      RoomDirectorySearchEntryUpdate roomDirectorySearchEntryUpdate;
      // Each element begins with its tag. The case numbers mirror the tags write emits, and
      // payload fields are read in the order write puts them.
      switch (byteBuffer.getInt()) {
        case 1:
          // Append reads an inner count and then that many descriptions, in the order they were
          // written.
          int i3 = byteBuffer.getInt();
          ArrayList arrayList2 = new ArrayList(i3);
          for (int i4 = 0; i4 < i3; i4++) {
            arrayList2.add(FfiConverterTypeRoomDescription.read_2(byteBuffer));
          }
          roomDirectorySearchEntryUpdate = new RoomDirectorySearchEntryUpdate$Append(arrayList2);
          break;
        case 2:
          // Variants without fields reuse their shared INSTANCE instead of allocating a new
          // object.
          roomDirectorySearchEntryUpdate = RoomDirectorySearchEntryUpdate$Clear.INSTANCE;
          break;
        case 3:
          roomDirectorySearchEntryUpdate = new RoomDirectorySearchEntryUpdate$PushFront(FfiConverterTypeRoomDescription.read_2(byteBuffer));
          break;
        case 4:
          roomDirectorySearchEntryUpdate = new RoomDirectorySearchEntryUpdate$PushBack(FfiConverterTypeRoomDescription.read_2(byteBuffer));
          break;
        case 5:
          roomDirectorySearchEntryUpdate = RoomDirectorySearchEntryUpdate$PopFront.INSTANCE;
          break;
        case 6:
          roomDirectorySearchEntryUpdate = RoomDirectorySearchEntryUpdate$PopBack.INSTANCE;
          break;
        case 7:
          // The index precedes the description on the wire, so it must be consumed first.
          int i5 = byteBuffer.getInt();
          roomDirectorySearchEntryUpdate = new RoomDirectorySearchEntryUpdate$Insert(i5, FfiConverterTypeRoomDescription.read_2(byteBuffer));
          break;
        case 8:
          int i6 = byteBuffer.getInt();
          roomDirectorySearchEntryUpdate = new RoomDirectorySearchEntryUpdate$Set(i6, FfiConverterTypeRoomDescription.read_2(byteBuffer));
          break;
        case 9:
          roomDirectorySearchEntryUpdate = new RoomDirectorySearchEntryUpdate$Remove(byteBuffer.getInt());
          break;
        case 10:
          roomDirectorySearchEntryUpdate = new RoomDirectorySearchEntryUpdate$Truncate(byteBuffer.getInt());
          break;
        case 11:
          int i7 = byteBuffer.getInt();
          ArrayList arrayList3 = new ArrayList(i7);
          for (int i8 = 0; i8 < i7; i8++) {
            arrayList3.add(FfiConverterTypeRoomDescription.read_2(byteBuffer));
          }
          roomDirectorySearchEntryUpdate = new RoomDirectorySearchEntryUpdate$Reset(arrayList3);
          break;
        default:
          // Any tag outside 1 to 11 reaches this branch with an invalid-enum message.
          RangesKt$$ExternalSyntheticBUOutline0.m$1("invalid enum value, something is very wrong!!");
          roomDirectorySearchEntryUpdate = null;
          break;
      }
      // Updates are appended in wire order, so the returned list keeps the order write used.
      arrayList.add(roomDirectorySearchEntryUpdate);
    }
    return arrayList;
  }

  @Override
  public final void write(Object list, ByteBuffer byteBuffer) {
    List entries = (List) list;
    // The count is written before any element, matching the first getInt in read.
    byteBuffer.putInt(entries.size());
    Iterator it = entries.iterator();
    while (it.hasNext()) {
      RoomDirectorySearchEntryUpdate roomDirectorySearchEntryUpdate = (RoomDirectorySearchEntryUpdate) it.next();
      roomDirectorySearchEntryUpdate.getClass();
      if (roomDirectorySearchEntryUpdate instanceof RoomDirectorySearchEntryUpdate$Append) {
        byteBuffer.putInt(1);
        // Append writes tag 1, the inner count, then each description. getValues() must return an
        // ArrayList here as well.
        ArrayList arrayList2 = (ArrayList) ((RoomDirectorySearchEntryUpdate$Append) roomDirectorySearchEntryUpdate).getValues();
        byteBuffer.putInt(arrayList2.size());
        Iterator it2 = arrayList2.iterator();
        while (it2.hasNext()) {
          RoomDescription value = (RoomDescription) it2.next();
          FfiConverterTypeRoomDescription.write(value, byteBuffer);
        }
      } else if (roomDirectorySearchEntryUpdate instanceof RoomDirectorySearchEntryUpdate$Clear) {
        byteBuffer.putInt(2);
      } else if (roomDirectorySearchEntryUpdate instanceof RoomDirectorySearchEntryUpdate$PushFront) {
        byteBuffer.putInt(3);
        RoomDescription value2 = ((RoomDirectorySearchEntryUpdate$PushFront) roomDirectorySearchEntryUpdate).getValue();
        FfiConverterTypeRoomDescription.write(value2, byteBuffer);
      } else if (roomDirectorySearchEntryUpdate instanceof RoomDirectorySearchEntryUpdate$PushBack) {
        byteBuffer.putInt(4);
        RoomDescription value3 = ((RoomDirectorySearchEntryUpdate$PushBack) roomDirectorySearchEntryUpdate).getValue();
        FfiConverterTypeRoomDescription.write(value3, byteBuffer);
      } else if (roomDirectorySearchEntryUpdate instanceof RoomDirectorySearchEntryUpdate$PopFront) {
        byteBuffer.putInt(5);
      } else if (roomDirectorySearchEntryUpdate instanceof RoomDirectorySearchEntryUpdate$PopBack) {
        byteBuffer.putInt(6);
      } else if (roomDirectorySearchEntryUpdate instanceof RoomDirectorySearchEntryUpdate$Insert) {
        byteBuffer.putInt(7);
        RoomDirectorySearchEntryUpdate$Insert roomDirectorySearchEntryUpdate$Insert = (RoomDirectorySearchEntryUpdate$Insert) roomDirectorySearchEntryUpdate;
        // Insert writes its index between the tag and the description, the order read expects for
        // tag 7.
        byteBuffer.putInt(roomDirectorySearchEntryUpdate$Insert.getIndex_pVg5ArA());
        RoomDescription value4 = roomDirectorySearchEntryUpdate$Insert.getValue();
        FfiConverterTypeRoomDescription.write(value4, byteBuffer);
      } else if (roomDirectorySearchEntryUpdate instanceof RoomDirectorySearchEntryUpdate$Set) {
        byteBuffer.putInt(8);
        RoomDirectorySearchEntryUpdate$Set roomDirectorySearchEntryUpdate$Set = (RoomDirectorySearchEntryUpdate$Set) roomDirectorySearchEntryUpdate;
        // Set uses the same index-then-description layout under tag 8.
        byteBuffer.putInt(roomDirectorySearchEntryUpdate$Set.getIndex_pVg5ArA());
        RoomDescription value5 = roomDirectorySearchEntryUpdate$Set.getValue();
        FfiConverterTypeRoomDescription.write(value5, byteBuffer);
      } else if (roomDirectorySearchEntryUpdate instanceof RoomDirectorySearchEntryUpdate$Remove) {
        byteBuffer.putInt(9);
        // Remove writes tag 9 and then its 4-byte index, with no description.
        byteBuffer.putInt(((RoomDirectorySearchEntryUpdate$Remove) roomDirectorySearchEntryUpdate).getIndex_pVg5ArA());
      } else if (roomDirectorySearchEntryUpdate instanceof RoomDirectorySearchEntryUpdate$Truncate) {
        byteBuffer.putInt(10);
        // Truncate writes tag 10 and then its length.
        byteBuffer.putInt(((RoomDirectorySearchEntryUpdate$Truncate) roomDirectorySearchEntryUpdate).getLength_pVg5ArA());
      } else if (roomDirectorySearchEntryUpdate instanceof RoomDirectorySearchEntryUpdate$Reset) {
        byteBuffer.putInt(11);
        // Reset mirrors Append under tag 11: inner count, then each description.
        ArrayList arrayList3 = (ArrayList) ((RoomDirectorySearchEntryUpdate$Reset) roomDirectorySearchEntryUpdate).getValues();
        byteBuffer.putInt(arrayList3.size());
        Iterator it3 = arrayList3.iterator();
        while (it3.hasNext()) {
          RoomDescription value6 = (RoomDescription) it3.next();
          FfiConverterTypeRoomDescription.write(value6, byteBuffer);
        }
      } else {
        DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
      }
    }
  }
}
