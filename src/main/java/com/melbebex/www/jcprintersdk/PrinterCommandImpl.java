/*
 * Sends printer settings over the given streams through SerialIo and CommandFactory. The speed,
 * density and label setters share one sequence: clamp the level, write the set command, wait 30
 * ms, ask the printer for the current value, drop the last two reply bytes, parse the rest with
 * ResponseDecoder and compare it with what was sent. They return 0 when the values match and -1
 * when they differ. Calls that read no reply return -2, or 0 in the case of setPaperType.
 */
package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.StatusListener;
import com.melbebex.www.jcprintersdk.command.CommandFactory;
import com.melbebex.www.jcprintersdk.command.ResponseDecoder;
import com.melbebex.www.jcprintersdk.command.SerialIo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Command set supporting speed, density and label type settings.
 */
public final class PrinterCommandImpl implements PrinterCommandSet {
    @Override
    public int queryPrintCount(@Nullable OutputStream outputStream, @Nullable InputStream inputStream, @Nullable StatusListener listener) {
        // Only the status request is written; no reply is read, so the caller gets -2 and never a
        // count.
        SerialIo.write(outputStream, CommandFactory.INSTANCE.statusRequest());
        return -2;
    }

    @Override
    public int setPaperType(int level, @Nullable OutputStream outputStream, @Nullable InputStream inputStream, @Nullable StatusListener listener) {
        // from 1 to 2
        if (level > 2) {
            level = 2;
        }
        if (level < 1) {
            level = 1;
        }
        // Returns 0 as soon as the write is done; the mode is never read back, unlike the other
        // setters.
        SerialIo.write(outputStream, CommandFactory.INSTANCE.modeCommand(level));
        return 0;
    }

    
    @Override
    public int setSpeed(int level, @Nullable OutputStream outputStream, @Nullable InputStream inputStream, @Nullable StatusListener listener) throws IOException, InterruptedException {
        if (level > 4) {
            level = 4;
        }
        if (level < 1){
            level = 1;
        }
       
        // The printer value is one above the caller's level, so levels 1 to 4 map to 2 to 5; a
        // level of 7 clamps to 4 and sends 5.
        int speed = level + 1;
        int check = -1;
       
        SerialIo.write(outputStream, CommandFactory.INSTANCE.speedCommand(speed));
        // give the printer time to apply the setting
        Thread.sleep(30L);
        byte[] result = SerialIo.sendAndReceive(outputStream, inputStream, CommandFactory.INSTANCE.speedResponse());
        
        // The reply must hold at least two bytes, or copyOf throws NegativeArraySizeException; the
        // last two bytes are not passed to the parser.
        byte[] copy = Arrays.copyOf(result,result.length-2);
        int query_speed = ResponseDecoder.decoder.parseSpeed(copy);
        // The readback is compared with the offset value sent, not with the caller's level.
        if(query_speed == speed){
            check = 0;
        }
        return check;
    }
    
    
   
    @Override
    public int setDensity(@Nullable String deviceModel, int level, @Nullable OutputStream outputStream, @Nullable InputStream inputStream, @Nullable StatusListener listener) {
        // The try block lets the checked IOException and InterruptedException from the sleep and
        // the serial calls leave a method that declares neither.
        try {
            // The range is 0 to 15 with no offset, so a level of 20 is sent and compared as 15.
            if (level > 15) {
                level = 15;
            }
            if (level < 0) {
                level = 0;
            }
      
            int check = -1;
            SerialIo.write(outputStream, CommandFactory.INSTANCE.densityCommand(level));
            Thread.sleep(30L);
            byte[] result = SerialIo.sendAndReceive(outputStream, inputStream, CommandFactory.INSTANCE.densityResponse());
        
            byte[] copy = Arrays.copyOf(result,result.length-2);
            int query_density = ResponseDecoder.decoder.parseDensity(copy);
            if(level == query_density){
                check = 0;
            }
            return check;
        } catch (Throwable thrown) {
            // rethrows checked exceptions without declaring them
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int checkLabel(int type, @NotNull String softwareVersion, @Nullable OutputStream outputStream, @Nullable InputStream inputStream, @Nullable StatusListener listener) throws IOException, InterruptedException {
        // The type is clamped to 1 to 3 and then sent and compared unchanged.
        if (type > 3) {
            type = 3;
        }
        if (type < 1) {
            type = 1;
        }
        int check = -1;
        SerialIo.write(outputStream, CommandFactory.INSTANCE.labelCommand(type));
        // give the printer time to apply the setting
        Thread.sleep(30L);
        byte[] result = SerialIo.sendAndReceive(outputStream, inputStream, CommandFactory.INSTANCE.labelResponse());
        byte[] copy = Arrays.copyOf(result,result.length-2);
        int query_type = ResponseDecoder.decoder.parseLabel(copy);
        if(type == query_type){
            check = 0;
        }
        return check;
    }

    @Override
    public int queryLabelLength(int distance, @Nullable String speed, @Nullable OutputStream outputStream, @Nullable InputStream inputStream, @Nullable StatusListener listener) {
        // Performs no I/O and ignores all arguments; -2 is the same value the other unsupported
        // calls return.
        return -2;
    }

    @Override
    public int setShutdownTime(int depth, @Nullable OutputStream outputStream, @Nullable InputStream inputStream, @Nullable StatusListener listener) {
        return -2;
    }

    @Override
    public int setFileFormat(@Nullable String name, @Nullable String model, @Nullable String id, @Nullable OutputStream outputStream, @Nullable InputStream inputStream, @Nullable StatusListener listener) {
        return -2;
    }

    @Override
    public int readSensor(int angle, @Nullable OutputStream outputStream, @Nullable InputStream inputStream, @Nullable StatusListener listener) {
        return -2;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is rethrown unchanged; the
        // RuntimeException return type only lets callers write throw, and nothing is ever
        // returned.
        throw (T) thrown;
    }

}
