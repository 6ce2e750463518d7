/*
 * Builds a fixed chain in which each module is constructed with the previous one as its host:
 * config, session, event, policy, then report. Events enter at the report module, the last one
 * built, either for processing or as already handled.
 */
package app.report;

public final class ModuleChain {
  protected ConfigModule configModule;
  protected SessionModule sessionModule;
  protected EventModule eventModule;
  protected PolicyModule policyModule;
  protected ReportModule reportModule;

  public ModuleChain() {
    configModule = new ConfigModule();
    sessionModule = new SessionModule(configModule);
    eventModule = new EventModule(sessionModule);
    policyModule = new PolicyModule(eventModule);
    reportModule = new ReportModule(policyModule);
  }

  public final void dispatchEvent(Event event) {
    if (reportModule != null) {
      reportModule.processEvent(event);
    }
  }

  public final void forwardEvent(Event event) {
    if (reportModule != null) {
      reportModule.notifyHandled(event);
    }
  }

  public final void flush() {
    // Unlike the other two methods, this call has no null check.
    reportModule.send(null);
  }
}
