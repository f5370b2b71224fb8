package me.zcy.smartcamera.medical.repository;

import f.a.b0;

import java.util.List;

import me.domain.smartcamera.domain.response.MedicalBean;

/**
 * Supplies the detection menu list for the selection screen.
 */
public interface MedicalRepository {
    b0<List<MedicalBean>> getMedicalList();
}
