/*
 * A FutureTask that also keeps a weak reference to its runnable, so getRunnable returns that
 * runnable, or null once it has been collected.
 */
package app.report;

import java.lang.ref.WeakReference;
import java.util.concurrent.FutureTask;

public final class WeakRunnableFuture<V>
  extends FutureTask<V>
{
  private final WeakReference<Runnable> runnableRef;
  
  public WeakRunnableFuture(Runnable runnable, V result)
  {
    super(runnable, result);
    new WeakReference<Runnable>(null);
    runnableRef = new WeakReference<>(runnable);
  }
  
  public final Runnable getRunnable()
  {
    return runnableRef.get();
  }
}
