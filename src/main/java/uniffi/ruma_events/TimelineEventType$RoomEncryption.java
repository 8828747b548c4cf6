package uniffi.ruma_events;

/**
 * RoomEncryption is field-less, so one shared INSTANCE is enough.
 */
public final class TimelineEventType$RoomEncryption extends TimelineEventType {
	
	public static final TimelineEventType$RoomEncryption INSTANCE = new TimelineEventType$RoomEncryption();

}
