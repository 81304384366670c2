// Stand-in for the share / pay library (com.shareutil.ShareManager): keeps the app ids; no share or pay SDK is
// behind them.
package com.shareutil;

public final class ShareManager {
    private static ShareConfig config;

    private ShareManager() {
    }

    public static void init(ShareConfig shareConfig) {
        config = shareConfig;
    }
}
