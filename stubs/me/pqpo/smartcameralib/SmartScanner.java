// Stand-in for pqpo SmartCamera's SmartScanner (me.pqpo.smartcameralib, not served): holds the edge-scan
// tuning the callers set and the preview flag; the stand-in camera does no edge scan.
package me.pqpo.smartcameralib;

public class SmartScanner {

    public static boolean DEBUG;
    public static int cannyThreshold1 = 20;
    public static int cannyThreshold2 = 50;
    public static int houghLinesThreshold = 130;
    public static int houghLinesMinLineLength = 80;
    public static int houghLinesMaxLineGap = 10;
    public static int gaussianBlurRadius = 3;
    public static float detectionRatio = 0.1f;
    public static float checkMinLengthRatio = 0.8f;
    public static int maxSize = 300;
    public static float angleThreshold = 5f;

    private boolean preview;

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public boolean isPreview() {
        return preview;
    }
}
