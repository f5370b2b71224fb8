/*
 * Packs characters into 6-bit values, four to a group, and writes each group into the context as
 * three 8-bit characters. encode consumes characters from the context position until the input
 * ends or PrinterUtils.selectCodeSet stops returning 4. It then appends the value 31 to the
 * leftover group. From the symbol's remaining data capacity it decides whether that last partial
 * group is written or its characters are handed back by rewinding position. newEncoding is reset
 * to 0 on every exit.
 */
package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.PrinterSupport.PrinterUtils;

public final class ChunkedTextDecoder implements CharEncoder {

	@Override
	public void encode(EncoderContext context) {
		StringBuilder buffer = new StringBuilder();
		int c;
		while(true) {
			if(!context.hasMoreCharacters())
				break;
			c = context.getCurrentChar();
			// Characters 32 to 63 are kept, 64 to 94 lose 64 (so 'A', 65, becomes 1), and anything
			// else goes to PrinterUtils.throwIllegalCharacter.
			if(c < 32 || c > 63) {
				if(c < 64 || c > 94)
					PrinterUtils.throwIllegalCharacter((char)c);
				c -= 64;
			}
			buffer.append((char)c);
			++ context.position;
			if(buffer.length() < 4)
				continue;
			context.writeString(decodeChunk(buffer, 0));
			buffer.delete(0, 4);
			if(PrinterUtils.selectCodeSet(context.message, context.position, 4) != 4) {
				context.newEncoding = 0;
				break;
			}
		}
		buffer.append((char)31);
		try {
			switch(buffer.length()) {
			case 0:
				break;
			case 1:
				context.updateSymbolInfo();
				int remainingCodes = context.symbolInfo.getDataCapacity() - context.getCodewordCount();
				int remainingChars = context.getRemainingCharacters();
				if(remainingChars > remainingCodes) {
					context.updateSymbolInfo(context.getCodewordCount() + 1);
					remainingCodes = context.symbolInfo.getDataCapacity() - context.getCodewordCount();
				}
				if(remainingChars <= remainingCodes && remainingCodes <= 2)
					break;
			default:
				int count = buffer.length();
				if(count > 4)
					throw new IllegalStateException("Count must not exceed 4");
				int remains = count - 1;
				String decodedChunk = decodeChunk(buffer, 0);
				// With no input left and at most two data values pending, the group may be
				// dropped; it is still written when the resized symbol leaves three or more
				// codewords free.
				boolean atEnd = !context.hasMoreCharacters() && remains <= 2;
				if(remains <= 2) {
					context.updateSymbolInfo(context.getCodewordCount() + remains);
					if(context.symbolInfo.getDataCapacity() - context.getCodewordCount() >= 3) {
						atEnd = false;
						context.updateSymbolInfo(context.getCodewordCount() + decodedChunk.length());
					}
				}
				if(atEnd) {
					context.symbolInfo = null;
					context.position -= remains;
				} else
					context.writeString(decodedChunk);
				break;
			}
		} finally {
			context.newEncoding = 0;
		}
	}

	public static String decodeChunk(CharSequence buffer, int start) {
		int subLength = buffer.length() - start;
		if(subLength == 0) {
			throw new IllegalStateException("StringBuilder must not be empty");
		}
		int c1 = buffer.charAt(start);
		int c2 = subLength >= 2? buffer.charAt(start + 1) : 0;
		int c3 = subLength >= 3? buffer.charAt(start + 2) : 0;
		int c4 = subLength >= 4? buffer.charAt(start + 3) : 0;
		// Example: values 1, 2, 3, 4 give bits 000001 000010 000011 000100, read back as bytes 4,
		// 32, 196; with only c1 present, just the first byte is returned.
		int value = (c1 << 18) + (c2 << 12) + (c3 << 6) + c4;
		char cha = (char)((value >> 16) & 255);
		char chb = (char)((value >> 8) & 255);
		char chc = (char)(value & 255);
		StringBuilder result = new StringBuilder(3);
		result.append(cha);
		if(subLength >= 2)
			result.append(chb);
		if(subLength >= 3)
			result.append(chc);
		return result.toString();
	}
}
