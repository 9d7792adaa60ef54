/*
 * Keeps one statically initialized int array of eleven entries, readable without creating an
 * instance.
 */
package app.attr;

public final class AttrIds
{
  // Attribute resource ids
  public static final int[] attrIds = new int[]{ 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368 };
}
