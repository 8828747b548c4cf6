package uniffi.ruma_events;

/**
 * RoomEncrypted carries no data; refer to it through INSTANCE.
 */
public final class TimelineEventType$RoomEncrypted extends TimelineEventType {
	
	public static final TimelineEventType$RoomEncrypted INSTANCE = new TimelineEventType$RoomEncrypted();

}
