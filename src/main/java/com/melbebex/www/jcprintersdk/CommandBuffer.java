/*
 * Serializes Packets into fixed-size byte buffers that never grow: each append either copies the
 * whole block and advances length, or writes nothing and returns false. ChunkedBuffer removes that
 * limit by linking Chunk buffers into a singly linked list from head to tail. It opens a new chunk
 * whenever the tail cannot take a whole block, so no block is split across chunks. The filled
 * chain is then walked from head through next, and build gives null when nothing was written.
 */
package com.melbebex.www.jcprintersdk;

import com.dothantech.common.ByteArrayUtil;

public class CommandBuffer {
  public final byte[] data;
  /**
   * Count of bytes written so far; data past this index is unused.
   */
  public int length = 0;

  public CommandBuffer() {
    this.data = new byte[1000];
  }

  public CommandBuffer(int capacity) {
    this.data = new byte[capacity];
  }

  public final boolean appendCommand(byte command) {
    Packet packet = new Packet(command);
    return this.append(packet);
  }

  public final boolean appendByteParam(byte command, byte value) {
    Packet packet = new Packet(command, value);
    return this.append(packet);
  }

  public final boolean appendShortParam(byte command, short value) {
    Packet packet = new Packet(command, value, true);
    return this.append(packet);
  }

  /**
   * All or nothing: when getLength() bytes do not fit after the current length, nothing is copied.
   */
  public final boolean append(Packet packet) {
    if (packet == null) {
      return false;
    } else {
      int size = packet.getLength();
      byte[] buffer = this.data;
      int offset = this.length;
      if (offset + size <= buffer.length) {
        byte[] bytes = packet.getBytes();
        ByteArrayUtil.copyTo(buffer, offset, bytes);
        this.length += size;
        return true;
      } else {
        return false;
      }
    }
  }

  public final boolean appendRaw(byte[] bytes) {
    // Wraps the array in a packet with command byte 69, the same as ChunkedBuffer.appendRaw.
    Packet packet = new Packet((byte)69, bytes);
    return this.append(packet);
  }

  public final boolean writeBytes(byte[] src, int count) {
    if (src == null) {
      return false;
    } else {
      // Copies min(src.length, count) bytes: a 10-byte src with count 4 writes 4, and a negative
      // count writes nothing and still returns true.
      int size = Math.min(src.length, count);
      if (size < 0) {
        size = 0;
      }

      byte[] buffer = this.data;
      int offset = this.length;
      if (offset + size > buffer.length) {
        return false;
      } else {
        ByteArrayUtil.copyRange(buffer, offset, src, 0, size);
        this.length += size;
        return true;
      }
    }
  }

  @Override
  public String toString() {
    // Only the first length bytes are shown.
    return ByteArrayUtil.toHexString(this.data, 0, this.length, ByteArrayUtil.HexStyle.WithOx);
  }

  public static class ChunkedBuffer {
    public CommandBuffer.Chunk head;
    public Chunk tail;

    public final CommandBuffer.Chunk getHead() {
      return this.head;
    }

    /**
     * The chunks are ready to be sent from the head on; null when nothing was written.
     */
    public final CommandBuffer.Chunk build() {
      return this.isEmpty() ? null : this.head;
    }

    public final boolean appendGapLength(short value) {
      Packet packet = new Packet((byte)69, value, true);
      return this.append(packet);
    }

    public final boolean appendByteParam(byte command, byte value) {
      Packet packet = new Packet(command, value);
      return this.append(packet);
    }

    public final boolean appendRaw(byte[] bytes) {
      Packet packet = new Packet((byte)69, bytes);
      return this.append(packet);
    }

    public final boolean append(Packet packet) {
      if (packet == null) {
        return false;
      } else {
        byte[] bytes = packet.getBytes();
        return this.appendChunk(bytes, bytes.length);
      }
    }

    public final boolean appendChunk(byte[] src, int len) {
      if (src != null && src.length > 0) {
        if (len > src.length) {
          len = src.length;
        }

        CommandBuffer last = this.tail;
        // Start a new chunk when the last one cannot take the whole block.
        if (last == null || len > last.data.length - last.length) {
          // Chunk capacity is at least 1000, so a 150-byte block after a tail with 900 of 1000
          // bytes used opens a 1000-byte chunk, while a 2500-byte block gets a chunk of exactly
          // 2500.
          Chunk chunk = new Chunk(len);
          Chunk previous = this.tail;
          if (previous == null) {
            this.tail = chunk;
            this.head = chunk;
          } else {
            previous.next = chunk;
            this.tail = chunk;
          }
        }

        return this.tail.writeBytes(src, len);
      } else {
        return false;
      }
    }

    /**
     * Copies each chunk's written bytes in order, and a block may land in the current tail when it
     * fits. On the first failure it returns false, and the chunks already appended stay in place.
     */
    public final boolean append(CommandBuffer.ChunkedBuffer append) {
      if (append == null) {
        return false;
      } else {
        for(Chunk b = append.head; b != null; b = b.next) {
          if (!this.appendChunk(b.data, b.length)) {
            return false;
          }
        }

        return true;
      }
    }

    public final int getTotalSize() {
      int sum = 0;

      for(Chunk b = this.head; b != null; b = b.next) {
        sum += b.length;
      }

      return sum;
    }

    public final boolean isEmpty() {
      CommandBuffer first = this.head;
      // Only the head is checked, so a chain whose first chunk is empty counts as empty.
      return first == null || first.length <= 0;
    }
  }

  public static final class Chunk extends CommandBuffer {
    public Chunk next = null;

    // Each chunk holds at least 1000 bytes.
    public Chunk(int capacity) {
      super(capacity <= 1000 ? 1000 : capacity);
    }

    public final CommandBuffer.Chunk next() {
      return this.next;
    }
  }
}
