/*
 * Collects printer protocol values in one place: command and reply frames as byte arrays, numeric
 * status, error, result and rotation codes, scale factors and text keys. A few static fields here
 * are non-final and shared as mutable state. Arrays longer than seven bytes end with two syncByte2
 * values, while shorter arrays hold only the leading bytes. Several names share identical values,
 * so code comparing against one of them also matches the others.
 */
package com.melbebex.www.jcprintersdk;

public class PrinterConstants {

    /**
     * Same value as scaleFactorNarrow; they are separate constants, so changing one leaves the
     * other at 1.19.
     */
    public static final double densityFactor = 1.19;

    public static final double dotPitch = 1.27;

    public static final int enabledFlag = 1;

    /**
     * errorCodeA, errorCodeB, errorNoResponse and minusTwoStatus all equal -2, so a comparison
     * against any one of them cannot tell which was meant.
     */
    public static final int errorCodeA = -2;

    public static final int errorCodeB = -2;

    public static final int errorCodeC = -1;

    public static final int errorCodeD = -3;

    /**
     * String forms of errorCodeB, errorCodeC and errorCodeD; they hold the same numbers as text
     * and must be changed together with them.
     */
    public static final String errorCodeStringB = "-2";

    public static final String errorCodeStringC = "-1";

    public static final String errorCodeStringD = "-3";

    public static final int errorNoResponse = -2;

    public static final double heightFactor = 3.27;

    /**
     * The last* fields all start at -1, the value of resultUnknown. They are volatile, so a write
     * on one thread is seen by reads on others, but a read followed by a write is still not
     * atomic.
     */
    public static volatile int lastError = -1;

    public static volatile int lastPaperState = -1;

    public static volatile int lastResult = -1;

    public static volatile int lastRotation = -1;

    public static volatile int lastStatus = -1;

    public static final int maxPrintWidth = 299;

    public static final int minusFourStatus = -4;

    public static final int minusOneStatus = -1;

    public static final int minusOneStatus2 = -1;

    public static final int minusThreeStatus = -3;

    public static final int minusTwoStatus = -2;

    /**
     * Shared, non-final and 0 until assigned.
     */
    public static int mode;

    /**
     * resultOk, resultSuccess, zeroStatus and zeroStatus2 are all 0.
     */
    public static final int resultOk = 0;

    public static final int resultSuccess = 0;

    public static final int resultUnknown = -1;

    /**
     * The rotations are the four multiples of 90 from 0 to 270, each stored as the angle itself.
     */
    public static final int rotate0 = 0;

    public static final int rotate180 = 180;

    public static final int rotate270 = 270;

    public static final int rotate90 = 90;

    public static final double scaleFactorFine = 1.01;

    public static final double scaleFactorNarrow = 1.19;

    public static final double scaleFactorWide = 3.0D;

    public static final int stateActive = 1;

    public static final int stateIdle = 0;
    public static final int statusEight = 8;
    public static final int statusFive = 5;
    public static final int statusFour = 4;
    public static final int statusNinetyNine = 99;
    public static final int statusOne = 1;
    public static final int statusOneNinetyNine = 199;
    public static final int statusSix = 6;
    public static final int statusThree = 3;
    public static final int statusTwo = 2;
    public static final int zeroStatus = 0;
    public static final int zeroStatus2 = 0;

    /**
     * Shared, non-final and false until assigned.
     */
    public static boolean debugEnabled;
    /**
     * Frame arrays are public and their elements can be written, so changing one element alters
     * that frame for every reader of the field.
     */
    public static final byte[] densityLevel1Frame = new byte[]{85, 85, -63, 1, 1, -63, -86, -86};
    public static final byte[] densityLevel2Frame = new byte[]{85, 85, -62, 1, 1, -62, -86, -86};
    public static final byte[] densityLevel3Frame = new byte[]{85, 85, -62, 1, 0, -61, -86, -86};
    public static final double doubleTwo = 2.0D;
    /**
     * These fields are non-final and equal the first two bytes of printerModelFrame. That frame is
     * written with the literals 87 and 70, so reassigning these fields leaves it unchanged.
     */
    public static byte commandTypeA = 87;
    public static byte commandTypeB = 70;
    public static final byte[] speedLevel1Frame = new byte[]{85, 85, 49, 1, 1, 49, -86, -86};
    public static final byte[] speedLevel2Frame = new byte[]{85, 85, 49, 1, 0, 48, -86, -86};
    public static final byte[] speedLevel3Frame = new byte[]{85, 85, 32, 1, 1, 32, -86, -86};
    public static final byte[] speedLevel4Frame = new byte[]{85, 85, 48, 1, 1, 48, -86, -86};
    public static final byte[] speedLevel5Frame = new byte[]{85, 85, 50, 1, 1, 50, -86, -86};
    public static final byte[] speedLevel6Frame = new byte[]{85, 85, 50, 1, 0, 51, -86, -86};
    public static final byte[] speedLevel7Frame = new byte[]{85, 85, 51, 1, 1, 51, -86, -86};
    public static final byte[] speedLevel8Frame = new byte[]{85, 85, 51, 1, 0, 50, -86, -86};
    public static final String tphNotFoundKey = "TphNotFound";
    public static final String tphOpenedKey = "TphOpened";
    public static final String tphTooColdKey = "TphTooCold";
    public static final String tphTooHotKey = "TphTooHot";
    public static final String unmatchedRibbonKey = "Unmatched_Ribbon";
    /**
     * Keys match only on exact text. "Usedup_Ribbon" and "Usedup_Ribbon2" differ only by the
     * trailing digit, so a prefix test would confuse them.
     */
    public static final String usedUpRibbon2Key = "Usedup_Ribbon2";
    public static final String usedUpRibbonKey = "Usedup_Ribbon";
    public static final byte[] queryFirmwareFrame = new byte[]{85, 85, 55, 1, 1, 55, -86, -86};
    public static final byte[] queryVersionFrame = new byte[]{85, 85, 54, 1, 1, 54, -86, -86};
    public static final byte[] queryStateFrame = new byte[]{85, 85, 56, 1, 1, 56, -86, -86};
    public static final byte[] queryTphFrame = new byte[]{85, 85, 56, 1, 0, 57, -86, -86};
    /**
     * The seven values in charsetLetters are the last bytes of queryBeginFrame, queryPrinterFrame,
     * queryCoverFrame, queryPaperFrame, queryRibbonFrame, queryTimeFrame and queryStatusFrame.
     * queryHardwareFrame has exactly the same contents as queryStatusFrame.
     */
    public static final byte[] queryBeginFrame = new byte[]{85, 85, 65};
    public static final byte[] queryPrinterFrame = new byte[]{85, 85, 66};
    public static final byte[] queryCoverFrame = new byte[]{85, 85, 67};
    public static final byte[] queryStatusFrame = new byte[]{85, 85, 74};
    public static final byte[] queryPaperFrame = new byte[]{85, 85, 70};
    public static final byte[] queryRibbonFrame = new byte[]{85, 85, 71};
    public static final byte[] queryTimeFrame = new byte[]{85, 85, 72};
    public static final byte[] queryDensityFrame = new byte[]{85, 85, 73};
    public static final byte[] queryHardwareFrame = new byte[]{85, 85, 74};
    public static final byte[] querySerialFrame = new byte[]{85, 85, 76};
    public static final byte[] queryBatteryFrame = new byte[]{85, 85, 75};
    public static final byte[] resetFrame = new byte[]{85, 85, -35};
    public static final byte[] pageStartFrame = new byte[]{85, 85, 26, 1, 1, 26, -86, -86};
    /* 页开始应答：指令+1，01 01 成功，01 00 失败（同 calibrateFrame/labelStartFrame/labelEndFrame） */
    public static final byte[] pageStartAckFrame = new byte[]{85, 85, 27, 1, 1, 27, -86, -86};
    public static final byte[] pageStartRetryFrame = new byte[]{85, 85, 27, 1, 0, 26, -86, -86};
    /* 页结束(rfidReadFrame)成功应答，失败应答为 rfidWriteFrame */
    public static final byte[] rfidReadAckFrame = new byte[]{85, 85, -28, 1, 1, -28, -86, -86};
    /* 以下应答头按“指令+1”的规律补全：历史记录页(0x52)、RFID信息(0xD0)、配置块查询(0x40 信息查询第13项) */
    public static final byte[] historyPageFrame = new byte[]{85, 85, 83};
    /**
     * Shares its command byte with the historyPageFrame prefix above.
     */
    public static final byte[] historyEndFrame = new byte[]{85, 85, 83, 1, 0, 82, -86, -86};
    public static final byte[] rfidCountFrame = new byte[]{85, 85, -47};
    public static final byte[] queryConfigFrame = new byte[]{85, 85, 64, 1, 13, 76, -86, -86};
    public static final byte[] configResponseFrame = new byte[]{85, 85, 77};
    /**
     * Same bytes as pageStartRetryFrame. feedFrame below is the three-byte prefix shared by both
     * of them and by pageStartAckFrame.
     */
    public static final byte[] pageEndFrame = new byte[]{85, 85, 27, 1, 0, 26, -86, -86};
    public static final byte[] feedFrame = new byte[]{85, 85, 27};
    public static final byte[] printFrame = new byte[]{85, 85, -36, 1, 1, -36, -86, -86};
    public static final byte[] calibrateFrame = new byte[]{85, 85, 1, 1, 1, 1, -86, -86};
    public static final byte[] labelStartFrame = new byte[]{85, 85, 2, 1, 1, 2, -86, -86};
    public static final byte[] labelEndFrame = new byte[]{85, 85, 2, 1, 0, 3, -86, -86};
    public static final byte[] cutFrame = new byte[]{85, 85, 3, 1, 1, 3, -86, -86};
    public static final byte[] tearFrame = new byte[]{85, 85, 4, 1, 1, 4, -86, -86};
    public static final byte[] backFeedFrame = new byte[]{85, 85, 4, 1, 0, 5, -86, -86};
    public static final byte[] pauseFrame = new byte[]{85, 85, 6, 1, 1, 6, -86, -86};
    public static final byte[] resumeFrame = new byte[]{85, 85, 31, 1, 1, 31, -86, -86};
    public static final byte[] stopFrame = new byte[]{85, 85, 20, 1, 1, 20, -86, -86};
    public static final byte[] cancelFrame = new byte[]{85, 85, 22, 1, 1, 22, -86, -86};
    public static final byte[] rfidReadFrame = new byte[]{85, 85, -29, 1, 1, -29, -86, -86};
    public static final byte[] rfidWriteFrame = new byte[]{85, 85, -28, 1, 0, -27, -86, -86};
    /**
     * Same bytes as rfidReadAckFrame; rfidWriteFrame shares their command byte.
     */
    public static final byte[] rfidStatusFrame = new byte[]{85, 85, -28, 1, 1, -28, -86, -86};
    public static final byte[] rfidEraseFrame = new byte[]{85, 85, -13, 1, 1, -13, -86, -86};
    public static final byte[] rfidLockFrame = new byte[]{85, 85, -12, 1, 1, -12, -86, -86};
    public static final byte[] rfidUnlockFrame = new byte[]{85, 85, -12, 1, 0, -11, -86, -86};
    public static final byte[] rfidVerifyFrame = new byte[]{85, 85, -38, 1, 1, -38, -86, -86};
    public static final byte[] rfidInfoFrame = new byte[]{85, 85, -48, 1, 1, -48, -86, -86};
    public static final byte[] rfidConfigFrame = new byte[]{85, 85, -48, 1, 0, -47, -86, -86};
    /**
     * Ten-byte frames with two extra bytes after the command byte. heartbeatShortA is the first
     * seven bytes of heartbeatFrameB, and heartbeatShortB is the first seven of heartbeatFrameA.
     */
    public static final byte[] heartbeatFrameA = new byte[]{85, 85, -99, 0, 0, 1, 1, -99, -86, -86};
    public static final byte[] heartbeatFrameB = new byte[]{85, 85, -99, 0, 0, 1, 0, -100, -86, -86};
    public static final byte[] heartbeatShortA = new byte[]{85, 85, -99, 0, 0, 1, 0};
    public static final byte[] heartbeatShortB = new byte[]{85, 85, -99, 0, 0, 1, 1};
    /**
     * Seven-byte frames with no trailer, laid out like the short heartbeat frames but with their
     * own command bytes.
     */
    public static final byte[] pollFrameA = new byte[]{85, 85, -110, 0, 0, 1, 1};
    public static final byte[] pollFrameB = new byte[]{85, 85, -112, 0, 0, 1, 1};
    public static final byte[] bluetoothNameFrame = new byte[]{85, 85, -61, 1, 1, -61, -86, -86};
    public static final byte[] pingFrame = new byte[]{85, 85, -60};
    public static final byte[] wakeFrame = new byte[]{85, 85, -60, 1, 1, -60, -86, -86};
    public static final byte[] sleepFrame = new byte[]{85, 85, -60, 1, 0, -59, -86, -86};
    /**
     * The only frame that opens with 87, 70 (commandTypeA, commandTypeB) rather than two syncByte1
     * values.
     */
    public static final byte[] printerModelFrame = new byte[]{87, 70, 23, 1, 1, 23, -86, -86};
    public static final byte[] rotationFrame = new byte[]{85, 85, -114, 1, 1, -114, -86, -86};
    /* 0x8E 的另一半（01 00），与 lengthFrame/offsetFrame 成对 */
    public static final byte[] auxiliaryFrame = new byte[]{85, 85, -114, 1, 0, -113, -86, -86};
    public static final byte[] lengthFrame = new byte[]{85, 85, -113, 1, 1, -113, -86, -86};
    public static final byte[] offsetFrame = new byte[]{85, 85, -113, 1, 0, -114, -86, -86};
    /**
     * Holds the command bytes of the seven query prefixes listed with queryBeginFrame.
     */
    public static final byte[] charsetLetters = new byte[]{65, 66, 67, 70, 71, 72, 74};
    public static final byte[] bitmapHeaderFrame = new byte[]{85, 85, 98};
    /**
     * A four-byte prefix, one byte longer than the three-byte ones; headerFrame is also four
     * bytes.
     */
    public static final byte[] bitmapDataFrame = new byte[]{85, 85, 99, 1};
    public static final byte[] imageFrame = new byte[]{85, 85, 84, 1, 1, 84, -86, -86};
    public static final byte[] widthFrame = new byte[]{85, 85, 100};
    public static final byte[] gapFrame = new byte[]{85, 85, -95};
    public static final byte[] markFrame = new byte[]{85, 85, -79, 1, 1, -79, -86, -86};
    public static final byte[] speedFrame = new byte[]{85, 85, -79, 1, 0, -80, -86, -86};
    public static final byte[] darkenFrame = new byte[]{85, 85, -94, 1, 1, -94, -86, -86};
    public static final byte[] reprintFrame = new byte[]{85, 85, -78};
    public static final byte[] headerFrame = new byte[]{85, 85, -124, 3};

    /**
     * The leading and trailing values of the full frames: each eight-byte frame above starts with
     * two syncByte1 values and ends with two syncByte2 values, except printerModelFrame, which
     * starts with 87, 70.
     */
    public static final byte syncByte1 = 85;
    public static final byte syncByte2 = -86;
    public static final String printingKey = "IsPrinting";

    public static final String rotatingKey = "IsRotating";
    public static final String voltageLowKey = "VolTooLow";

    public static final String voltageHighKey = "VolTooHigh";

    /**
     * The nine Rfid keys share the "Rfid" prefix, so a prefix test catches all of them and no
     * other key here.
     */
    public static final String rfidUuidKey = "RfidUuid";

    public static final String rfidBarCodeKey = "RfidBarCode";

    public static final String rfidBatchKey = "RfidBatchSerialNumber";

    public static final String rfidAllPaperKey = "RfidAllPaperMetres";

    public static final String rfidUsedPaperKey = "RfidUsedPaperMetres";

    public static final String rfidConsumablesKey = "RfidConsumablesType";

    public static final String rfidDefaultStateKey = "RfidDefaultState";

    public static final String rfidReadTotalKey = "RfidReadTotalNumber";

    public static final String rfidReadSuccessKey = "RfidReadSuccessNumber";

    public static final String coverOpenedKey = "CoverOpened";

    /**
     * "No_Paper" and "No_Ribbon" use underscores, while most keys here are single camel-case
     * words, so matching must follow each exact spelling.
     */
    public static final String noPaperKey = "No_Paper";

    public static final String noRibbonKey = "No_Ribbon";

    public static final String cancelledKey = "Cancelled";

    public static final String timeoutKey = "Timeout";

    public static final String otherKey = "Other";
}
