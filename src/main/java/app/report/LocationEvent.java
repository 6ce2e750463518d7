/*
 * Event tied to an EventSource whose getEventType always returns LOCATION.
 */
package app.report;

public final class LocationEvent extends BaseEvent {
  public LocationEvent(EventSource eventSource) {
    super(eventSource);
  }

  @Override
  public final EventType getEventType() {
    return EventType.LOCATION;
  }
}
