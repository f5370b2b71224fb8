/*
 * Encodes one step of the context's message. A run of two or more digits is packed two at a time
 * into one output char. Otherwise selectCodeSet decides between writing the current char directly
 * and writing a switch marker that sets context.newEncoding. Only direct writes advance
 * context.position, so after a switch the caller meets the same char again under the new encoding.
 */
package com.melbebex.www.jcprintersdk;

public final class Code128Encoder implements CharEncoder {
    @Override
    public void encode(EncoderContext context) {
        CharSequence message = context.message;
        int index = context.position;
        int length = message.length();
        // Length of the run of digits starting at the current position
        int count = 0;
        if (index < length) {
            char ch = message.charAt(index);
            while (PrinterSupport.PrinterUtils.isDigit(ch) && index < length) {
                count++;
                index++;
                if (index < length) {
                    ch = message.charAt(index);
                }
            }
        }
        // Two digits become one char as 130 + tens × 10 + units: "47" gives 130 + 40 + 7 = 177,
        // and position moves past both.
        if (count >= 2) {
            int c1 = context.message.charAt(context.position);
            int c2 = context.message.charAt(context.position + 1);
            if (PrinterSupport.PrinterUtils.isDigit((char) c1) && PrinterSupport.PrinterUtils.isDigit((char) c2)) {
                context.writeChar((char) ((((c1 - 48) * 10) + 130) + (c2 - 48)));
                context.position += 2;
                return;
            }
            throw new IllegalArgumentException("not digits: " + ((char) c1) + ((char) c2));
        }
        int c1 = context.getCurrentChar();
        int mode = PrinterSupport.PrinterUtils.selectCodeSet(context.message, context.position, 0);
        switch (mode) {
            case 0:
                // Chars that isExtendedAscii accepts are written as 235 followed by c - 128 + 1,
                // so 200 gives 235 then 73. Others are written as c + 1, so 'A' (65) becomes 66.
                if (PrinterSupport.PrinterUtils.isExtendedAscii((char) c1)) {
                    context.writeChar((char) 235);
                    context.writeChar((char) ((c1 - 128) + 1));
                    context.position++;
                    return;
                } else {
                    context.writeChar((char) (c1 + 1));
                    context.position++;
                    return;
                }
            // Modes 1 to 5 each write their own marker and set newEncoding without moving
            // position; any other mode throws.
            case 1:
                context.writeChar('\u00e6');
                context.newEncoding = 1;
                return;
            case 2:
                context.writeChar('\u00ef');
                context.newEncoding = 2;
                return;
            case 3:
                context.writeChar('\u00ee');
                context.newEncoding = 3;
                return;
            case 4:
                context.writeChar('\u00f0');
                context.newEncoding = 4;
                return;
            case 5:
                context.writeChar('\u00e7');
                context.newEncoding = 5;
                return;
            default:
                throw new IllegalStateException(StringUtil.concat("Illegal mode: ", String.valueOf(mode)));
        }
    }
}
