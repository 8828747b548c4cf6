package uniffi.ruma_events;

/**
 * RoomServerAcl is field-less; refer to it through INSTANCE.
 */
public final class TimelineEventType$RoomServerAcl extends TimelineEventType {
	
	public static final TimelineEventType$RoomServerAcl INSTANCE = new TimelineEventType$RoomServerAcl();

}
