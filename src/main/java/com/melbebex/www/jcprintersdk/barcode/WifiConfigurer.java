/*
 * Provisions a device onto Wi-Fi: it reads the phone's current connection, loads the network's
 * SSID, BSSID, password and IP into a PollingSession, starts sending, and waits for the device to
 * show up on the LAN. connectWifi first checks that the phone has an IP and that its SSID matches
 * the expected one, then builds the profile through applyConfig and polls every 500 ms in two
 * phases. The send parameters change after a third of the timeout has passed. Whenever
 * collectDevices reports a configured device, findDevice runs a ScanTask and succeeds if a scanned
 * device's name equals targetSsid. The methods share static flags (stopped, searching, searchTask,
 * connected), and stopConfig ends sending and clears ConfigState.
 */
package com.melbebex.www.jcprintersdk.barcode;

import android.app.Application;
import android.net.wifi.WifiInfo;
import android.os.Looper;

import com.melbebex.www.jcprintersdk.MainThreadHandler2;
import com.melbebex.www.jcprintersdk.PollingSession;
import com.melbebex.www.jcprintersdk.ScanTask;
import com.melbebex.www.jcprintersdk.model.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 配网工具
 */
public class WifiConfigurer {

    public static final String TAG = "ConfigureWiFiUtil";

    public static final String UNKNOWN_SSID = "<unknown ssid>";

    public static final int RESULT_SUCCESS = 0;        //成功
    public static final int RESULT_ERROR = -1;         //错误
    public static final int RESULT_TIMEOUT = 1;        //超时
    public static final int RESULT_NO_SSID = 2;        //无SSID
    public static final int RESULT_NO_IP = 3;          //无IP
    public static final int RESULT_SSID_MISMATCH = 4;  //SSID不匹配
    public static final int RESULT_CANCELLED = 5;      //已取消

    static {
        // Runs once, when the class is first initialized, so the native library is loaded before
        // any session is created.
        System.loadLibrary("simpleconfiglib");
    }

    /**
     * Replaced by initSdk on every connectWifi call, so getConfigKit returns the session of the
     * latest attempt.
     */
    public volatile static PollingSession configKit;
    public volatile static WifiConfigurer instance;
    public static ScanTask searchTask;

    public static boolean connected = false;

    public static String targetSsid;

    /**
     * The first third is phase one and the rest is phase two; with 30000 that gives 10000 ms and
     * 20000 ms.
     */
    public static int timeoutMillis = 30000;    //配网超时时间(默认30s)

    /**
     * Checked by both polling loops; it is set by stopConfig or by an interrupt during phase one.
     */
    public static boolean stopped = false;

    /**
     * Keeps findDevice from starting a second scan while one is still waiting.
     */
    public static boolean searching = false;

    /**
     * Uses double-checked locking; the volatile field makes sure the second null check sees a
     * fully built instance.
     */
    public static WifiConfigurer getInstance() {
        if (instance == null) {
            synchronized (WifiConfigurer.class) {
                if (instance == null) {
                    instance = new WifiConfigurer();
                }
            }
        }
        return instance;
    }

    /**
     * Each call builds a fresh session bound to the main looper, and stopConfig runs before init.
     */
    private void initSdk(Application application) {
        configKit = new PollingSession();
        configKit.handler = new MainThreadHandler2(Looper.getMainLooper());
        configKit.stopConfig();
        configKit.init();
        configKit.wifiHelper.init(application);
    }

    public PollingSession getConfigKit() {
        return configKit;
    }

    /**
     * Clears ConfigState first, then copies each value into it as the value is set on the session;
     * generateProfile runs last, once every field is in place.
     */
    private void applyConfig(String psw, int ip, String certSsid) {
        ConfigState.ssid = null;
        ConfigState.password = null;
        configKit.resetProfile();
        configKit.setConfigType(configKit.getDefaultConfigType());
        configKit.setExtraData("");
        configKit.setSsid(certSsid);
        ConfigState.ssid = certSsid;

        // Quotes are stripped the same way as for the SSID before the BSSID is stored.
        String bssid = configKit.wifiHelper.getBssid().replace("\"", "").trim();
        ConfigState.bssid = bssid;
        configKit.setBssid(bssid);

        configKit.setPassword(psw);
        ConfigState.password = psw;

        configKit.setIpAddress(ip);
        configKit.generateProfile();
    }

    /***
     * 连接WIFI
     * @return 结果码
     */
    public int connectWifi(final Application application, final String password, final String result, final String ssid) {
        targetSsid = ssid;

        initSdk(application);

        WifiInfo wifiInfo = configKit.wifiHelper.wifiManager.getConnectionInfo();
        // Missing connection info is treated like an IP of 0 and returns RESULT_NO_IP.
        int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
        if (ipAddress == 0) {
            configKit.stopTransmission();
            return RESULT_NO_IP;
        }
        // Android can return the SSID wrapped in quotes, so they are removed before it is
        // compared.
        String curSsid = configKit.wifiHelper.getSsid().replace("\"", "").trim();
        if (curSsid.equals(UNKNOWN_SSID)) {
            configKit.stopTransmission();
            return RESULT_NO_SSID;
        } else if (!curSsid.equals(result.trim())) {
            configKit.stopTransmission();
            return RESULT_SSID_MISMATCH;
        } else {
            List<HashMap<String, Object>> deviceList = new ArrayList<>();
            long starttime1 = System.currentTimeMillis();
            applyConfig(password, ipAddress, curSsid);

            // These statics must be set before startConfig so that sending uses them.
            PollingSession.configTimeout = timeoutMillis;
            PollingSession.totalTimeout = timeoutMillis;
            // 第一阶段时长为超时时间的三分之一
            final int configProgs1 = timeoutMillis / 3;
            PollingSession.startMode = 1;
            PollingSession.sendInterval = 50;
            PollingSession.sendCount = 5;
            PollingSession.sendRepeat = 1;
            PollingSession.sendDelay = 0;

            ConfigState.begin();

            // Reset before starting, so that a stop left over from an earlier run does not end the
            // loops at once.
            stopped = false;
            connected = false;
            searchTask = null;

            configKit.startConfig();

            int delay = 0;
            do {
                try {
                    Thread.sleep(500);
                    // A scan starts only while searchTask is null; a failed findDevice sets it
                    // back to null, so a later poll can try again.
                    if (collectDevices(deviceList)) {
                        if (searchTask == null) {
                            if (findDevice())
                                return RESULT_SUCCESS;
                        }
                    }
                    delay = (int) (System.currentTimeMillis() - starttime1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag and sets stopped, which also skips phase two.
                    Thread.currentThread().interrupt();
                    stopped = true;
                    break;
                }
            } while (!stopped && delay < configProgs1);
            if (!stopped) {
                // Phase two sends less often but more times in each round.
                PollingSession.sendInterval = 200;//发送间隔50->200
                PollingSession.sendCount = 10;//发送次数5->10
                PollingSession.sendRepeat = 1;
                int number = 0;
                try {
                    while (true) {
                        Thread.sleep(500);
                        if (collectDevices(deviceList)) {
                            if (searchTask == null) {
                                if (findDevice())
                                    return RESULT_SUCCESS;
                            }
                        }
                        // Counts the 500 ms steps since phase two began; for example, 12000 ms of
                        // phase two gives 24.
                        number = (int) ((System.currentTimeMillis() - starttime1 - configProgs1) / 500);
                        // With the default timeout, (30000 - 10000) / 500 = 40, so the loop breaks
                        // once more than 40 half-second intervals of phase two have passed.
                        int n1 = (timeoutMillis - configProgs1) / 500;
                        if (n1 - number < 0 || stopped) {//超时时间
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                stopped = true;
                stopConfig();
            }
            long time4 = System.currentTimeMillis();
            // Reached after the timeout or an interrupt, and both cases report RESULT_TIMEOUT.
            stopConfig();
            return RESULT_TIMEOUT;
        }
    }

    /**
     * Returns true when the session has put at least one configured device into the list passed
     * in.
     */
    public boolean collectDevices(List<HashMap<String, Object>> devices) {
        List<HashMap<String, Object>> list = devices;
        WifiConfigurer.getInstance().getConfigKit().getConfiguredDevices(list);
        if (list.size() > 0) {
            return true;
        }
        return false;
    }

    // 在局域网中搜索目标设备，最多等待15秒
    public static boolean findDevice() {
        // Returns false at once while another scan is in progress.
        if (searching) {
            return false;
        }

        ArrayList<DeviceInfo> searchDevices = new ArrayList<>();
        // The scan adds what it finds to searchDevices, which the loop below reads.
        searchTask = new ScanTask(15000, searchDevices);
        Executors.getExecutor().execute(searchTask);

        searching = true;

        // Checks once a second, up to 15 times, to match the 15000 ms scan.
        for (int waitSearch = 0; waitSearch < 15; waitSearch++) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            int len = searchDevices.size();
            for (int i = 0; i < len; i++) {
                DeviceInfo searchDevice = searchDevices.get(i);
                // A device counts as found when its trimmed name equals the trimmed targetSsid.
                if (searchDevice.getName().trim().equals(targetSsid.trim())) {
                    if (searchTask != null) searchTask.cancel();
                    connected = true;
                    searching = false;
                    return true;
                }
            }
        }

        // When nothing matched, the scan is cancelled and its state cleared, so a new scan can
        // start.
        searching = false;
        searchTask.cancel();
        searchTask = null;

        return false;
    }

    public void stopConfig() {
        // Set first so the polling loops in connectWifi exit on their next check.
        stopped = true;
        configKit.stopConfig();//停止配网
        configKit.stopTransmission();//停止透明传输
        Thread configThread = configKit.configThread;
        if (configThread != null) {
            configThread.interrupt();
        }
        ConfigState.ssid = null;
        ConfigState.bssid = null;
        ConfigState.password = null;
    }

}
