/*
 * Drives the ambassador screen under Robolectric by clicking views and reading the latest dialog,
 * popup or toast from Robolectric's shadows. Each test first sets a login state, then builds the
 * screen through the ambassador helper. That helper waits for the invite text before returning, so
 * later lookups run against a loaded screen. The level dialog that opens with the screen depends
 * on the account: an ordinary login gets an OrdinaryMemberDialogS, and a VIP login gets a
 * HeadmasterDialogS that is not also an OrdinaryMemberDialogS.
 */
package com.belsafen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.belsafen.dialog.HeadmasterDialogS;
import com.belsafen.dialog.OrdinaryMemberDialogS;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The promotion ambassador screen: posters, the level dialog, the QR intro, sharing and saving a poster. */
public class PromotionTest extends HostTest {



    /**
     * Builds the activity with the given intent and runs it through setup. It then blocks on
     * waitFor until the invite text shows in the decor view, so callers never assert against an
     * empty pager.
     */
    private static Activity ambassador(Intent intent) {
        Activity screen = Robolectric.buildActivity(TuiGuangDaShiActivity.class, intent).setup().get();
        waitFor("the posters", () -> visibleTexts(screen.getWindow().getDecorView()).contains("邀请好友"));
        return screen;
    }

    @Test
    public void ambassadorShowsPostersLevelDialogAndQrIntro() throws Exception {
        loggedIn();
        // The storage permission is granted before the activity is built, so any permission check
        // the screen makes at start already sees it.
        shadowOf(VipTest.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The intent comes from tapping the extension item on the My tab, so this test also covers
        // that entry point; the other tests build the intent directly.
        Activity screen = ambassador(VipTest.tapInMyTab(R.id.ll_extension));
        View root = screen.getWindow().getDecorView();
        assertTrue(visibleTexts(root).containsAll(Arrays.asList("推广大使", "好友开通会员，你得佣金", "分享")));

        // The level dialog opens by itself with the screen and is read as the latest dialog
        // straight after setup.
        Dialog level = ShadowDialog.getLatestDialog();
        assertTrue(level instanceof OrdinaryMemberDialogS);
        assertTrue(visibleTexts(level.getWindow().getDecorView()).containsAll(Arrays.asList("普通会员", "分享海报")));
        // Its button closes the dialog, as the next assertion checks.
        level.findViewById(R.id.dialog_btn_tv).performClick();
        assertFalse(level.isShowing());

        ((ViewPager) screen.findViewById(R.id.tuiguangdashi_vp)).setCurrentItem(1);
        // Page 1 of the pager holds the course-sharing texts.
        assertTrue(visibleTexts(root).containsAll(Arrays.asList("分享课程", "把好课分享给朋友")));
        screen.findViewById(R.id.tuiguangdashi_tv_share).performClick();
        // Idling the main looper runs whatever the share click posted before the details step
        // begins.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        screen.findViewById(R.id.details_tv).performClick();
        PopupWindow qr = shadowOf(VipTest.app()).getLatestPopupWindow();
        assertTrue(qr.isShowing());
        // The popup's WebView must have loaded the QR intro page; Robolectric's WebView shadow
        // only records the last URL and does not fetch it.
        assertEquals("http://s.example/hgzh/qrintro.html", shadowOf((WebView) qr.getContentView().findViewById(R.id.erweima_wb)).getLastLoadedUrl());
        // Tapping the popup's own backing view dismisses it.
        qr.getContentView().findViewById(R.id.view_erweima).performClick();
        assertFalse(qr.isShowing());

        // Tapping the title opens the headmaster dialog, even for this ordinary account.
        screen.findViewById(R.id.tuiguangdashi_tv_title).performClick();
        Dialog head = ShadowDialog.getLatestDialog();
        assertTrue(head instanceof HeadmasterDialogS && !(head instanceof OrdinaryMemberDialogS));
        assertTrue(visibleTexts(head.getWindow().getDecorView()).contains("店长"));
    }

    @Test
    public void aMemberIsGreetedAsHeadmaster() throws Exception {
        loggedInVip();
        // A VIP login makes the dialog that opens by itself the headmaster variant, with the
        // share-poster text still present.
        ambassador(new Intent(VipTest.app(), TuiGuangDaShiActivity.class));
        Dialog level = ShadowDialog.getLatestDialog();
        assertTrue(level instanceof HeadmasterDialogS && !(level instanceof OrdinaryMemberDialogS));
        assertTrue(visibleTexts(level.getWindow().getDecorView()).containsAll(Arrays.asList("店长", "分享海报")));
    }

    @Test
    public void aPosterIsSavedToTheAlbumOnALongPress() throws Exception {
        loggedIn();
        imagesFromTheServerStandIn();
        shadowOf(VipTest.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = ambassador(new Intent(VipTest.app(), TuiGuangDaShiActivity.class));
        // The level dialog that opened with the screen is dismissed first, so the long press below
        // acts on the pager alone.
        ShadowDialog.getLatestDialog().dismiss();

        ((ViewPager) screen.findViewById(R.id.tuiguangdashi_vp)).getChildAt(0).performLongClick();
        PopupWindow save = shadowOf(VipTest.app()).getLatestPopupWindow();
        assertTrue(visibleTexts(save.getContentView()).containsAll(Arrays.asList("图片保存到相册", "取消", "确定")));
        // Confirming starts the save, and the result arrives later as a toast. The test therefore
        // waits on the latest toast text instead of checking at once.
        save.getContentView().findViewById(R.id.pop_tv_quding).performClick();
        waitFor("the saved poster", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The popup is already closed once the save has been confirmed.
        assertFalse(save.isShowing());
    }
}
