// Stand-in for UMeng socialize's UMShareConfig.
package com.umeng.socialize;

public class UMShareConfig {

    /**
     * This is never read here, because setShareConfig ignores the config. In the library it makes
     * getPlatformInfo authorize again on each call.
     */
    private boolean needAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }
}
