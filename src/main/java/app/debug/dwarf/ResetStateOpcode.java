/*
 * Clears discriminator, basicBlock, prologueEnd and epilogueBegin and returns true like
 * SpecialOpcode; address, line and isStmt stay untouched.
 */
package app.debug.dwarf;

import com.example.app.build.tools.io.binary.DataReader;

import java.io.IOException;

public class ResetStateOpcode implements OpcodeHandler {

  @Override
  public boolean execute(OpcodeContext ctx, DataReader stream) throws IOException {
    ctx.state.discriminator = 0;
    ctx.state.basicBlock = false;
    ctx.state.prologueEnd = false;
    ctx.state.epilogueBegin = false;
    return true;
  }
}
