/*
 * Adds a signed LEB128 delta to the line register, so the line can move backwards; returns false.
 */
package app.debug.dwarf;

import com.example.app.build.tools.io.binary.DataReader;

import java.io.IOException;

public class AdvanceLineOpcode implements OpcodeHandler {
  
  @Override
  public boolean execute(OpcodeContext ctx, DataReader stream) throws IOException {
    int delta = stream.readSleb128();
    ctx.state.line += delta;
    return false;
  }
}
