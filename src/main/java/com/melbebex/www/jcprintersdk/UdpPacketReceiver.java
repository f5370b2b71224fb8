package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.barcode.HexUtil;
import com.melbebex.www.jcprintersdk.command.PrinterResponseParser;
import com.melbebex.www.jcprintersdk.model.DeviceInfo;

import java.io.IOException;
import java.net.DatagramSocket;
import java.util.ArrayList;

public class UdpPacketReceiver implements Runnable{

    public UdpClient receiver;
    public ArrayList<DeviceInfo> devices;

    public UdpPacketReceiver(UdpClient receiver, ArrayList<DeviceInfo> devices) {
        this.receiver = receiver;
        this.devices = devices;
    }

    @Override
    public void run() {

        DatagramSocket socket = receiver.socket;
        if (socket != null && (!(socket.isClosed()))) {
            while (receiver.running) {
                try {
                    if (receiver.socket == null) {
                        receiver.stopped = false;
                        return;
                    }

                    receiver.socket.receive(receiver.receivePacket);

                    if (receiver.receivePacket.getAddress() != null && (receiver.receivePacket.getAddress().getAddress() != null)) {
                        byte[] bytes = receiver.receivePacket.getData();

                        int length = bytes.length;
                        for (int i = 0; i < length; ++i) {
                            int j = i + 3;
                            if (j < length) {
                                int endIndex = i + (7 + HexUtil.toUnsignedInt(bytes[j]));
                                if (endIndex > length) {
                                    break;
                                }
                                // frame starts with 'W' 'F' and ends with 0xAA 0xAA
                                if ((87 == bytes[i]) && (bytes[i + 1] == 70) && bytes[endIndex - 2] == -86 && bytes[endIndex - 1] == -86)
                                    parsePacket(bytes, length, i, endIndex);
                            }
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    public final void parsePacket(byte[] bytes, int length, int beginIndex, int endIndex) {
        if (24 != bytes[beginIndex + 2]) {
            return;
        }

        if (!(PrinterResponseParser.computeChecksum(bytes, beginIndex) == bytes[beginIndex + 4 + HexUtil.toUnsignedInt(bytes[beginIndex + 3])] && ((beginIndex + 4 + HexUtil.toUnsignedInt(bytes[(beginIndex + 3)])) < length))) {
            return;
        }

        DeviceInfo deviceInfo = new DeviceInfo();

        StringBuilder tempBuilder = new StringBuilder();
        boolean paw = false;
        if (endIndex == 11) {
            tempBuilder.append(HexUtil.toUnsignedInt(bytes[4])).append(".").append(HexUtil.toUnsignedInt(bytes[5])).append(".").append(HexUtil.toUnsignedInt(bytes[6])).append(".").append(HexUtil.toUnsignedInt(bytes[7]));
            deviceInfo.setIp(tempBuilder.toString());
            deviceInfo.setSsid("");
            deviceInfo.setMac("");
        } else {
            tempBuilder.append(HexUtil.toUnsignedInt(bytes[4]));
            tempBuilder.append(".");
            tempBuilder.append(HexUtil.toUnsignedInt(bytes[5]));
            tempBuilder.append(".");
            tempBuilder.append(HexUtil.toUnsignedInt(bytes[6]));
            tempBuilder.append(".");
            tempBuilder.append(HexUtil.toUnsignedInt(bytes[7]));
            deviceInfo.setIp(tempBuilder.toString());
            tempBuilder.delete(0, tempBuilder.length());
            tempBuilder.append(toHex(bytes[8])).append(":").append(toHex(bytes[9])).append(":").append(toHex(bytes[10])).append(":").append(toHex(bytes[11])).append(":").append(toHex(bytes[12])).append(":").append(toHex(bytes[13]));
            deviceInfo.setMac(tempBuilder.toString());
            int ssidLength = HexUtil.toUnsignedInt(bytes[(beginIndex + 3)]) - 10;
            if (ssidLength < 0 || 14 + ssidLength > length) {
                return;
            }
            byte[] ssidTemp = new byte[ssidLength];
            System.arraycopy(bytes, 14, ssidTemp, 0, ssidTemp.length);

            deviceInfo.setSsid(new String(ssidTemp));
        }

        for (DeviceInfo temp : this.devices) {
            if (deviceInfo.getIp().equals(temp.getIp())) {
                paw = true;
                break;
            }
        }

        if (!paw) this.devices.add(deviceInfo);

    }

    public static String toHex(byte b) {
        String result = Integer.toHexString(b & 0xFF);

        if (result.length() < 2) {
            result = StringUtil.concat("0", result);
        }
        return result;
    }
}
