package com.melbebex.www.jcprintersdk;

public final class DevicePackageReader
extends PackageReader{
    public PacketReader device;

    public DevicePackageReader(PacketReader device) {
        this.device = device;
    }

    @Override
    public final void onCommand(String command) {
        PrinterInputStream input = (PrinterInputStream)this.device;
        input.printer.isCurrentChannel(input);
    }

    @Override
    public final void onPackage(Packet packet) {
        PrinterInputStream input = (PrinterInputStream)this.device;
        if(input.printer.isCurrentChannel(input)) {
            input.printer.onPacketReceived(packet);
        }
    }
}
