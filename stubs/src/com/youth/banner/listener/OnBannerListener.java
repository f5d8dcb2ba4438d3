// Stand-in for banner 1.4 (com.youth.banner), not served by any registry: page click callback.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
