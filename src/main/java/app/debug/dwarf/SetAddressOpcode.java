/*
 * Replaces the address outright with a value of ctx.addressSize bytes instead of adding a delta.
 */
package app.debug.dwarf;

import com.example.app.build.tools.io.binary.DataReader;

import java.io.IOException;

public class SetAddressOpcode implements OpcodeHandler {

  @Override
  public boolean execute(OpcodeContext ctx, DataReader stream) throws IOException {
    ctx.state.address = stream.readSizedLong(ctx.addressSize);
    return false;
  }

}
