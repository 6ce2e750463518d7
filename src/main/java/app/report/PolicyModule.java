/*
 * Runs its policy handlers, which start as a single ActionPolicy, inside tasks posted through this
 * module's post method. The listener passed to each handler routes handled, processed and post
 * callbacks back to this module, so handlers report through the module's own channels.
 */
package app.report;

import java.util.ArrayList;
import java.util.List;

final class PolicyModule
  extends Module
{
  protected List<PolicyHandler> modules;
  protected PolicyListener listener = new PolicyListener()
  {
    @Override
    public final void onHandled(Event event)
    {
      PolicyModule.this.notifyHandled(event);
    }
    
    @Override
    public final void onProcessed(Event event)
    {
      PolicyModule.this.notifyProcessed(event);
    }
    
    @Override
    public final void onPost(Runnable runnable)
    {
      PolicyModule.this.post(runnable);
    }
  };
  
  PolicyModule(ModuleHost moduleHost)
  {
    super("PolicyModule", moduleHost);
    modules = new ArrayList<>();
    modules.add(new ActionPolicy(listener));
  }
  
  @Override
  public final void handleEvent(final Event event)
  {
    // The handlers run inside the posted task, and notifyProcessed fires only after every handler
    // has seen the event.
    post(new Task()
    {
      @Override
      public final void safeRun()
      {
        for (PolicyHandler handler : modules) {
          handler.handle(event);
        }
        PolicyModule.this.notifyProcessed(event);
      }
    });
  }
  
  @Override
  public final ModuleHost.Result processEvent(final Event event)
  {
    post(new Task()
    {
      @Override
      public final void safeRun()
        throws Exception
      {
        for (PolicyHandler handler : modules) {
          handler.handle(event);
        }
      }
    });
    // Returns the base result at once, without waiting for the posted handler task.
    return super.processEvent(event);
  }
}
