/*
 * Declares an empty public class in this package, with no fields or methods.
 */
package org.opencv.algorithm.qrcorrect;

public class CtBase {}
