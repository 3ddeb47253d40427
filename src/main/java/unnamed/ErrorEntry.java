/*
 * Wraps an index and a qm source; toString joins the source's o() value, getSummary and
 * getDescription, putting s() of the code and a note in place of a null description.
 */
package unnamed;

public class ErrorEntry {
  public final int index;
  public final qm source;

  public ErrorEntry(int i, qm base) {
    this.index = i;
    this.source = base;
  }

  public String getDescription() {
    return this.source.f(this.index);
  }

  public String getSummary() {
    return this.source.x(this.index);
  }

  public int getCode() {
    return this.index;
  }

  @Override
  public String toString() {
    String description = getDescription();
    if (description == null) {
      description = source.s(getCode()) + " (unable to formulate description)";
    }
    return "[" + this.source.o() + "] " + getSummary() + " - " + description;
  }
}
