// Stand-in for the share / pay library (com.shareutil.ShareConfig): the app ids given to ShareManager.
package com.shareutil;

public class ShareConfig {
    private String wxId;

    public static ShareConfig instance() {
        return new ShareConfig();
    }

    public ShareConfig wxId(String wxId) {
        this.wxId = wxId;
        return this;
    }
}
