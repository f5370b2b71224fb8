/*
 * Adds an unsigned LEB128 operand times minInstLength to the address; e.g. operand 3 with length 4
 * adds 12.
 */
package app.debug.dwarf;

import com.example.app.build.tools.io.binary.DataReader;

import java.io.IOException;

public class AdvancePcOpcode implements OpcodeHandler {

  @Override
  public boolean execute(OpcodeContext ctx, DataReader stream) throws IOException {
    int delta = stream.readUleb128() * ctx.header.minInstLength;
    ctx.state.address += delta;
    return false;
  }
}
