/*
 * Exposes a single public static int constant as a final class member.
 */
package app.ids;

public final class ResIdsD
{
  public static final int value = 0x7f1200f7;
}
