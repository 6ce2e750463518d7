/*
 * Exposes four public static int constants, each read without creating an instance.
 */
package app.ids;

public final class ResIdsB
{
  public static final int value1 = 0x7f050042;

  public static final int value2 = 0x7f050043;

  public static final int value3 = 0x7f050044;

  public static final int value4 = 0x7f050045;
}
