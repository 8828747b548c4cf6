/*
 * Converts SpaceRoom values to and from the flat byte layout used across the Rust FFI boundary.
 * allocationSize gives an upper bound on the bytes write needs. write emits the seventeen fields
 * in a fixed order and read consumes them in that same order, so all three must change together
 * when a field is added or moved. Strings are a four-byte length followed by UTF-8 bytes. Optional
 * values carry a leading presence byte (0 absent, 1 present), and nested records are handled by
 * their own converters.
 */
package org.gallarel.rustcomponents.sdk;

import coil3.decode.DecodeUtils$$ExternalSyntheticBUOutline0;

import com.sun.jna.Union$$ExternalSyntheticBUOutline0;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kotlin.ranges.RangesKt$$ExternalSyntheticBUOutline0;
import kotlin.text.Charsets;

public final class FfiConverterTypeSpaceRoom implements FfiConverterRustBuffer {
    /**
     * The converter keeps no per-instance state, so this single instance is shared by every
     * caller.
     */
    public static final FfiConverterTypeSpaceRoom INSTANCE = new FfiConverterTypeSpaceRoom();

    /**
     * Returns an upper bound, not the exact size: each UTF-16 char counts as three bytes, so "abc"
     * reserves 3*3+4 = 13 bytes though write uses only 7.
     */
    public final long allocationSize_I7RO_PI(SpaceRoom value) {
        // Strings take up to three bytes per char plus a four-byte length prefix.
        long size = value.getRoomId().length() * 3L + 4L;
        size += FfiConverterOptionalString.INSTANCE.allocationSize_I7RO_PI(value.getCanonicalAlias());
        size += value.getDisplayName().length() * 3L + 4L;
        size += FfiConverterOptionalString.INSTANCE.allocationSize_I7RO_PI(value.getRawName());
        size += FfiConverterOptionalString.INSTANCE.allocationSize_I7RO_PI(value.getTopic());
        size += FfiConverterOptionalString.INSTANCE.allocationSize_I7RO_PI(value.getAvatarUrl());
        RoomType roomType = value.getRoomType();
        // Room and Space carry no data, so only the four-byte variant tag is counted.
        if (roomType instanceof RoomType$Room || roomType instanceof RoomType$Space) {
            size += 4L;
        } else if (roomType instanceof RoomType$Custom) {
            // Custom adds its name string: 8 is the four-byte tag plus the string's four-byte
            // length prefix, then three bytes per char.
            size += ((RoomType$Custom) roomType).getValue().length() * 3L + 8L;
        } else {
            DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
            return 0L;
        }
        // numJoinedMembers
        size += 8L;
        JoinRule joinRule = value.getJoinRule();
        // One presence byte, plus the JoinRule's own encoded size when it is set.
        size += joinRule == null ? 1L : FfiConverterTypeJoinRule.INSTANCE.allocationSize_I7RO_PI(joinRule) + 1L;
        // An optional boolean is a presence byte plus one value byte when set, giving 1 or 2;
        // isDirect and isDm follow the same rule.
        size += value.getWorldReadable() == null ? 1L : 2L;
        // guestCanJoin
        size += 1L;
        size += value.isDirect() == null ? 1L : 2L;
        // childrenCount
        size += 8L;
        // Membership is a presence byte plus a four-byte tag when set, hence 1 or 5.
        size += value.getState() == null ? 1L : 5L;
        List<RoomHero> heroes = value.getHeroes();
        if (heroes == null) {
            size += 1L;
        } else {
            // The presence byte plus the four-byte element count, before each hero's own size is
            // added.
            size += 5L;
            for (RoomHero hero : heroes) {
                size += FfiConverterTypeRoomHero.allocationSize_I7RO_PI_2(hero);
            }
        }
        // via is not optional: a four-byte count, then each server name as a length-prefixed
        // string.
        size += 4L;
        for (String via : value.getVia()) {
            size += via.length() * 3L + 4L;
        }
        size += value.isDm() == null ? 1L : 2L;
        return size;
    }

    @Override
    public final long allocationSize_I7RO_PI(Object obj) {
        return allocationSize_I7RO_PI((SpaceRoom) obj);
    }

    @Override
    public final Object liftFromRustBuffer(RustBuffer.ByValue value) {
        return FfiConverterRustBuffer$DefaultImpls.liftFromRustBuffer(this, value);
    }

    @Override
    public final SpaceRoom read(ByteBuffer buf) {
        byte[] roomIdBytes = new byte[buf.getInt()];
        buf.get(roomIdBytes);
        String roomId = new String(roomIdBytes, Charsets.UTF_8);
        String canonicalAlias = FfiConverterOptionalString.INSTANCE.read(buf);
        byte[] displayNameBytes = new byte[buf.getInt()];
        buf.get(displayNameBytes);
        String displayName = new String(displayNameBytes, Charsets.UTF_8);
        String rawName = FfiConverterOptionalString.INSTANCE.read(buf);
        String topic = FfiConverterOptionalString.INSTANCE.read(buf);
        String avatarUrl = FfiConverterOptionalString.INSTANCE.read(buf);
        // Variant tags start at 1: 1 is Room, 2 is Space, and 3 is Custom followed by its name
        // string; any other value takes the invalid-enum path.
        int roomTypeTag = buf.getInt();
        RoomType roomType;
        if (roomTypeTag == 1) {
            roomType = RoomType$Room.INSTANCE;
        } else if (roomTypeTag == 2) {
            roomType = RoomType$Space.INSTANCE;
        } else if (roomTypeTag == 3) {
            byte[] customBytes = new byte[buf.getInt()];
            buf.get(customBytes);
            roomType = new RoomType$Custom(new String(customBytes, Charsets.UTF_8));
        } else {
            RangesKt$$ExternalSyntheticBUOutline0.m$1("invalid enum value, something is very wrong!!");
            return null;
        }
        long numJoinedMembers = buf.getLong();
        JoinRule joinRule = FfiConverterOptionalTypeJoinRule.INSTANCE.read(buf);
        // The first byte is the presence flag, and a value byte follows only when it is non-zero;
        // any non-zero value byte reads as true.
        Boolean worldReadable = buf.get() == 0 ? null : Boolean.valueOf(buf.get() != 0);
        boolean guestCanJoin = buf.get() != 0;
        Boolean isDirect = buf.get() == 0 ? null : Boolean.valueOf(buf.get() != 0);
        long childrenCount = buf.getLong();
        Membership state;
        if (buf.get() == 0) {
            state = null;
        } else {
            try {
                // write stores ordinal + 1, so tag 1 maps back to values()[0]; a tag below 1 or
                // above the constant count falls outside the array and is caught below.
                state = Membership.values()[buf.getInt() - 1];
            } catch (IndexOutOfBoundsException e) {
                Union$$ExternalSyntheticBUOutline0.m("invalid enum value, something is very wrong!!", e);
                return null;
            }
        }
        List<RoomHero> heroes;
        if (buf.get() == 0) {
            heroes = null;
        } else {
            int heroCount = buf.getInt();
            // The count pre-sizes the list, and each hero is read by the RoomHero converter in
            // list order.
            heroes = new ArrayList<>(heroCount);
            for (int i = 0; i < heroCount; i++) {
                heroes.add(FfiConverterTypeRoomHero.read_2(buf));
            }
        }
        int viaCount = buf.getInt();
        List<String> via = new ArrayList<>(viaCount);
        for (int i = 0; i < viaCount; i++) {
            byte[] viaBytes = new byte[buf.getInt()];
            buf.get(viaBytes);
            via.add(new String(viaBytes, Charsets.UTF_8));
        }
        Boolean isDm = buf.get() != 0 ? Boolean.valueOf(buf.get() != 0) : null;
        return new SpaceRoom(roomId, canonicalAlias, displayName, rawName, topic, avatarUrl, roomType, numJoinedMembers, joinRule, worldReadable, guestCanJoin, isDirect, childrenCount, state, heroes, via, isDm);
    }

    /**
     * Emits the fields in the order read expects; changing one side without the other leaves the
     * two out of step.
     */
    public final void write(SpaceRoom value, ByteBuffer buf) {
        FfiConverterString.INSTANCE.write(value.getRoomId(), buf);
        FfiConverterOptionalString.INSTANCE.write(value.getCanonicalAlias(), buf);
        FfiConverterString.INSTANCE.write(value.getDisplayName(), buf);
        FfiConverterOptionalString.INSTANCE.write(value.getRawName(), buf);
        FfiConverterOptionalString.INSTANCE.write(value.getTopic(), buf);
        FfiConverterOptionalString.INSTANCE.write(value.getAvatarUrl(), buf);
        // RoomType writing is delegated here while read decodes the tag inline, so both must agree
        // on tags 1 to 3.
        FfiConverterTypeRoomType.write(value.getRoomType(), buf);
        buf.putLong(value.getNumJoinedMembers_s_VKNKU());
        JoinRule joinRule = value.getJoinRule();
        if (joinRule == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            FfiConverterTypeJoinRule.INSTANCE.write(joinRule, buf);
        }
        Boolean worldReadable = value.getWorldReadable();
        if (worldReadable == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            buf.put(worldReadable.booleanValue() ? (byte) 1 : (byte) 0);
        }
        buf.put(value.getGuestCanJoin() ? (byte) 1 : (byte) 0);
        Boolean isDirect = value.isDirect();
        if (isDirect == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            buf.put(isDirect.booleanValue() ? (byte) 1 : (byte) 0);
        }
        buf.putLong(value.getChildrenCount_s_VKNKU());
        Membership state = value.getState();
        if (state == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            // Stored as ordinal + 1 so that read's subtraction restores the same constant;
            // reordering the Membership constants changes the values on the wire.
            buf.putInt(state.ordinal() + 1);
        }
        List<RoomHero> heroes = value.getHeroes();
        if (heroes == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            // The element count goes before the elements so read can size its list and loop.
            buf.putInt(heroes.size());
            for (RoomHero hero : heroes) {
                FfiConverterTypeRoomHero.write(hero, buf);
            }
        }
        List<String> via = value.getVia();
        buf.putInt(via.size());
        for (String server : via) {
            FfiConverterString.INSTANCE.write(server, buf);
        }
        Boolean isDm = value.isDm();
        if (isDm == null) {
            buf.put((byte) 0);
            return;
        }
        buf.put((byte) 1);
        buf.put(isDm.booleanValue() ? (byte) 1 : (byte) 0);
    }

    @Override
    public final void write(Object obj, ByteBuffer buf) {
        write((SpaceRoom) obj, buf);
    }
}
