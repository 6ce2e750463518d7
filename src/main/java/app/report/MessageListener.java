/*
 * Callback interface that receives one String message per onMessage call.
 */
package app.report;

abstract interface MessageListener
{
  public abstract void onMessage(String message);
}
