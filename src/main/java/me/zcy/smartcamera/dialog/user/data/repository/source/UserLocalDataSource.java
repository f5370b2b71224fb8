/*
 * Empty class; UserRepositoryImpl constructs it but calls nothing on it.
 */
package me.zcy.smartcamera.dialog.user.data.repository.source;

public class UserLocalDataSource {
}
