package uniffi.ruma_events;

/**
 * RtcDecline has no fields; every use can share INSTANCE.
 */
public final class TimelineEventType$RtcDecline extends TimelineEventType {
	
	public static final TimelineEventType$RtcDecline INSTANCE = new TimelineEventType$RtcDecline();

}
