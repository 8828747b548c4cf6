package uniffi.ruma_events;

/**
 * RoomRetention holds no data, so one INSTANCE suffices.
 */
public final class TimelineEventType$RoomRetention extends TimelineEventType {
	
	public static final TimelineEventType$RoomRetention INSTANCE = new TimelineEventType$RoomRetention();

}
