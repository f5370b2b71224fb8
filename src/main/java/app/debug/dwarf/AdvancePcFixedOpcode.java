/*
 * Adds a two-byte operand to the address as it stands, without scaling by the header's
 * minInstLength; returns false.
 */
package app.debug.dwarf;

import com.example.app.build.tools.io.binary.DataReader;

import java.io.IOException;

public class AdvancePcFixedOpcode implements OpcodeHandler {

  @Override
  public boolean execute(OpcodeContext ctx, DataReader stream) throws IOException {
    int delta = stream.readSizedInt(2);
    ctx.state.address += delta;
    return false;
  }
}
