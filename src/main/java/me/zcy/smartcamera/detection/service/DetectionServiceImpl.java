/*
 * Implements DetectionService by passing each call with its arguments unchanged to one
 * DetectionRemote. It returns that Observable without adding operators of its own, so
 * subscription, threading and error handling are left to the caller.
 */
package me.zcy.smartcamera.detection.service;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import me.domain.smartcamera.domain.request.SaveDetectionRequest;
import me.domain.smartcamera.domain.response.ARGBBean;
import me.domain.smartcamera.domain.response.DetectionGrayImage;
import me.domain.smartcamera.domain.response.DetectionPhoto;
import me.domain.smartcamera.domain.response.DetectionResponse;
import me.domain.smartcamera.domain.response.RGB;
import me.domain.smartcamera.domain.response.ScanResultResponse;

import me.zcy.smartcamera.detection.service.impl.DetectionRemote;
import me.zcy.smartcamera.detection.service.impl.DetectionStub;

import org.opencv.algorithm.ARGB;

public class DetectionServiceImpl implements DetectionService {


    private DetectionStub stub;
    private DetectionRemote remote;

    /**
     * Each instance builds its own DetectionRemote, and with it its own api proxy, when it is
     * constructed.
     */
    public DetectionServiceImpl() {
        stub = new DetectionStub();
        remote = new DetectionRemote();
    }


    @Override
    public Observable<ScanResultResponse> findRgbImage(String batchId) {
        // Whether a group id is sent with this lookup is decided inside
        // DetectionRemote.findRgbImage, not here.
        return remote.findRgbImage(batchId);
    }

    @Override
    public Observable<DetectionPhoto> detectWithPhoto(SaveDetectionRequest requestBean) {
        return remote.detectWithPhoto(requestBean);
    }

    @Override
    public Observable<ARGBBean> submitAppForm(SaveDetectionRequest requestBean, List<ARGB> argbs) {
        // The argbs list is handed on as is, and what ends up in the request is decided by
        // DetectionRemote.submitAppForm.
        return remote.submitAppForm(requestBean, argbs);
    }

    @Override
    public Observable<DetectionResponse> saveDetection(SaveDetectionRequest requestBean) {
        return remote.saveDetection(requestBean);
    }

    @Override
    public Observable<ARGBBean> detectByCard(SaveDetectionRequest requestBean, List<RGB> rgbs) {
        return remote.detectByCard(requestBean, rgbs);
    }

    @Override
    public Observable<DetectionGrayImage> detectByHp(File hpFile, int detectionCode, String familyId) {
        return remote.detectByHp(hpFile, detectionCode, familyId);
    }
}
