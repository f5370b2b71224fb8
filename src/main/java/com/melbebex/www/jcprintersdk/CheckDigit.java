/*
 * Computes the check digit over the digits of body.
 */
package com.melbebex.www.jcprintersdk;

/**
 * UPC/EAN 校验位（模10，自右向左奇数位乘3）
 */
public class CheckDigit {

    public static int calculateCheckDigit(String body) throws BarcodeException {
        int sum = 0;
        for (int i = body.length() - 1, weight = 3; i >= 0; i--, weight = 4 - weight) {
            char c = body.charAt(i);
            if (c < '0' || c > '9') {
                throw new BarcodeException("非数字字符: " + c);
            }
            sum += (c - '0') * weight;
        }
        // For "12345", the weights from the right are 3,1,3,1,3: 15+4+9+2+3 = 33, and (10 - 3) %
        // 10 = 7. The outer % 10 turns a sum ending in 0 into digit 0, and an empty body also
        // gives 0.
        return (10 - sum % 10) % 10;
    }
}
