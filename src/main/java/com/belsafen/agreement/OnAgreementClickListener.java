package com.belsafen.agreement;

/**
 * Callback for a tapped agreement link, passing its title, its link and a checked flag.
 */
public interface OnAgreementClickListener {
    /**
     * 点击回调
     * @param title 点击的标题
     * @param link 点击的链接
     */
    void clickListener(String title, String link, boolean isChecked);
}
