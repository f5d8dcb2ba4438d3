// Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare), not served by any registry: edits a share per platform.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
