/*
 * Mutable holder for one consumable's id, type and length counters, filled and read through plain
 * getters and setters.
 */
package com.melbebex.www.jcprintersdk.model;

/**
 * 耗材（RFID标签）信息
 */
public class ConsumableBatch {
    private String uuid;
    /**
     * The int fields read 0 until set; remaining, totalLength and usedLength are stored separately
     * and no setter keeps them consistent with each other.
     */
    private int type;
    private int remaining;
    private int totalLength;
    private int usedLength;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    public int getUsedLength() {
        return usedLength;
    }

    public void setUsedLength(int usedLength) {
        this.usedLength = usedLength;
    }
}
