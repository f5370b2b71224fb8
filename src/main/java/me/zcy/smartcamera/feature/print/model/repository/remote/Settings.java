/*
 * Declares an empty class; DataRepository creates one per instance.
 */
package me.zcy.smartcamera.feature.print.model.repository.remote;

public class Settings {
}
