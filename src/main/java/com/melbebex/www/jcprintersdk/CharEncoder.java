package com.melbebex.www.jcprintersdk;

/**
 * One Data Matrix encodation mode: encodes from context.position on and sets context.newEncoding
 * when another mode should take over.
 */
public interface CharEncoder {
    void encode(EncoderContext context);
}
