package uniffi.ruma_events;

/**
 * Image holds nothing; equality is native, not by object identity.
 */
public final class TimelineEventType$Image extends TimelineEventType {
	
	public static final TimelineEventType$Image INSTANCE = new TimelineEventType$Image();

}
