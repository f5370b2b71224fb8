/*
 * Adds (255 − opcodeBase) / lineRange, truncated, times minInstLength to the address and leaves
 * the line alone; e.g. base 13, range 14, length 1 adds 17.
 */
package app.debug.dwarf;

import com.example.app.build.tools.io.binary.DataReader;

import java.io.IOException;

public class ConstAddPcOpcode implements OpcodeHandler {

  private static final int MAX_OPCODE = 255;

  @Override
  public boolean execute(OpcodeContext ctx, DataReader stream) throws IOException {
    int adjust = (MAX_OPCODE - ctx.header.opcodeBase) / ctx.header.lineRange * ctx.header.minInstLength;
    ctx.state.address += adjust;
    return false;
  }
}
