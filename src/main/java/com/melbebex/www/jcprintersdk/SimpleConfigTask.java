/*
 * Runs one Wi-Fi configuration session for a PollingSession. It collects the SSID (from an oriSsid
 * field read by reflection when present, else the given text), the password, pin and target
 * address, a getMacAddress result for the wlan interface, and the AP channel from scan results
 * into owner.configParams. It then calls owner.simpleConfig.StartConfig repeatedly in two timed
 * phases. The session's running and finished flags end the phases early, and configuring marks the
 * run as active. Results go back to owner.handler as messages: -1 on timeout, then 5 with the
 * elapsed milliseconds.
 */
package com.melbebex.www.jcprintersdk;

import android.net.wifi.ScanResult;
import android.os.Message;
import android.os.Process;

import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

/**
 *  SimpleConfig工作线程：负责对设备的Wifi连接进行配置
 */
public class SimpleConfigTask implements Runnable
{
	public final PollingSession owner;
	public final String ssid;
	public final String password;
	public final String pin;
	public final String bssid;
	public final byte mode;
	public final int channelParam;
	public final int securityParam;
	public final byte encryptParam;
	public final int extraParam1;
	public final int extraParam2;
	public final int timeoutMillis;
	public SimpleConfigTask(PollingSession owner, String ssid, String password, String pin, String bssid_or_ssid, byte mode, int channelParam,  int securityParam, byte encryptParam, int extraParam1, int extraParam2, int timeoutMillis)
	{
		this.owner = owner;
		this.ssid = ssid;
		this.password = password;
		this.pin = pin;
		// Stored as bssid; the scan loop looks for this text inside each entry's BSSID.
		this.bssid = bssid_or_ssid;
		this.mode = mode;
		this.channelParam = channelParam;
		this.securityParam = securityParam;
		this.encryptParam = encryptParam;
		this.extraParam1 = extraParam1;
		this.extraParam2 = extraParam2;
		this.timeoutMillis = timeoutMillis;
	}

	@Override
	public void run()
	{
		// Stays true until the last statement of run.
		owner.configuring = true;

		long ret;

		Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);

		long start = System.currentTimeMillis();
		// Elapsed time so far, close to 0; both phase loops test this value before their first
		// call.
		ret = System.currentTimeMillis() - start;
		StringBuilder sb = new StringBuilder();

		// Created on first use and kept on owner for later runs.
		if (owner.wifiHelper == null)
			owner.wifiHelper = new WifiHelper();
		owner.wifiHelper.wifiManager.getConfiguredNetworks();
		String orgssid = null;
		Object wcg = owner.wifiHelper.getConnectionInfo();

		Class<?> WifiCfgClass = wcg.getClass();
		Field fld;
		byte[] ssidBytes = null;
		try
		{
			// getField finds only public fields. If the connection-info object has no oriSsid, or
			// reading it fails, orgssid stays null and the plain ssid text is used.
			fld = WifiCfgClass.getField("oriSsid");
			fld.setAccessible(true);
			try
			{
				orgssid = (String) fld.get(owner.wifiHelper.getConnectionInfo());
			} catch (IllegalArgumentException e)
			{
			} catch (IllegalAccessException e)
			{
			}
		} catch (NoSuchFieldException e2)
		{
		}
		// 原始SSID以十六进制字符串给出，转换为字节
		if(orgssid != null && orgssid.length() > 0)
		{
			int idx = 0; int iter = 0;
			// Two hex digits make one byte, e.g. "4142" gives the bytes 65 and 66.
			int len = orgssid.length() / 2;
			ssidBytes = new byte[len];

			while(idx < orgssid.length())
			{
				int dig0 = Character.digit(orgssid.charAt(idx++),16) << 4;
				int dig1 = Character.digit(orgssid.charAt(idx++),16);
				byte out = (byte)(dig0 + dig1);
				ssidBytes[iter++]=out;
			}
		}

		if(ssidBytes != null && ssidBytes.length > 0) {
			owner.configParams.a = ssidBytes;
			// Lengths are cast to byte, so values above 127 turn negative, e.g. 200 becomes -56.
			owner.configParams.b = (byte) ssidBytes.length;
		}else{
			owner.configParams.a = ssid.getBytes();
			owner.configParams.b = (byte) ssid.getBytes().length;
		}

		// Any byte outside printable ASCII 32..126 zeroes the length written above; the bytes of
		// multi-byte characters are negative and trip this check. The check reads ssid even when
		// the bytes came from oriSsid.
		if(ssid.getBytes().length < 256) {
			byte[] bytes = ssid.getBytes();
			int len = bytes.length;
			for( int i = 0; i < len; i++ ) {
				if( (bytes[i] >= 32) && (bytes[i] <= 126) ) continue;
				owner.configParams.b = 0;
				break;
			}
		}

		Enumeration<NetworkInterface> interfaces = null;
		try {
			interfaces = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException e1){
			e1.printStackTrace();
		}
		String wlan = "";

		// The last interface whose name starts with wlan wins; with none, wlan keeps its initial
		// value.
		while (interfaces != null && interfaces.hasMoreElements()) {
			NetworkInterface nwi = interfaces.nextElement();

			String inter = nwi.getName();

			if (inter.startsWith("wlan"))
				wlan = nwi.getDisplayName();
		}

		// Same pattern of bytes plus a byte-cast length for password, pin and bssid; all three
		// must be non-null.
		owner.configParams.c = password.getBytes();
		owner.configParams.d= (byte) password.getBytes().length;
		owner.configParams.e = pin.getBytes();
		owner.configParams.f = (byte) pin.getBytes().length;
		owner.configParams.g = bssid.getBytes();
		owner.configParams.h = (byte) bssid.getBytes().length;
		owner.configParams.i = PrinterSupport.PrinterUtils.getMacAddress(wlan).getBytes();
		owner.configParams.j = (byte) PrinterSupport.PrinterUtils.getMacAddress(wlan).getBytes().length;

		owner.configParams.l = this.mode;
		owner.configParams.m = this.channelParam;
		owner.configParams.n = this.securityParam;
		owner.configParams.o = this.encryptParam;
		owner.configParams.s = this.extraParam1;

		List<ScanResult> srtmp = owner.wifiHelper.wifiManager.getScanResults();
		int chl = 0;
		// The first matching scan entry sets chl and ends the loop; with no match, chl stays 0.
		for(int i = 0; i < srtmp.size(); i++){
			ScanResult sr = srtmp.get(i);
			// An entry with a real BSSID matches when that BSSID contains bssid as a substring. An
			// entry whose BSSID is null or "any" falls through to an SSID match.
			if( sr != null && (sr.BSSID != null && !sr.BSSID.equalsIgnoreCase("any")) ){
				if( sr.BSSID.indexOf(bssid) >= 0 ){
					chl = owner.frequencyToChannel(sr.frequency);
					if( chl > 14 ) {
						String state = "rtk_sc_start@remote AP " + bssid + " is 5G";
					} else {
						String state = "rtk_sc_start@remote AP " + bssid + " is 2.4G";
					}
					break;
				}
			}else if (sr != null){
				if( (sr.SSID != null) && (sr.SSID.length() > 0) ){
					String scssid = sr.SSID;
					// When the SSID starts with a quote, its first and last characters are
					// dropped, so a quoted Home becomes Home.
					if( sr.SSID.indexOf("\"") == 0 ){
						scssid = sr.SSID.substring(1,sr.SSID.length()-1);
					}
					if(scssid.length() > 0){
						if( scssid.equals(ssid) ){
							chl = owner.frequencyToChannel(sr.frequency);
							if( chl > 14 ){
								String state = "rtk_sc_start@remote AP " + scssid + " is 5G";
							} else{
								String state = "rtk_sc_start@remote AP " + scssid + " is 2.4G";
							}
							break;
						}
					}
				}
			}
		}
		owner.configParams.r = chl;
		// Phase one runs until extraParam2 ms have passed since start, and each StartConfig call
		// is given that span. Both phases measure from the same start. With timeoutMillis 60000
		// and extraParam2 10000, phase one covers the first 10 s and phase two is passed 60000 -
		// 10000 = 50000.
		while( owner.running && !owner.finished && ret < extraParam2){
			owner.configParams.k = extraParam2;
			owner.configParams.p = 1;
			owner.simpleConfig.StartConfig(owner.configParams);
			ret = System.currentTimeMillis() - start;
		}

		while(owner.running && !owner.finished && ret < timeoutMillis)
		{
			owner.configParams.k = timeoutMillis - extraParam2;
			owner.configParams.p = 16;
			owner.configParams.q = 0x4;
			owner.simpleConfig.StartConfig(owner.configParams);
			ret = System.currentTimeMillis() - start;
		}

		ret = System.currentTimeMillis() - start;

		final String te = sb.append("Total Config Time Elapsed: " + ret + "ms").toString();
		// The timeout message is sent only if the session has not finished and more than
		// timeoutMillis has passed.
		if( (owner.finished == false) && (ret > timeoutMillis) ) {
			Message msg = Message.obtain();
			msg.obj = null;
			msg.what = -1;
			owner.handler.sendMessage(msg);
		}

		try{
			// Pauses 500 ms before the final message; an interrupt only prints its trace.
			Thread.sleep(500);
		}catch (InterruptedException e){
			e.printStackTrace();
		}

		Message msg = Message.obtain();
		// The final message, what 5, carries the total elapsed milliseconds as a string and is
		// sent in every case.
		msg.obj = Long.toString(ret);
		msg.what = 5;
		owner.handler.sendMessage(msg);

		owner.configuring = false;
	}
}
