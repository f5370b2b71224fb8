/*
 * Has no fields or behavior; its only member is an empty constructor.
 */
package me.zcy.smartcamera.medical.repository.source;

public class MedicalCache {
    public MedicalCache() {

    }
}
