/*
 * A span of addresses, start and end both inclusive, tagged with a file; it can be ordered, asked
 * whether it holds an address, or asked whether it encloses another span.
 */
package app.debug.dwarf;

import c.d.a.a.a.l.b.a.a.b.y;

public class AddressRange implements Comparable<AddressRange> {
  public final String file;
  public final Long start;
  public final Long end;
  
  public AddressRange(String file, Long start, Long end) {
    this.file = file;
    this.start = start;
    this.end = end;
  }
  
  /**
   * Orders by start alone, the same key AddressRangeIndex sorts on; a null start here or in
   * contains and encloses fails on unboxing.
   */
  @Override public int compareTo(AddressRange o) {
    return start.compareTo(o.start);
  }
  
  public boolean contains(long addr) {
    return addr >= start && addr <= end;
  }
  
  public boolean encloses(AddressRange inner) {
    return inner.start >= start && inner.end <= end;
  }
  
  /**
   * Equality and hash use start and end only, so equal bounds from different files compare equal.
   */
  @Override public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    AddressRange other = (AddressRange) obj;
    return y.a(start, other.start) && y.a(end, other.end);
  }

  @Override public int hashCode() {
    return y.b(start, end);
  }
}
