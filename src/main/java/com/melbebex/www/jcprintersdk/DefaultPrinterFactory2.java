/*
 * Supplies protocol codecs: the shared PrintTask instance for frames, plus a new ResponseParser
 * and ProtocolCommandSet per call.
 */
package com.melbebex.www.jcprintersdk;

public class DefaultPrinterFactory2 extends ProtocolFactory {

	@Override
	public PrintRenderer getFrameCodec() {
		return PrintTask.getInstance();
	}

	@Override
	public PrinterResponseReader getDataCodec() {
		return new ResponseParser();
	}

	@Override
	public PrinterCommandSet getCommandCodec() {
		return new ProtocolCommandSet();
	}

}
