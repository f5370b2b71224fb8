/*
 * Keys are read from a sorted TreeMap copy, so the caller's map order does not matter. A null key
 * would throw when the copy is built. Each value is written in its toString form.
 */
package me.zcy.smartcamera.share;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * CRM 接口的签名：参数按名字排序拼成 key=value&key=value，再取 MD5（小写十六进制）
 */
public class SignUtil {

    public static String buildSignature(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        // Example: {b=2, a=1, c=""} is signed over "a=1&b=2", because c is skipped as empty.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            //空值不参与签名
            if (entry.getValue() == null || TextUtils.isEmpty(String.valueOf(entry.getValue()))) {
                continue;
            }
            // The separator goes before every entry except the first, so there is never a leading
            // or trailing &.
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return md5(builder.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops sign extension, and each byte gives two hex digits; for
                // example, byte -1 becomes "ff". The result is 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
