/*
 * Walks the units of a debug-info section and, for each one, hands an address-range index and a
 * list of decoded functions to a FunctionSink. readFunctions drives the loop, and readUnitHeader
 * and readDebugInfo parse each header. Only with the dwarf4 flag are abbreviations loaded and
 * entries walked by readUnit and readChildRanges, collecting the ranges of function entries.
 * Function lists come from a DebugInfoDecoder reading the debugRanges section. Every helper moves
 * the one shared stream, so the seeks back to saved positions keep unit parsing aligned.
 */
package app.debug.dwarf;

import c.d.a.a.a.l.b.a.a.b.f0;
import c.d.a.a.a.l.b.a.a.b.z;
import c.d.a.a.a.l.b.a.a.d.ac;
import c.d.a.a.a.l.b.a.a.d.h7;
import c.d.a.a.a.l.b.a.a.d.pc;
import c.d.a.a.a.l.b.a.a.d.pd;
import c.d.a.a.a.l.b.a.a.d.wb;
import com.example.app.build.tools.Logger;
import com.example.app.build.tools.io.binary.DataReader;
import com.example.app.build.tools.symbols.debug.dwarf.unit.ChildLineState;
import com.example.app.build.tools.symbols.debug.dwarf.unit.DefaultLineState;
import com.example.app.build.tools.symbols.debug.dwarf.unit.EntryReader;
import com.example.app.build.tools.symbols.debug.dwarf.unit.LineState;
import com.example.app.build.tools.symbols.debug.dwarf.unit.LineTable;
import com.example.app.build.tools.symbols.debug.dwarf.unit.ProgramContext;
import com.example.app.build.tools.symbols.debug.dwarf.unit.SequenceState;
import com.example.app.build.tools.symbols.debug.dwarf.unit.StateFactory;
import com.example.app.build.tools.symbols.debug.dwarf.unit.UnitState;
import com.example.app.build.tools.symbols.debug.dwarf.unit.UnitState.UnitEntries;
import com.example.app.build.tools.symbols.debug.dwarf.unit.UnitState.UnitHeader;
import com.example.app.build.tools.symbols.debug.dwarf.unit.UnknownEntryHandler;
import com.example.app.build.tools.symbols.debug.elf.DebugInfoListener;
import com.example.app.build.tools.symbols.debug.elf.DebugInfoSection;
import com.example.app.build.tools.symbols.debug.elf.SectionHeader;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DebugInfoReader {
  /**
   * One static instance, shared by every reader, used as the initial line state whenever there is
   * no debugRnglists header.
   */
  private static final LineState defaultState = new DefaultLineState();
  
  private final DataReader stream;
  private final ByteOrder byteOrder;
  private final DebugInfoSection section;
  /**
   * True loads abbreviations and walks entries; false skips each unit's body and decodes ranges by
   * unit number instead.
   */
  private final boolean dwarf4;
  private static final Set<DwarfTag> functionTags = pd.x(
      DwarfTag.SUBPROGRAM, DwarfTag.INLINED_SUBROUTINE);
  
  public DebugInfoReader(DataReader stream, ByteOrder byteOrder, DebugInfoSection section, boolean dwarf4) {
    this.stream = stream;
    this.byteOrder = byteOrder;
    this.section = section;
    this.dwarf4 = dwarf4;
  }

  /**
   * Splits range around the sub-ranges and keeps both: gaps carry range.file, and each removed
   * range is inserted as is, in the order pc.B().l yields. E.g. 0–100 minus 10–20 then 30–40 gives
   * 0–10, 10–20, 20–30, 30–40, 40–100. Neighbours share endpoints, and AddressRangeIndex resolves
   * a shared address to the piece that starts there.
   */
  private static List<AddressRange> subtractRange(AddressRange range, Collection<AddressRange> rangesToRemove) {
    if (rangesToRemove.isEmpty()) {
      return wb.t(range);
    }
    List<AddressRange> subtractedRanges = wb.q();
    long start = range.start;
    long end = range.end;
    for (AddressRange r : pc.B().l(rangesToRemove)) {
      end = r.end;
      if (r.start > start) {
        subtractedRanges.add(new AddressRange(range.file, start, r.start));
      }
      subtractedRanges.add(r);
      start = r.end;
    }
    if (end < range.end) {
      subtractedRanges.add(new AddressRange(range.file, end, range.end));
    }
    return subtractedRanges;
  }
  
  /**
   * When the parent has no ranges, as with a non-function entry, the child ranges pass up
   * unchanged, so nested functions still reach the unit.
   */
  private static List<AddressRange> subtractRanges(List<AddressRange> ranges, List<AddressRange> rangesToRemove) {
    if (ranges.isEmpty()) {
      return rangesToRemove;
    } else {
      List<AddressRange> subtractedRanges = wb.y();
      for (AddressRange range : ranges) {
        subtractedRanges.addAll(subtractRange(range, h7.d(rangesToRemove, containedIn(range))));
      }
      return subtractedRanges;
    }
  }
  
  /**
   * Predicate given to h7.d: true for a non-null inner lying within outer, with both bounds
   * inclusive.
   */
  private static f0<AddressRange> containedIn(final AddressRange outer) {
    return new f0<AddressRange>() {
      public boolean apply(AddressRange inner) {
        return inner != null && outer.encloses(inner);
      }
    };
  }

  /**
   * Reads one sibling list, recursing into children, until abbreviation code 0. start is the
   * entry's offset from the debug-info start, taken before its code is read; every code read must
   * be a key of abbrevs.
   */
  private static List<AddressRange> readChildRanges(DataReader stream, UnitState unit, Map<Integer, AbbreviationDecl> abbrevs) throws IOException {
    List<AddressRange> ranges = wb.y();
    long offset = (unit.programContext.section.debugInfo.offset);
    long start = (stream.position() - offset);
    int code = stream.readUleb128();
    while (code > 0) {
      AbbreviationDecl decl = abbrevs.get(code);
      List<AddressRange> entryRanges = readEntryRanges(stream, unit, start, decl.tag, decl.attributes);
      if (decl.hasChildren) {
        // Children follow the parent's attributes directly, so readEntryRanges must consume every
        // attribute before this recursive call.
        entryRanges = subtractRanges(entryRanges, readChildRanges(stream, unit, abbrevs));
      }
      ranges.addAll(entryRanges);
      start = (stream.position() - offset);
      code = stream.readUleb128();
    }
    return ranges;
  }

  /**
   * Non-function entries still have their attributes consumed so the stream reaches the next
   * entry. Function entries start from a ChildLineState on debugRnglists when that header exists,
   * and from the shared default otherwise.
   */
  private static List<AddressRange> readEntryRanges(DataReader stream, UnitState unit, long start, DwarfTag tag, List<AbbreviationDecl.AttributeSpec> attrSpecs) throws IOException {
    if (!functionTags.contains(tag)) {
      // Only find ranges enclosed by functions or inlined subroutines.
      new UnknownEntryHandler(stream, unit.unitHeader).handle(attrSpecs);
      return Collections.emptyList();
    }
    SectionHeader debugRnglists = unit.programContext.section.debugRnglists;
    LineState initialState;
    if (debugRnglists != null) {
      initialState = new ChildLineState(stream, unit.unitHeader.version, debugRnglists.offset);
    } else {
      initialState = defaultState;
    }
    SequenceState sequenceState = new SequenceState(start, unit, initialState);
    ProgramContext ctx = unit.programContext;
    EntryReader<List<AddressRange>> localRanges = new EntryReader<List<AddressRange>>(stream, unit.unitHeader, ctx.stateFactory, sequenceState, ctx.section.debugStr.offset);
    return localRanges.read(attrSpecs);
  }
  
  /**
   * The root entry's attributes become the unit's entries; if its abbreviation has children, their
   * ranges are appended to unit.ranges.
   */
  private static UnitState readUnit(DataReader stream, ProgramContext ctx, UnitHeader header, Map<Long, String> debugStr, Map<Long, String> debugLineStr, Map<Integer, AbbreviationDecl> abbrevs) throws IOException {
    AbbreviationDecl decl = abbrevs.get(stream.readUleb128());
    UnitState unit = createUnit(stream, ctx, header, debugStr, debugLineStr, decl.attributes);
    if (decl.hasChildren) {
      unit.ranges.addAll(readChildRanges(stream, unit, abbrevs));
    }
    return unit;
  }
  
  private static UnitState createUnit(DataReader stream, ProgramContext ctx, UnitHeader header, Map<Long, String> debugStr, Map<Long, String> debugLineStr, List<AbbreviationDecl.AttributeSpec> attrSpecs) throws IOException {
    LineTable lineTable = new LineTable(ctx.stateFactory);
    EntryReader<UnitEntries> localRanges = new EntryReader<UnitEntries>(stream, header, ctx.stateFactory, lineTable, ctx.section.debugStr.offset);
    UnitEntries entries = localRanges.read(attrSpecs);
    return new UnitState(ctx, header, debugStr, debugLineStr, entries);
  }
  
  /**
   * Reads version (2 bytes), abbreviation offset (sectionSize bytes) and address size (1 byte),
   * the DWARF 2–4 order. unitLimit works because size excludes the length field already read.
   * Reading the abbreviations moves the stream, hence the seek back; without dwarf4 the stream
   * jumps to the unit's end.
   */
  private static UnitState readDebugInfo(DataReader stream, long offset, long size, int sectionSize, ProgramContext ctx, boolean dwarf4) throws IOException {
    long unitLimit = stream.position() + size;
    int version = stream.readSizedInt(2);
    long debugAbbrevOffset = stream.readSizedLong(sectionSize);
    int addressSize = stream.readSizedInt(1);
    long afterStandardHeader = stream.position();
    UnitHeader header = new UnitHeader(offset, size, version, debugAbbrevOffset, addressSize, sectionSize);
    Map<Long, String> debugStr = ac.k0();
    Map<Long, String> debugLineStr = ac.k0();
    UnitState unit;
    if (dwarf4) {
      HashMap<Integer, AbbreviationDecl> abbrevs = readAbbreviations(stream, ctx.section.debugAbbrev.offset + debugAbbrevOffset);
      stream.seek(afterStandardHeader);
      unit = readUnit(stream, ctx, header, debugStr, debugLineStr, abbrevs);
    } else {
      unit = new UnitState(ctx, header, debugStr, debugLineStr);
      stream.seek(unitLimit);
    }
    return unit;
  }

  /**
   * A 4-byte length of 0xFFFFFFFF marks the 64-bit format: the real length follows in 8 bytes, and
   * the abbreviation offset is then read as 8 bytes instead of 4.
   */
  private static UnitState readUnitHeader(DataReader stream, ProgramContext ctx, boolean dwarf4) throws IOException {
    long base = (ctx.section.debugInfo.offset);
    long offset = (stream.position() - base);
    long size = stream.readSizedLong(4);
    int sectionSize;
    if (size == 0xFFFFFFFFL) {
      size = stream.readSizedLong(8);
      sectionSize = 8;
    } else {
      sectionSize = 4;
    }
    return readDebugInfo(stream, offset, size, sectionSize, ctx, dwarf4);
  }
  
  /**
   * Reads code, tag, a has-children byte and attribute specs until code 0; a repeated code
   * replaces the earlier declaration.
   */
  private static HashMap<Integer, AbbreviationDecl> readAbbreviations(DataReader stream, long debugAbbrevOffset) throws IOException {
    stream.seek(debugAbbrevOffset);
    HashMap<Integer, AbbreviationDecl> abbrevs = ac.d0();
    int code = stream.readUleb128();
    while (code != 0) {
      int tag = stream.readUleb128();
      boolean children = stream.readByte() != 0;
      abbrevs.put(code, new AbbreviationDecl(code, tag, children, readAttributeSpecs(stream)));
      code = stream.readUleb128();
    }
    return abbrevs;
  }

  /**
   * Stops only at the pair (0, 0); a pair with just one zero is kept.
   */
  private static List<AbbreviationDecl.AttributeSpec> readAttributeSpecs(DataReader stream) throws IOException {
    List<AbbreviationDecl.AttributeSpec> attrSpecs = wb.y();
    int name = stream.readUleb128();
    int form = stream.readUleb128();
    while (name != 0 || form != 0) {
      attrSpecs.add(new AbbreviationDecl.AttributeSpec(name, form));
      name = stream.readUleb128();
      form = stream.readUleb128();
    }
    return attrSpecs;
  }

  /**
   * A DebugInfoParseException is logged and gives an empty list, while an IOException still
   * propagates; the caller restores the stream position.
   */
  private static List<DebugFunction> parseFunctionInfo(DataReader stream, long debugRangesOffset, int unitSize) throws IOException {
    DebugInfoDecoder decoder = new DebugInfoDecoder();
    try {
      stream.seek(debugRangesOffset);
      return decoder.decodeFunctions(stream, unitSize);
    } catch (DebugInfoParseException err) {
      Logger.log("Could not parse debug data.", err);
    }
    return Collections.emptyList();
  }

  /**
   * Starts at the section start and bounds decoding at offset plus size, passing unitNumber to the
   * decoder.
   */
  private static List<DebugFunction> parseRangeEntries(DataReader stream, int unitNumber, SectionHeader debugRanges, int unitSize) throws IOException {
    DebugInfoDecoder decoder = new DebugInfoDecoder();
    long rangeOffset = (debugRanges.offset);
    long rangeLimit = (debugRanges.size + rangeOffset);
    try {
      stream.seek(rangeOffset);
      return decoder.decodeRanges(stream, unitNumber, rangeLimit, unitSize);
    } catch (DebugInfoParseException err) {
      Logger.log("Could not parse debug data.", err);
    }
    return Collections.emptyList();
  }
  
  /**
   * Stops only when the position lands exactly on the section end. afterUnitHeader is saved
   * because function decoding seeks into the ranges section, and seeking back returns the stream
   * to where unit parsing stopped.
   */
  public void readFunctions(DebugInfoListener.FunctionSink resolver) throws IOException {
    stream.seek(section.debugInfo.offset);
    SectionHeader sh = section.debugInfo;
    long limit = (sh.offset + sh.size);
    int unitNumber = 0;
    StateFactory stateFactory = new StateFactory(byteOrder);
    ProgramContext ctx = new ProgramContext(section, stateFactory);
    while (stream.position() != limit) {
      UnitState unit = readUnitHeader(stream, ctx, dwarf4);
      int version = unit.unitHeader.version;
      AddressRangeIndex rangeIndex = new AddressRangeIndex(unit.ranges);
      long afterUnitHeader = stream.position();
      List<DebugFunction> functions;
      if (dwarf4) {
        // Only when baseAddress.f() is true is baseAddress.e() added to the debugRanges offset;
        // otherwise the unit yields no functions. The unit version is passed as the decoder's last
        // argument.
        z<Long> baseAddress = unit.baseAddress();
        functions = baseAddress.f() 
            ? parseFunctionInfo(stream, section.debugRanges.offset + baseAddress.e(), version) 
            : Collections.emptyList();
      } else {
        functions = parseRangeEntries(stream, unitNumber, section.debugRanges, version);
      }
      resolver.accept(rangeIndex, functions);
      stream.seek(afterUnitHeader);
      unitNumber++;
    }
  }
}
