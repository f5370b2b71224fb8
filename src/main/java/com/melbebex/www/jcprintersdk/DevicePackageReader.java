package com.melbebex.www.jcprintersdk;

public final class DevicePackageReader
extends PackageReader{
    public BufferedInput device;

    public DevicePackageReader(BufferedInput device) {
        this.device = device;
    }

    @Override
    public final void onCommand(String command) {
        PrinterInputStream input = (PrinterInputStream)this.device;
        input.printer.isCurrentInput(input);
    }

    @Override
    public final void onPackage(Packet packet) {
        PrinterInputStream input = (PrinterInputStream)this.device;
        if(input.printer.isCurrentInput(input)) {
            input.printer.handlePackage(packet);
        }
    }
}
