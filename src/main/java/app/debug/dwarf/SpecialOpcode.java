/*
 * Applies a one-byte special opcode, fixed per instance, that moves both address and line, clears
 * basicBlock and returns true.
 */
package app.debug.dwarf;

import com.example.app.build.tools.io.binary.DataReader;

import java.io.IOException;

public class SpecialOpcode implements OpcodeHandler {
  
  private final int opcode;
  
  public SpecialOpcode(int opcode) {
    this.opcode = opcode;
  }
  
  @Override
  public boolean execute(OpcodeContext ctx, DataReader stream) throws IOException {
    // E.g. base 13, lineBase −5, lineRange 14, minInstLength 1, maxOpsPerInst 1, opIndex 0, opcode
    // 75: adjusted 62, address +4, line +1.
    int adjusted = (opcode - ctx.header.opcodeBase);
    int operationAdvance = adjusted / ctx.header.lineRange;
    // Uses the old opIndex, so it must run before opIndex is updated below.
    int instAdvance = ctx.header.minInstLength * ((ctx.state.opIndex + operationAdvance) / ctx.header.maxOpsPerInst);
    int lineAdvance = (ctx.header.lineBase + (adjusted % ctx.header.lineRange));
    ctx.state.opIndex = ((ctx.state.opIndex + operationAdvance) % ctx.header.maxOpsPerInst);
    ctx.state.address += instAdvance;
    ctx.state.line += lineAdvance;
    ctx.state.basicBlock = false;
    return true;
  }
}
