/*
 * Two session lifecycle markers: a session starting and a session ending.
 */
package app.report;

public enum SessionEventType
{
  SESSION_START,  SESSION_END;
}
