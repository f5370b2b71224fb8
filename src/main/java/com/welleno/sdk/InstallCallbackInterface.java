/*
 * Declares install, wait_install and cancel actions, a package-name getter and two operation
 * codes.
 */
package com.welleno.sdk;

public interface InstallCallbackInterface {
    int NEW_INSTALLATION = 0;
    int INSTALLATION_PROGRESS = 1;

    void install();

    void wait_install();

    void cancel();

    String getPackageName();
}
