/*
 * Supplies a ChunkedBuffer to code that writes commands into it.
 */
package com.melbebex.www.jcprintersdk;

public interface BufferProvider {
  CommandBuffer.ChunkedBuffer getBuffer();
}
