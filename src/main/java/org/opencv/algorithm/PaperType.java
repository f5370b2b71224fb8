/*
 * Lists the template kinds a PaperAnalyzer can be tagged with.
 */
package org.opencv.algorithm;

public enum PaperType{
    TestPaper1,
    TestPaper2
}
