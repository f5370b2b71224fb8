/*
 * Overwrites the discriminator with an unsigned LEB128 operand; ResetStateOpcode is what returns
 * it to zero.
 */
package app.debug.dwarf;

import com.example.app.build.tools.io.binary.DataReader;

import java.io.IOException;

public class SetDiscriminatorOpcode implements OpcodeHandler {

  @Override
  public boolean execute(OpcodeContext ctx, DataReader stream) throws IOException {
    ctx.state.discriminator = stream.readUleb128();
    return false;
  }
}
