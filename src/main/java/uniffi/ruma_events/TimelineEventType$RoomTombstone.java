package uniffi.ruma_events;

/**
 * RoomTombstone has no payload, so one INSTANCE serves all uses.
 */
public final class TimelineEventType$RoomTombstone extends TimelineEventType {
	
	public static final TimelineEventType$RoomTombstone INSTANCE = new TimelineEventType$RoomTombstone();

}
