/*
 * Holds one Settings and one HttpClient, both built when a DataRepository is constructed, so each
 * repository gets its own API client.
 */
package me.zcy.smartcamera.feature.print.model.repository;

import me.zcy.smartcamera.feature.print.model.repository.remote.HttpClient;
import me.zcy.smartcamera.feature.print.model.repository.remote.Settings;

public class DataRepository implements Repository {
    private Settings settings = new Settings();
    private HttpClient client = new HttpClient();
}
