/*
 * Only sets endSequence and returns false; no operand is read from the stream.
 */
package app.debug.dwarf;

import com.example.app.build.tools.io.binary.DataReader;

import java.io.IOException;

public class EndSequenceOpcode implements OpcodeHandler {

  @Override
  public boolean execute(OpcodeContext ctx, DataReader stream) throws IOException {
    ctx.state.endSequence = true;
    return false;
  }
}
