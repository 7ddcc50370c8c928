/*
 * Holds a text and an optional integer code, zero when not given.
 */
package unnamed;

public class TextItem
{
  public String text;
  public int code;

  public TextItem(int code, String text)
  {
    this.text = text;
    this.code = code;
  }

  public TextItem(String text) {
    this.text = text;
  }
}
