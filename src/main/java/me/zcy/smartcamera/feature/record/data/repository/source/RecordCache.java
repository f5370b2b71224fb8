/*
 * Has no fields or behavior; its only member is an empty constructor.
 */
package me.zcy.smartcamera.feature.record.data.repository.source;

public class RecordCache {
    public RecordCache() {
    }
}
