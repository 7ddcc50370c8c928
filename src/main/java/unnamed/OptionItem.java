/*
 * A labeled text item with a hint, a description stored as its note, and a list of choices.
 */
package unnamed;

public final class OptionItem extends LabeledText
{
  public String hint;
  public String[] options;

  public OptionItem(int command, String header, String value, String tip, String description, String[] opts)
  {
    super(header, value);
    this.hint = tip;
    this.note = description;
    this.options = opts;
  }
}
