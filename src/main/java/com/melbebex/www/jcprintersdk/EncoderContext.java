/*
 * Holds the state for encoding one message into Data Matrix codewords. The constructor maps the
 * text to one char per ISO-8859-1 byte, position and skipAtEnd bound the part still to encode, and
 * codewords collects the output while updateSymbolInfo picks a symbol that fits it.
 */
package com.melbebex.www.jcprintersdk;

import com.google.zxing.Dimension;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.nio.charset.Charset;

/**
 * State information to facilitate encoding of a codeword sequence.
 */
public final class EncoderContext {

    public final StringBuilder codewords;
    public final String message;
    public SymbolInfo symbolInfo;
    public int newEncoding;
    public int position;
    public int skipAtEnd;
    public SymbolShapeHint encodingMode;
    public Dimension maxSymbol;
    public Dimension minSymbol;

    public EncoderContext(String msg) {
        // Under ISO-8859-1, characters that cannot be mapped become '?' bytes, so a '?' byte whose
        // source character is not '?' marks text outside the charset and is rejected.
        byte[] msgBinary = msg.getBytes(Charset.forName("ISO_8859_1"));
        StringBuilder sb = new StringBuilder(msgBinary.length);

        for (int i = 0; i < msgBinary.length; i++) {
            char c = (char) (msgBinary[i] & 255);
            boolean outsideCharset = c == '?' && msg.charAt(i) != '?';
            if (outsideCharset) {
                throw new IllegalArgumentException("Message contains characters outside ISO-8859-1 encoding.");
            }

            sb.append(c);
        }

        message = sb.toString();
        encodingMode = SymbolShapeHint.FORCE_NONE;
        codewords = new StringBuilder(msg.length());
        newEncoding = -1;
    }

    public char getCurrentChar() {
        return message.charAt(position);
    }

    public int getRemainingCharacters() {
        // Example: message length 10, skipAtEnd 2 and position 3 leave 5 characters.
        return message.length() - skipAtEnd - position;
    }

    public boolean hasMoreCharacters() {
        return position < message.length() - skipAtEnd;
    }

    public int getCodewordCount() {
        return codewords.length();
    }

    public void updateSymbolInfo() {
        updateSymbolInfo(getCodewordCount());
    }

    public void updateSymbolInfo(int cpCount) {
        // The symbol is looked up again only when none is set or the count exceeds its capacity;
        // with fail set to true, SymbolInfo.lookup throws when no symbol within the shape and size
        // limits fits.
        if (symbolInfo == null || cpCount > symbolInfo.getDataCapacity()) {
            symbolInfo = SymbolInfo.lookup(cpCount, encodingMode, minSymbol, maxSymbol, true);
        }
    }

    public void writeChar(char c) {
        codewords.append(c);
    }

    public void writeString(String s) {
        codewords.append(s);
    }

}
