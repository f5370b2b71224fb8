/*
 * Declares the detection operations above the HTTP layer. Callers pass domain request objects,
 * lists or a file and get back an Observable of a parsed domain response, without building bodies
 * or URLs themselves.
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

import org.opencv.algorithm.ARGB;

/**
 * These are the detection calls, each returning an Observable of its response type.
 * DetectionServiceImpl forwards all of them to DetectionRemote.
 */
public interface DetectionService {


    Observable<ARGBBean> detectByCard(SaveDetectionRequest requestBean, List<RGB> rgbs);

    Observable<ARGBBean> submitAppForm(SaveDetectionRequest requestBean, List<ARGB> argbs);

    Observable<DetectionPhoto> detectWithPhoto(SaveDetectionRequest requestBean);

    /**
     * Takes the image file and ids directly instead of a SaveDetectionRequest.
     */
    Observable<DetectionGrayImage> detectByHp(File hpFile, int detectionCode, String familyId);

    /**
     * Only the batch id is given, so any group filtering is left to the implementation.
     */
    Observable<ScanResultResponse> findRgbImage(String batchId);

    Observable<DetectionResponse> saveDetection(SaveDetectionRequest requestBean);
}
