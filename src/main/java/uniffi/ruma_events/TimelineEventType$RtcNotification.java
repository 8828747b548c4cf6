package uniffi.ruma_events;

/**
 * Data-free RtcNotification variant, available as the shared INSTANCE.
 */
public final class TimelineEventType$RtcNotification extends TimelineEventType {
	
	public static final TimelineEventType$RtcNotification INSTANCE = new TimelineEventType$RtcNotification();

}
