package uniffi.ruma_events;

/**
 * KeyVerificationDone carries no payload, so one INSTANCE serves all uses.
 */
public final class TimelineEventType$KeyVerificationDone extends TimelineEventType {
	
	public static final TimelineEventType$KeyVerificationDone INSTANCE = new TimelineEventType$KeyVerificationDone();

}
