package uniffi.ruma_events;

/**
 * RoomLanguage holds nothing; every use can share INSTANCE.
 */
public final class TimelineEventType$RoomLanguage extends TimelineEventType {
	
	public static final TimelineEventType$RoomLanguage INSTANCE = new TimelineEventType$RoomLanguage();

}
