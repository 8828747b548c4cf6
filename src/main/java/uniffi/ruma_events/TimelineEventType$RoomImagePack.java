package uniffi.ruma_events;

/**
 * RoomImagePack has no fields; equality comes from the native call.
 */
public final class TimelineEventType$RoomImagePack extends TimelineEventType {
	
	public static final TimelineEventType$RoomImagePack INSTANCE = new TimelineEventType$RoomImagePack();

}
