package com.melbebex.www.jcprintersdk;

/**
 * 打印任务（printJob 的参数）
 */
public abstract class PrintJob {
}
