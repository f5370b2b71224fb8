package me.zcy.smartcamera.feature.print.model.api;

/********************
 *  接口api管理
 ********************/
public interface ApiService {
}
