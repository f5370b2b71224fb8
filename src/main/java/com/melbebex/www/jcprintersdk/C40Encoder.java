/*
 * Turns the message from context.position onward into C40 values, three values for each pair of
 * output codewords. encode passes each character through encodeChar into a local buffer. After
 * every character it checks the codewords that the full triplets need against the symbol's data
 * capacity, and at the end of input it backtracks characters so the final group comes out right.
 * handleEOD then packs the buffer with encodeTriple, writes the unlatch when needed and resets
 * context.newEncoding. Encoding stops early when selectCodeSet picks a mode other than getModeFlag
 * at a triplet boundary.
 */
package com.melbebex.www.jcprintersdk;

public class C40Encoder implements CharEncoder {

    /**
     * Mode number that is compared with the answer from selectCodeSet to decide whether to keep
     * encoding.
     */
    public int getModeFlag() {
        return 1;
    }

    @Override
    public void encode(EncoderContext context) {
        StringBuilder buffer = new StringBuilder();
        while (context.hasMoreCharacters()) {
            char c = context.getCurrentChar();
            context.position++;

            int lastCharSize = encodeChar(c, buffer);

            // Only whole triplets count, each becoming two codewords: 7 buffered values give 7 / 3
            // * 2 = 4, and the seventh value is not yet counted.
            int unwrittenCount = buffer.length() / 3 * 2;
            int curCodewordCount = context.getCodewordCount() + unwrittenCount;
            // available is the data capacity left after the codewords written so far plus the ones
            // counted above.
            context.updateSymbolInfo(curCodewordCount);
            int available = context.symbolInfo.getDataCapacity() - curCodewordCount;

            if (!context.hasMoreCharacters()) {
                //Avoid having a single C40 value in the last triplet
                StringBuilder removed = new StringBuilder();
                // With two values left over, the last character is taken back unless exactly two
                // codewords remain.
                if ((buffer.length() % 3) == 2) {
                    if ((available < 2 || available > 2)) {
                        lastCharSize = backtrack(context, buffer, removed, lastCharSize);
                    }
                }
                // With one value left over, characters keep being taken back unless exactly one
                // codeword remains and the last character used at most three values; available is
                // not recomputed inside this loop.
                while ((buffer.length() % 3) == 1 && ((lastCharSize > 3 || available != 1))) {
                    lastCharSize = backtrack(context, buffer, removed, lastCharSize);
                }
                break;
            }

            // A mode change is checked only when the buffer holds whole triplets, so no partial
            // triplet is pending when the loop ends here.
            if (buffer.length() % 3 == 0) {
                int newMode = PrinterSupport.PrinterUtils.selectCodeSet(context.message, context.position, getModeFlag());
                if (newMode != getModeFlag()) {
                    context.newEncoding = 0;
                    break;
                }
            }
        }

        // Runs whether the loop ended at end of input or on a mode change.
        handleEOD(context, buffer); //end of data handling
    }

    /**
     * 将单个字符编码为C40值，返回写入的值个数。
     */
    public int encodeChar(char c, StringBuilder sb) {
        if (c == ' ') {
            sb.append('\3');
            return 1;
        } else if (c >= '0' && c <= '9') {
            // Digits map to 4..13, e.g. '5' (53) gives 53 - 48 + 4 = 9; capital letters below map
            // to 14..39.
            sb.append((char) (c - 48 + 4));
            return 1;
        } else if (c >= 'A' && c <= 'Z') {
            sb.append((char) (c - 65 + 14));
            return 1;
        } else if (c < ' ') {
            // Control characters become shift value 0 followed by the character code itself, which
            // is 0..31.
            sb.append('\0'); //Shift 1 Set
            sb.append(c);
            return 2;
        } else if (c >= '!' && c <= '/') {
            sb.append('\1'); //Shift 2 Set
            sb.append((char) (c - 33));
            return 2;
        } else if (c >= ':' && c <= '@') {
            sb.append('\1'); //Shift 2 Set
            sb.append((char) (c - 58 + 15));
            return 2;
        } else if (c >= '[' && c <= '_') {
            sb.append('\1'); //Shift 2 Set
            sb.append((char) (c - 91 + 22));
            return 2;
        } else if (c >= '`' && c <= 127) {
            sb.append('\2'); //Shift 3 Set
            sb.append((char) (c - 96));
            return 2;
        } else {
            // Codes above 127 add these two values and then encode c - 128 recursively: 233
            // becomes 105 ('i'), which takes two more values, four in all.
            sb.append("\1\u001e"); //Shift 2, Upper Shift
            int len = 2;
            len += encodeChar((char) (c - 128), sb);
            return len;
        }
    }

    /**
     * 回退最后一个字符
     * @param context 编码上下文
     * @param buffer 待写入的C40值
     * @param removed 存放回退字符重新编码的结果
     * @param lastCharSize 最后一个字符占用的C40值个数
     * @return 回退后当前字符占用的C40值个数
     */
    public final int backtrack(EncoderContext context, StringBuilder buffer, StringBuilder removed, int lastCharSize) {
        // Deletes lastCharSize values from the end of buffer and moves position back onto the
        // character they came from. That character's values are appended to removed again, and
        // their count is returned.
        int unwriteCount = buffer.length();
        buffer.delete(unwriteCount - lastCharSize, unwriteCount);
        context.position--;
        char c = context.getCurrentChar();
        lastCharSize = encodeChar(c, removed);
        context.symbolInfo = null; //Deal with possible reduction in symbol size
        return lastCharSize;
    }

    public static void encodeTriple(EncoderContext context, StringBuilder buffer) {
        // Packs the first three values as 1600*a + 40*b + c + 1 and splits the result into a high
        // and a low byte. For example A, B, C (14, 15, 16) give 23017, which is written as 89 and
        // 233. The buffer must hold at least three values.
        int temp = (1600 * buffer.charAt(0) + 40 * buffer.charAt(1) + buffer.charAt(2) + 1);
        char cw1 = (char) (temp / 256);
        char cw2 = (char) (temp % 256);
        String writeText = new String(new char[] {cw1, cw2});
        context.codewords.append(writeText);
        buffer.delete(0, 3);
    }

    public void handleEOD(EncoderContext context, StringBuilder buffer) {
        // Same count as in encode: 8 buffered values give 4 codewords from two triplets, with rest
        // 2.
        int unwritten = (buffer.length() / 3) * 2;
        int rest = buffer.length() % 3;
        int curCodewordCount = context.getCodewordCount() + unwritten;
        context.updateSymbolInfo(curCodewordCount);
        int available = context.symbolInfo.getDataCapacity() - curCodewordCount;

        if (rest == 2) {
            // Pads the last pair to a full triplet with value 0 so the whole buffer can be
            // written.
            buffer.append('\0'); //Shift 1
            while (buffer.length() >= 3) {
                encodeTriple(context, buffer);
            }
            //判断是否有更多符号
            if (context.hasMoreCharacters()) {
                context.writeChar('\u00FE'); //Unlatch (254)
            }
        } else if (available == 1 && rest == 1) {
            // One value is left over and exactly one codeword remains. Only the whole triplets are
            // written, the lone value stays in buffer, and position is then stepped back onto the
            // character it came from.
            while (buffer.length() >= 3) {
                encodeTriple(context, buffer);
            }
            //判断是否有更多符号
            if (context.hasMoreCharacters()) {
                context.writeChar('\u00FE'); //Unlatch (254)
            }
            //调整指针
            context.position--;
        } else if (rest == 0) {
            while (buffer.length() >= 3) {
                encodeTriple(context, buffer);
            }
            // With no values left over, the unlatch is written only if capacity remains or more
            // input follows.
            if (available > 0 || context.hasMoreCharacters()) {
                context.writeChar('\u00FE'); //Unlatch
            }
        } else {
            // Reached when one value is left over and available is not 1.
            throw new IllegalStateException("Unexpected case. Please report!");
        }
        context.newEncoding = 0;
    }

}
