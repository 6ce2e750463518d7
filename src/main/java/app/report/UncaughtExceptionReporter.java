/*
 * Acts as an uncaught exception handler that turns crashes into ErrorReports passed to report, and
 * offers reportError for errors supplied by the caller. Construction registers the instance in the
 * shared HandlerRegistry map, under that map's lock. Reports of uncaught exceptions also carry a
 * ContextData snapshot and the breadcrumb trail.
 */
package app.report;

import java.util.Collections;
import java.util.Map;

public final class UncaughtExceptionReporter
  extends ReportProvider<ErrorReport>
  implements Thread.UncaughtExceptionHandler
{
  public BreadcrumbTrail breadcrumbs;
  public boolean reportEnabled;
  
  public UncaughtExceptionReporter()
  {
    super("FlurryErrorProvider");
    breadcrumbs = new BreadcrumbTrail();
    // Until this is set true, uncaught exceptions are only printed, not reported.
    reportEnabled = false;
    HandlerRegistry registry = HandlerRegistry.getInstance();
    synchronized (registry.handlers)
    {
      registry.handlers.put(this, null);
    }
  }
  
  public final void reportError(String errorId, long timestamp, String message, String errorClass, Throwable throwable, Map<String, String> params, Map<String, String> extraParams)
  {
    report(new ErrorReport(errorId, timestamp, message, errorClass, throwable, params, extraParams, Collections.emptyList()));
  }
  
  @Override
  public final void uncaughtException(Thread thread, Throwable throwable)
  {
    throwable.printStackTrace();
    // The timestamp is taken before the enabled check, so it marks the moment the exception
    // reached this handler.
    long now = System.currentTimeMillis();
    if (reportEnabled)
    {
      StackTraceElement[] stackTrace = throwable.getStackTrace();
      String message;
      // With a non-empty stack trace, the message is " (msg)\n" or empty, so "disk full" becomes "
      // (disk full)\n". With no trace, it is the raw message, or empty if there is none.
      if ((stackTrace != null) && (stackTrace.length > 0))
      {
        StringBuilder builder = new StringBuilder();
        if (throwable.getMessage() != null) {
          builder.append(" (").append(throwable.getMessage()).append(")\n");
        }
        message = builder.toString();
      }
      else
      {
        message = throwable.getMessage() != null ? throwable.getMessage() : "";
      }
      Map<String, String> contextData = ContextData.snapshot();
      report(new ErrorReport(ReportIds.UNCAUGHT_EXCEPTION_ID.id, now, message, throwable.getClass().getName(), throwable, contextData, null, breadcrumbs.getCrumbs()));
    }
  }
}
