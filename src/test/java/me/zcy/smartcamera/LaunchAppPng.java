package me.zcy.smartcamera;

import org.robolectric.annotation.GraphicsMode;

/**
 * LaunchApp with Robolectric's native graphics, which draws real pictures: tools/run-app.sh runs it
 * after LaunchApp with -Dlaunch.png=true. Native graphics loads on Linux x86_64, not on Linux aarch64.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchAppPng extends LaunchApp {
}
