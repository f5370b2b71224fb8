/*
 * Java evaluates arguments left to right, so the stream is read as a name and then three unsigned
 * LEB128 values, all passed to ctx.defineFile.
 */
package app.debug.dwarf;

import c.d.a.a.a.l.b.a.a.b.f_2;
import com.example.app.build.tools.io.binary.DataReader;

import java.io.IOException;

public class DefineFileOpcode implements OpcodeHandler {

  @Override
  public boolean execute(OpcodeContext ctx, DataReader stream) throws IOException {
    ctx.defineFile(stream.readString(f_2.c), stream.readUleb128(), stream.readUleb128(), stream.readUleb128());
    return false;
  }
}
