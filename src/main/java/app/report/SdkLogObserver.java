/*
 * Routes SDK log events to Analytics by type. EVENT entries go to logEvent with their name and
 * params, and ERROR entries go to logError with the error details.
 */
package app.report;

import app.analytics.Analytics;

public final class SdkLogObserver implements Observer
{
  @Override
  public final void onEvent(Object object)
  {
    SdkLogEvent logEvent = (SdkLogEvent)object;
    int type = logEvent.type;
    if (type == SdkLogType.EVENT)
    {
      Analytics.logEvent(logEvent.eventName, logEvent.params);
      Logger.log(4, "SDKLogObserver", "Log SDK internal events. " + logEvent.eventName + "SDKLogProvider");
      return;
    }
    // Types other than EVENT and ERROR fall through and are ignored, with nothing logged.
    if (type == SdkLogType.ERROR)
    {
      Analytics.logError(logEvent.eventName, logEvent.errorName, logEvent.errorMessage, logEvent.params);
      Logger.log(4, "SDKLogObserver", "Log SDK internal errors. " + logEvent.errorName + "SDKLogProvider");
    }
  }
}
