/*
 * A mutable key–value pair of strings, both empty by default.
 */
package unnamed;

public final class StringPair
{
  public String key = "";
  public String value = "";
}
