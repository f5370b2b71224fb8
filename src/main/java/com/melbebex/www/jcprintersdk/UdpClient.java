package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.command.PrinterCommand;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

// UDP客户端类
public class UdpClient {

    public DatagramSocket socket = null;

    public volatile boolean stopped;

    public volatile boolean running;

    public DatagramPacket sendPacket;

    public DatagramPacket receivePacket;

    /**
     * Builds one request frame up front and addresses it to port 0xCD9 (3289; the setting
     * jcprinter.scan.port points it elsewhere). Replies longer than
     * 50 bytes are cut to fit the receive buffer.
     */
    public UdpClient(DatagramSocket socket, InetAddress remote) {
        this.socket = socket;
        running = true;
        byte[] rcvBuffer = new byte[50];
        byte[] buffer = PrinterCommand.insertByteWithXor(PrinterConstants.printerModelFrame, PrinterCommand.getInstance().loadVersion());
        sendPacket = new DatagramPacket(buffer, buffer.length, remote, Integer.getInteger("jcprinter.scan.port", 0xCD9));
        receivePacket = new DatagramPacket(rcvBuffer, rcvBuffer.length);
    }

    /**
     * Clears the reference only; this call does not close the socket.
     */
    public void release() {
        socket = null;
    }
}
