package uniffi.ruma_events;

/**
 * RoomMessage carries no data, so one INSTANCE covers all uses.
 */
public final class TimelineEventType$RoomMessage extends TimelineEventType {
	
	public static final TimelineEventType$RoomMessage INSTANCE = new TimelineEventType$RoomMessage();

}
