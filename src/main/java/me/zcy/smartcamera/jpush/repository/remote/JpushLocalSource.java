/*
 * Holds no fields or methods; JpushRepositoryImpl only constructs it.
 */
package me.zcy.smartcamera.jpush.repository.remote;

public class JpushLocalSource {
}
