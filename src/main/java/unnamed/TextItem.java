package unnamed;

/**
 * A text with a numeric code. The one-argument constructor leaves code at 0.
 */
public class TextItem
{
  public String text;
  public int code;

  public TextItem(int value, String id)
  {
    this.text = id;
    this.code = value;
  }

  public TextItem(String id) {
    this.text = id;
  }
}
