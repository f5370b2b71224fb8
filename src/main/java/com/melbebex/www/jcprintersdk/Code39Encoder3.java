/*
 * Encodes characters from a 40-value set (carriage return, '*', '>', space, digits and A–Z) into a
 * buffer, and flushes each complete group of three through C40Encoder.encodeTriple. After each
 * flush, PrinterUtils.selectCodeSet looks ahead to decide whether mode 3 should continue.
 * handleEOD closes the run.
 */
package com.melbebex.www.jcprintersdk;

public final class Code39Encoder3 extends C40Encoder {
    @Override // com.melbebex.www.jcprintersdk.C40Encoder, com.melbebex.www.jcprintersdk.Encoder
    public void encode(EncoderContext context) {
        StringBuilder sb = new StringBuilder();
        while (context.hasMoreCharacters()) {
            char c = context.getCurrentChar();
            // The position advances before encoding, so handleEOD() can step back over values that are
            // still buffered.
            context.position++;
            encodeChar(c, sb);
            // Triples are written only once three values are buffered. If the lookahead then picks
            // a mode other than 3, the encoder stops and sets newEncoding to 0.
            if (sb.length() % 3 == 0) {
                C40Encoder.encodeTriple(context, sb);
                int newMode = PrinterSupport.PrinterUtils.selectCodeSet(context.message, context.position, 3);
                if (newMode != 3) {
                    context.newEncoding = 0;
                    break;
                }
            }
        }
        handleEOD(context, sb);
    }

    @Override // com.melbebex.www.jcprintersdk.C40Encoder
    public int encodeChar(char c, StringBuilder sb) {
        if (c == '\r') {
            sb.append((char) 0);
        } else if (c == ' ') {
            sb.append((char) 3);
        } else if (c == '*') {
            sb.append((char) 1);
        } else if (c == '>') {
            sb.append((char) 2);
        } else if (c >= '0' && c <= '9') {
            // Digits map to 4–13 and letters to 14–39, so '7' becomes 11 and 'C' becomes 16.
            sb.append((char) ((c - '0') + 4));
        } else if (c < 'A' || c > 'Z') {
            PrinterSupport.PrinterUtils.throwIllegalCharacter(c);
            throw null;
        } else {
            sb.append((char) ((c - 'A') + 14));
        }
        // Returns 1 because each accepted character adds exactly one value.
        return 1;
    }

    @Override // com.melbebex.www.jcprintersdk.C40Encoder
    public void handleEOD(EncoderContext context, StringBuilder buffer) {
        context.updateSymbolInfo();
        int availableCW = context.symbolInfo.getDataCapacity() - context.getCodewordCount();
        int count = buffer.length();
        context.position -= count;
        // The value 254 is written unless the remaining characters and the free codewords are
        // equal and at most 1. For example, 1 and 1 skip it, while 2 remaining characters write
        // it.
        if (context.getRemainingCharacters() > 1 || availableCW > 1 || context.getRemainingCharacters() != availableCW) {
            context.writeChar((char) 254);
        }
        // A negative newEncoding is raised to 0, so a mode is always chosen after this encoder.
        if (context.newEncoding < 0) {
            context.newEncoding = 0;
        }
    }

    @Override // com.melbebex.www.jcprintersdk.C40Encoder
    public int getModeFlag() {
        return 3;
    }
}
