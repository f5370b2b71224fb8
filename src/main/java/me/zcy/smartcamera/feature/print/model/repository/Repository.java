package me.zcy.smartcamera.feature.print.model.repository;

/********************
 * 连接网络数据仓库
 ********************/
public interface Repository {
}
