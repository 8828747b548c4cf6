/*
 * Converts a list of room list entries dynamic filter kinds to and from Rust buffer bytes: a
 * 4-byte count followed by each element. Every element is encoded by
 * FfiConverterTypeRoomListEntriesDynamicFilterKind. The typed allocationSize_I7RO_PI sums the
 * element sizes, and the Object overload casts and forwards to it. Read and write both keep the
 * count first.
 */
package org.gallarel.rustcomponents.sdk;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.ULong;
import kotlin.collections.CollectionsKt__IterablesKt;
import kotlin.collections.UCollectionsKt;

public final class FfiConverterSequenceTypeRoomListEntriesDynamicFilterKind implements FfiConverterRustBuffer {
  public static final FfiConverterSequenceTypeRoomListEntriesDynamicFilterKind INSTANCE = new FfiConverterSequenceTypeRoomListEntriesDynamicFilterKind();

  public final long allocationSize_I7RO_PI(List<? extends RoomListEntriesDynamicFilterKind> list) {
    Iterable iterable = (List) list;
    // A null list fails here with NullPointerException before any element is sized.
    iterable.getClass();
    ArrayList arrayList = new ArrayList(CollectionsKt__IterablesKt.collectionSizeOrDefault(iterable, 10));
    Iterator it = iterable.iterator();
    while (it.hasNext()) {
      RoomListEntriesDynamicFilterKind value = (RoomListEntriesDynamicFilterKind) it.next();
      arrayList.add(new ULong(FfiConverterTypeRoomListEntriesDynamicFilterKind.allocationSize_I7RO_PI_2(value)));
    }
    // Sum of the elements plus the 4-byte length prefix.
    return UCollectionsKt.sumOfULong(arrayList) + 4;
  }

  @Override
  public final Object liftFromRustBuffer(RustBuffer.ByValue byValue) {
    return (List<? extends RoomListEntriesDynamicFilterKind>) FfiConverterRustBuffer$DefaultImpls.liftFromRustBuffer(this, byValue);
  }

  @Override
  public final Object read(ByteBuffer byteBuffer) {
    // Reads the count that write puts first, then decodes that many elements in order.
    int i = byteBuffer.getInt();
    ArrayList arrayList = new ArrayList(i);
    for (int i2 = 0; i2 < i; i2++) {
      arrayList.add(FfiConverterTypeRoomListEntriesDynamicFilterKind.read_2(byteBuffer));
    }
    return arrayList;
  }

  @Override
  public final void write(Object list, ByteBuffer byteBuffer) {
    List entries = (List) list;
    byteBuffer.putInt(entries.size());
    Iterator it = entries.iterator();
    while (it.hasNext()) {
      RoomListEntriesDynamicFilterKind value = (RoomListEntriesDynamicFilterKind) it.next();
      FfiConverterTypeRoomListEntriesDynamicFilterKind.write(value, byteBuffer);
    }
  }

  @Override
  public final long allocationSize_I7RO_PI(Object value) {
    // Bridges the interface's Object signature to the typed overload; a non-list argument fails
    // the cast.
    return allocationSize_I7RO_PI((List) value);
  }
}
