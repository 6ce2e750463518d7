/*
 * Exposes one public static int constant, read through the class name.
 */
package app.ids;

public final class ResIdsC
{
  public static final int value = 0x7f06005c;
}
