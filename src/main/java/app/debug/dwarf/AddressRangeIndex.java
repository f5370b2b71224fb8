/*
 * Maps an address to the stored range that covers it, using a tree keyed by range start.
 */
package app.debug.dwarf;

import c.d.a.a.a.l.b.a.a.b.z;
import c.d.a.a.a.l.b.a.a.d.ac;

import java.util.List;
import java.util.TreeMap;

public class AddressRangeIndex {
  private TreeMap<Long, AddressRange> rangesByStart = ac.k0();
  
  public AddressRangeIndex(List<AddressRange> ranges) {
    // A later range with an equal start replaces the earlier one in the tree.
    for (AddressRange r : ranges) {
      rangesByStart.put(r.start, r);
    }
  }
  
  private static AddressRange floorRange(TreeMap<Long, AddressRange> tree, long addr) {
    Long minKey = tree.lowerKey(addr);
    return minKey != null ? tree.get(minKey) : null;
  }
  
  public z<AddressRange> findRange(long addr) {
    AddressRange range;
    // lowerKey is strict, so an exact start is checked first; with ranges 10–20 and 30–40, address
    // 30 hits directly, while 25 falls back to 10–20, fails contains and yields z.a().
    if (rangesByStart.containsKey(addr)) {
      range = rangesByStart.get(addr);
    } else {
      range = floorRange(rangesByStart, addr);
    }
    
    if (range == null) {
      return z.a();
    } else if (range.contains(addr)) {
      return z.g(range);
    } else {
      return z.a();
    }
  }
}
