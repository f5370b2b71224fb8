package me.zcy.smartcamera.algorithm;

/// <summary>
/// 试纸检测卡的类型
/// </summary>
public enum TestPaper {TestPaper1,TestPaper2};
