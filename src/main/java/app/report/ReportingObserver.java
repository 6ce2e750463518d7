/*
 * Wraps a ReportingData object in a ReportingPayload and a ReportingEvent and posts it on the
 * shared EventBus.
 */
package app.report;

public final class ReportingObserver
  implements Observer
{
  @Override
  public final void onEvent(Object object)
  {
    ReportingData reportingData = (ReportingData)object;
    // A null argument casts to null and is logged and dropped. Any other non-ReportingData object
    // fails the cast.
    if (reportingData == null)
    {
      Logger.log(2, "ReportingFrame", "Reporting data is null, do not send the frame.");
      return;
    }
    ReportingPayload payload = new ReportingPayload(reportingData);
    ReportingEvent event = new ReportingEvent(payload);
    EventBus.getInstance().post(event);
  }
}
