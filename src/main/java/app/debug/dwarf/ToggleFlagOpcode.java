/*
 * Flips isStmt rather than reading it from an operand, so two toggles restore it; returns false.
 */
package app.debug.dwarf;

import com.example.app.build.tools.io.binary.DataReader;

import java.io.IOException;

public class ToggleFlagOpcode implements OpcodeHandler {
  
  @Override
  public boolean execute(OpcodeContext ctx, DataReader stream) throws IOException {
    ctx.state.isStmt = !ctx.state.isStmt;
    return false;
  }
}
