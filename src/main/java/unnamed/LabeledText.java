/*
 * A TextItem that also carries a label and a note, empty by default.
 */
package unnamed;

public class LabeledText extends TextItem
{
  public String label;
  public String note = "";

  public LabeledText(String header, String content) {
    super(content);
    this.label = header;
  }
}
