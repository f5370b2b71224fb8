/*
 * Builds printer commands as UTF-8 text lines ending in CR LF, plus one raw escape sequence for
 * status; each setting has a command that sets it and a query that asks for its current value. The
 * single INSTANCE holds no state, so each call just returns a fresh byte array.
 */
package com.melbebex.www.jcprintersdk.command;

import java.nio.charset.StandardCharsets;

/**
 * TSPL 文本指令（RF-BHS 打印机，机型 299）
 * 设置指令为 "NAME 值\r\n"，查询指令读取打印机设置，回复为一行文字并以 "\r\n" 结尾。
 */
public final class CommandFactory {
    public static final CommandFactory INSTANCE = new CommandFactory();

    private CommandFactory() {
    }

    /* 连接测试，打印机回复 "OK\r\n" */
    public byte[] handshake() {
        return text("CONNECT\r\n");
    }

    /* 状态查询 <ESC>!? */
    public byte[] statusRequest() {
        // Three raw bytes, ESC (0x1B) then '!' and '?', with no line ending.
        return new byte[]{0x1B, '!', '?'};
    }

    /* 打印速度 */
    public byte[] speedCommand(int speed) {
        return text("SPEED " + speed + "\r\n");
    }

    public byte[] speedResponse() {
        return query("SPEED");
    }

    /* 打印浓度 */
    public byte[] densityCommand(int density) {
        return text("DENSITY " + density + "\r\n");
    }

    public byte[] densityResponse() {
        return query("DENSITY");
    }

    /* 纸张类型：1 间隙纸，2 黑标纸，3 连续纸 */
    public byte[] labelCommand(int type) {
        // Type 2 sends a 2 mm black-mark line, type 3 a zero gap; 1 and any other value fall back
        // to a 2 mm gap.
        switch (type) {
            case 2:
                return text("BLINE 2 mm,0 mm\r\n");
            case 3:
                return text("GAP 0 mm,0 mm\r\n");
            default:
                return text("GAP 2 mm,0 mm\r\n");
        }
    }

    public byte[] labelResponse() {
        return query("PAPER TYPE");
    }

    /* 出纸方式：1 撕纸，2 剥离 */
    public byte[] modeCommand(int mode) {
        // Any mode other than 2 selects tear-off.
        return text(mode == 2 ? "SET PEEL ON\r\n" : "SET TEAR ON\r\n");
    }

    public byte[] modeResponse() {
        return query("PRINT MODE");
    }

    private static byte[] query(String name) {
        // query("SPEED") sends OUT GETSETTING$("CONFIG","TSPL","SPEED") followed by CR LF.
        return text("OUT GETSETTING$(\"CONFIG\",\"TSPL\",\"" + name + "\")\r\n");
    }

    /**
     * These command strings are all ASCII, so UTF-8 yields one byte per character.
     */
    private static byte[] text(String command) {
        return command.getBytes(StandardCharsets.UTF_8);
    }
}
