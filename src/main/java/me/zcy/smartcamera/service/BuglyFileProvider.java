/*
 * Empty FileProvider subclass, so a separate provider class can be declared.
 */
package me.zcy.smartcamera.service;

import androidx.core.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
