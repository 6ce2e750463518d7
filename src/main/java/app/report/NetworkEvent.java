/*
 * Event tied to an EventSource whose getEventType always returns NETWORK.
 */
package app.report;

public final class NetworkEvent extends BaseEvent {
  public NetworkEvent(EventSource eventSource) {
    super(eventSource);
  }

  @Override
  public final EventType getEventType() {
    return EventType.NETWORK;
  }
}
