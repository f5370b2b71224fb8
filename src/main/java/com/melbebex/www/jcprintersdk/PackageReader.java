package com.melbebex.www.jcprintersdk;

import android.os.SystemClock;
import android.text.TextUtils;

import com.dothantech.common.ByteArrayUtil;

import java.io.InvalidObjectException;

public abstract class PackageReader{
    public static Logger LOG;
    public byte[] buffer;
    public int bufferLength;
    public PackageReader.ByteSource reader;
    public long timeoutDeadline;

    public PackageReader(){
        this.buffer = new byte[1024];
        this.bufferLength = 0;
        this.reader = null;
        this.timeoutDeadline = 0;
    }

    public final boolean consumeBuffer(){
        int offset = 0;
        int consumed = 0;
        while(true) {
            int length = this.bufferLength;
            if(offset >= length) {
                break;
            }
            PackageReader.ByteSource source = this.reader;
            if(source == null) {
                consumed = 0;
                break;
            }
            consumed = source.parseCommand(this.buffer, offset, length);
            if(consumed <= 0) {
                break;
            }
            offset += consumed;
        }

        if(offset > 0) {
            int length = this.bufferLength;
            if(offset < length) {
                ByteArrayUtil.copyRange(this.buffer, 0, this.buffer, offset, length);
                this.bufferLength -= offset;
            }
            else {
                this.bufferLength = 0;
            }
        }

        // a negative result from the parser means it is still waiting for more data
        return consumed < 0;
    }

    public final void feed(byte[] data){
        if(data != null && data.length > 0) {
            for(byte value : data) {
                this.onByte(value);
            }
        }
    }

    public final void onByte(byte value){
        long now = SystemClock.uptimeMillis();
        long deadline = this.timeoutDeadline;
        if(deadline != 0) {
            if(deadline > 0) {
                if(now >= deadline) {
                    if(this.bufferLength != 0) {
                        String message = "Ignored data: " + ByteArrayUtil.toHexString(this.buffer, this.bufferLength);
                        PackageReader.LOG.isWarnEnabled();
                        this.bufferLength = 0;
                    }

                    if(now < this.timeoutDeadline + 1000) {
                        String message = "Ignored data: 0x" + HexInt.toHexByte(value, false);
                        PackageReader.LOG.isWarnEnabled();
                        this.timeoutDeadline = -(now + 1000);
                        return;
                    }
                }
            }
            else if(now < -deadline) {
                String message = "Ignored data: 0x" + HexInt.toHexByte(value, false);
                PackageReader.LOG.isWarnEnabled();
                this.timeoutDeadline = -(now + 1000);
                return;
            }
        }

        int length = this.bufferLength;
        boolean valid = true;
        if(length >= 1024) {
            PackageReader.LOG.isWarnEnabled();
            valid = false;
        }
        else {
            this.bufferLength = length + 1;
            this.buffer[length] = value;
            if(this.reader == null || !this.consumeBuffer() && this.bufferLength > 0) {
                if(this.buffer[0] == Packet.startChar || this.buffer[0] == Packet.startChar2) {
                    Packet packet = null;
                    InvalidObjectException error = null;
                    try {
                        packet = Packet.parse(this.buffer, 0, this.bufferLength);
                    }
                    catch(InvalidObjectException e) {
                        error = e;
                    }

                    if(error != null) {
                        String message = "Invalid package: " + ByteArrayUtil.toHexString(this.buffer, this.bufferLength);
                        PackageReader.LOG.isWarnEnabled();
                        error.printStackTrace();
                        valid = false;
                    }
                    else if(packet != null) {
                        try {
                            this.onPackage(packet);
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                        this.bufferLength = 0;
                    }
                }
                else if(this.buffer[0] >= 0 && this.buffer[0] < 127) {
                    if(value == 0 || value == 13 || value == 10) {
                        int count = this.bufferLength;
                        if(count > 1) {
                            String text = NameFilters.bytesToString(this.buffer, 0, count);
                            if(text == null) {
                                String message = "Invalid command: " + ByteArrayUtil.toHexString(this.buffer, this.bufferLength);
                                PackageReader.LOG.isWarnEnabled();
                                valid = false;
                            }
                            else {
                                String command = text.trim();
                                if(!TextUtils.isEmpty(command)) {
                                    if(PackageReader.LOG.isDebugEnabled()) {
                                        String message = "onReadCommand: " + command;
                                        PackageReader.LOG.isDebugEnabled();
                                    }

                                    try {
                                        this.onCommand(command);
                                    }
                                    catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                this.bufferLength = 0;
                            }
                        }
                        else {
                            this.bufferLength = 0;
                        }
                    }
                }
                else {
                    String message = "Invalid leading byte: " + ByteArrayUtil.toHexString(this.buffer, this.bufferLength);
                    PackageReader.LOG.isWarnEnabled();
                    valid = false;
                }
            }
        }

        if(valid) {
            if(this.bufferLength > 0) {
                this.timeoutDeadline = now + 10000;
                return;
            }
            this.timeoutDeadline = 0;
            return;
        }

        this.timeoutDeadline = -(now + 1000);
        this.bufferLength = 0;
    }

    public final void setReader(PackageReader.ByteSource reader){
        this.reader = reader;
        if(reader != null) {
            this.consumeBuffer();
        }
    }

    public abstract void onPackage(Packet packet);

    public abstract void onCommand(String command);

    static{
        PackageReader.LOG = Logger.getLogger("Bluetooth.PackageReader");
    }

    /**
     * Takes the bytes it knows at the front of the buffer before they are read as packages.
     */
    public interface ByteSource {
        /**
         * Returns how many bytes from offset it took, 0 for none, or a negative value while it
         * waits for more data.
         */
        int parseCommand(byte[] buffer, int offset, int length);
    }

}
