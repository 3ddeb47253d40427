/*
 * Wraps an index and a qm source; toString joins the source's o() value, getSummary and
 * getDescription, putting s() of the code and a note in place of a null description.
 */
package unnamed;

import com.drew.metadata.Directory;

public class ErrorEntry {
  public final int index;
  public final Directory source;

  public ErrorEntry(int i, Directory base) {
    this.index = i;
    this.source = base;
  }

  public String getDescription() {
    return this.source.getDescription(this.index);
  }

  public String getSummary() {
    return this.source.getTagName(this.index);
  }

  public int getCode() {
    return this.index;
  }

  @Override
  public String toString() {
    String description = getDescription();
    if (description == null) {
      description = source.getString(getCode()) + " (unable to formulate description)";
    }
    return "[" + this.source.getName() + "] " + getSummary() + " - " + description;
  }
}
