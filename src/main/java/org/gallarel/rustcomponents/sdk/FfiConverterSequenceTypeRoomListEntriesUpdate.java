/*
 * Converts a list of room list entry updates to and from Rust buffer bytes and computes the byte
 * count. A list starts with a 4-byte count, and each update with a 4-byte tag from 1 to 11
 * followed by its fields. Every Room travels as one 8-byte long: write puts the value of
 * uniffiCloneHandle() and read wraps the long it gets in a new Room. Since that width is fixed,
 * allocationSize_I7RO_PI uses constants instead of sizing each room. The three methods must agree
 * on tags, field order and widths.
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

public final class FfiConverterSequenceTypeRoomListEntriesUpdate implements FfiConverterRustBuffer {
  public static final FfiConverterSequenceTypeRoomListEntriesUpdate INSTANCE = new FfiConverterSequenceTypeRoomListEntriesUpdate();

  // Each entry takes a 4-byte variant tag plus its payload; rooms are written as 8-byte handles.
  @Override
  public final long allocationSize_I7RO_PI(Object value) {
    Iterable iterable = (List) value;
    // A null list fails here with NullPointerException before sizing.
    iterable.getClass();
    ArrayList arrayList = new ArrayList(CollectionsKt__IterablesKt.collectionSizeOrDefault(iterable, 10));
    Iterator it = iterable.iterator();
    while (it.hasNext()) {
      long m;
      RoomListEntriesUpdate roomListEntriesUpdate = (RoomListEntriesUpdate) it.next();
      roomListEntriesUpdate.getClass();
      if (roomListEntriesUpdate instanceof RoomListEntriesUpdate$Append) {
        List values = ((RoomListEntriesUpdate$Append) roomListEntriesUpdate).getValues();
        ArrayList arrayList2 = new ArrayList(CollectionsKt__IterablesKt.collectionSizeOrDefault(values, 10));
        Iterator it2 = ((ArrayList) values).iterator();
        while (it2.hasNext()) {
          Room value2 = (Room) it2.next();
          // getClass() only rejects a null room; each room counts as 8 bytes whatever it holds.
          value2.getClass();
          arrayList2.add(new ULong(8));
        }
        // Tag plus inner count add 8, so appending three rooms takes 3 × 8 + 8 = 32 bytes.
        m = UCollectionsKt.sumOfULong(arrayList2) + 8;
      } else if (roomListEntriesUpdate instanceof RoomListEntriesUpdate$Clear) {
        // Clear, PopFront and PopBack carry no fields, so only the 4-byte tag counts.
        m = 4;
      } else if (roomListEntriesUpdate instanceof RoomListEntriesUpdate$PushFront) {
        // Tag plus one 8-byte room: 4 + 8 = 12, the same for PushBack.
        m = 12;
      } else if (roomListEntriesUpdate instanceof RoomListEntriesUpdate$PushBack) {
        m = 12;
      } else if (roomListEntriesUpdate instanceof RoomListEntriesUpdate$PopFront) {
        m = 4;
      } else if (roomListEntriesUpdate instanceof RoomListEntriesUpdate$PopBack) {
        m = 4;
      } else if (roomListEntriesUpdate instanceof RoomListEntriesUpdate$Insert) {
        // Insert and Set add a 4-byte index: 4 + 4 + 8 = 16.
        m = 16;
      } else if (roomListEntriesUpdate instanceof RoomListEntriesUpdate$Set) {
        m = 16;
      } else if (roomListEntriesUpdate instanceof RoomListEntriesUpdate$Remove) {
        // Remove's index and Truncate's length each take 4 bytes after the tag, for 8.
        m = 8;
      } else if (roomListEntriesUpdate instanceof RoomListEntriesUpdate$Truncate) {
        m = 8;
      } else if (roomListEntriesUpdate instanceof RoomListEntriesUpdate$Reset) {
        List values2 = ((RoomListEntriesUpdate$Reset) roomListEntriesUpdate).getValues();
        ArrayList arrayList3 = new ArrayList(CollectionsKt__IterablesKt.collectionSizeOrDefault(values2, 10));
        Iterator it3 = ((ArrayList) values2).iterator();
        while (it3.hasNext()) {
          Room value3 = (Room) it3.next();
          value3.getClass();
          arrayList3.add(new ULong(8));
        }
        // Reset has the same layout and cost as Append.
        m = UCollectionsKt.sumOfULong(arrayList3) + 8;
      } else {
        DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
        m = 0;
      }
      arrayList.add(new ULong(m));
    }
    // Adds the outer 4-byte count. The list [PushFront, Clear] needs 12 + 4 + 4 = 20.
    return UCollectionsKt.sumOfULong(arrayList) + 4;
  }

  @Override
  public final Object liftFromRustBuffer(RustBuffer.ByValue byValue) {
    // Hands this converter to the interface's default lifting and casts the result to a list of
    // updates.
    return (List<? extends RoomListEntriesUpdate>) FfiConverterRustBuffer$DefaultImpls.liftFromRustBuffer(this, byValue);
  }

  @Override
  public final Object read(ByteBuffer byteBuffer) {
    // The outer count comes first. A negative value makes the ArrayList constructor throw
    // IllegalArgumentException.
    int i = byteBuffer.getInt();
    ArrayList arrayList = new ArrayList(i);
    for (int i2 = 0; i2 < i; i2++) {
      RoomListEntriesUpdate roomListEntriesUpdate;
      switch (byteBuffer.getInt()) {
        case 1:
          int i3 = byteBuffer.getInt();
          ArrayList arrayList2 = new ArrayList(i3);
          for (int i4 = 0; i4 < i3; i4++) {
            // Each long read is wrapped in a new Room.
            long j = byteBuffer.getLong();
            arrayList2.add(new Room(j));
          }
          roomListEntriesUpdate = new RoomListEntriesUpdate$Append(arrayList2);
          break;
        case 2:
          roomListEntriesUpdate = RoomListEntriesUpdate$Clear.INSTANCE;
          break;
        case 3:
          long j2 = byteBuffer.getLong();
          roomListEntriesUpdate = new RoomListEntriesUpdate$PushFront(new Room(j2));
          break;
        case 4:
          long j3 = byteBuffer.getLong();
          roomListEntriesUpdate = new RoomListEntriesUpdate$PushBack(new Room(j3));
          break;
        case 5:
          roomListEntriesUpdate = RoomListEntriesUpdate$PopFront.INSTANCE;
          break;
        case 6:
          roomListEntriesUpdate = RoomListEntriesUpdate$PopBack.INSTANCE;
          break;
        case 7:
          int i5 = byteBuffer.getInt();
          // The index comes before the room's long on the wire, matching write's order for tag 7.
          long j4 = byteBuffer.getLong();
          roomListEntriesUpdate = new RoomListEntriesUpdate$Insert(i5, new Room(j4));
          break;
        case 8:
          int i6 = byteBuffer.getInt();
          long j5 = byteBuffer.getLong();
          roomListEntriesUpdate = new RoomListEntriesUpdate$Set(i6, new Room(j5));
          break;
        case 9:
          roomListEntriesUpdate = new RoomListEntriesUpdate$Remove(byteBuffer.getInt());
          break;
        case 10:
          roomListEntriesUpdate = new RoomListEntriesUpdate$Truncate(byteBuffer.getInt());
          break;
        case 11:
          int i7 = byteBuffer.getInt();
          ArrayList arrayList3 = new ArrayList(i7);
          for (int i8 = 0; i8 < i7; i8++) {
            long j6 = byteBuffer.getLong();
            arrayList3.add(new Room(j6));
          }
          roomListEntriesUpdate = new RoomListEntriesUpdate$Reset(arrayList3);
          break;
        default:
          // Any tag outside 1 to 11 reaches this branch with an invalid-enum message.
          RangesKt$$ExternalSyntheticBUOutline0.m$1("invalid enum value, something is very wrong!!");
          roomListEntriesUpdate = null;
          break;
      }
      // Updates are appended in wire order, so the returned list keeps the order write used.
      arrayList.add(roomListEntriesUpdate);
    }
    return arrayList;
  }

  @Override
  public final void write(Object list, ByteBuffer byteBuffer) {
    List entries = (List) list;
    // The count is written before the elements, matching the first getInt in read.
    byteBuffer.putInt(entries.size());
    Iterator it = entries.iterator();
    while (it.hasNext()) {
      RoomListEntriesUpdate roomListEntriesUpdate = (RoomListEntriesUpdate) it.next();
      roomListEntriesUpdate.getClass();
      if (roomListEntriesUpdate instanceof RoomListEntriesUpdate$Append) {
        byteBuffer.putInt(1);
        // getValues() must return an ArrayList, or this cast fails.
        ArrayList arrayList2 = (ArrayList) ((RoomListEntriesUpdate$Append) roomListEntriesUpdate).getValues();
        byteBuffer.putInt(arrayList2.size());
        Iterator it2 = arrayList2.iterator();
        while (it2.hasNext()) {
          Room value = (Room) it2.next();
          value.getClass();
          // Each room becomes the long from uniffiCloneHandle(), the same 8 bytes allocationSize
          // counts.
          byteBuffer.putLong(value.uniffiCloneHandle());
        }
      } else if (roomListEntriesUpdate instanceof RoomListEntriesUpdate$Clear) {
        byteBuffer.putInt(2);
      } else if (roomListEntriesUpdate instanceof RoomListEntriesUpdate$PushFront) {
        byteBuffer.putInt(3);
        byteBuffer.putLong(((RoomListEntriesUpdate$PushFront) roomListEntriesUpdate).getValue().uniffiCloneHandle());
      } else if (roomListEntriesUpdate instanceof RoomListEntriesUpdate$PushBack) {
        byteBuffer.putInt(4);
        byteBuffer.putLong(((RoomListEntriesUpdate$PushBack) roomListEntriesUpdate).getValue().uniffiCloneHandle());
      } else if (roomListEntriesUpdate instanceof RoomListEntriesUpdate$PopFront) {
        byteBuffer.putInt(5);
      } else if (roomListEntriesUpdate instanceof RoomListEntriesUpdate$PopBack) {
        byteBuffer.putInt(6);
      } else if (roomListEntriesUpdate instanceof RoomListEntriesUpdate$Insert) {
        byteBuffer.putInt(7);
        RoomListEntriesUpdate$Insert roomListEntriesUpdate$Insert = (RoomListEntriesUpdate$Insert) roomListEntriesUpdate;
        // Insert writes its index before the room, the order read uses for tag 7.
        byteBuffer.putInt(roomListEntriesUpdate$Insert.getIndex_pVg5ArA());
        byteBuffer.putLong(roomListEntriesUpdate$Insert.getValue().uniffiCloneHandle());
      } else if (roomListEntriesUpdate instanceof RoomListEntriesUpdate$Set) {
        byteBuffer.putInt(8);
        RoomListEntriesUpdate$Set roomListEntriesUpdate$Set = (RoomListEntriesUpdate$Set) roomListEntriesUpdate;
        byteBuffer.putInt(roomListEntriesUpdate$Set.getIndex_pVg5ArA());
        byteBuffer.putLong(roomListEntriesUpdate$Set.getValue().uniffiCloneHandle());
      } else if (roomListEntriesUpdate instanceof RoomListEntriesUpdate$Remove) {
        byteBuffer.putInt(9);
        byteBuffer.putInt(((RoomListEntriesUpdate$Remove) roomListEntriesUpdate).getIndex_pVg5ArA());
      } else if (roomListEntriesUpdate instanceof RoomListEntriesUpdate$Truncate) {
        byteBuffer.putInt(10);
        // Truncate writes tag 10 and then its length, with no room.
        byteBuffer.putInt(((RoomListEntriesUpdate$Truncate) roomListEntriesUpdate).getLength_pVg5ArA());
      } else if (roomListEntriesUpdate instanceof RoomListEntriesUpdate$Reset) {
        byteBuffer.putInt(11);
        // Reset mirrors Append under tag 11: inner count, then one long per room.
        ArrayList arrayList3 = (ArrayList) ((RoomListEntriesUpdate$Reset) roomListEntriesUpdate).getValues();
        byteBuffer.putInt(arrayList3.size());
        Iterator it3 = arrayList3.iterator();
        while (it3.hasNext()) {
          Room value2 = (Room) it3.next();
          value2.getClass();
          byteBuffer.putLong(value2.uniffiCloneHandle());
        }
      } else {
        DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
      }
    }
  }
}
