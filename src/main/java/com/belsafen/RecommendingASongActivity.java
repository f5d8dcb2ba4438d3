/*
 * Lets the user pick one image from the gallery and shows it. Tapping the image view checks camera
 * and storage permissions and opens MultiImageSelectorActivity for a single picture without the
 * camera. onActivityResult takes the chosen file path and loads it into the same view. It also
 * builds an upload path from the current date, the time and the file's suffix.
 */
package com.belsafen;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.belsafen.utils.GlideLoadUtil;
import com.lidroid.xutils.util.LogUtils;

import hei.permission.PermissionActivity;

import java.util.Calendar;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class RecommendingASongActivity extends PermissionActivity implements View.OnClickListener {
    private ImageView img;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_main);
        img = (ImageView) findViewById(R.id.img);
        img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img:
                // The selector is started inside the callback passed to checkPermission, with
                // R.string.promisson as the prompt and the two permissions that follow it.
                checkPermission(new CheckPermListener() {
                    @Override
                    public void superPermission() {
                        //跳转相册选择
                        Intent intent = new Intent(RecommendingASongActivity.this, MultiImageSelectorActivity.class);
                        // 是否显示拍摄图片
                        intent.putExtra("show_camera", false);
                        // With at most one selection, the first entry of select_result read in
                        // onActivityResult is the only one.
                        intent.putExtra("max_select_count", 1);
                        intent.putExtra("select_count_mode", 1);
                        startActivityForResult(intent, REQUEST_IMAGE);
                    }
                }, R.string.promisson, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
                break;
        }
    }

    /**
     * Request code used both to start the selector and to recognise its result; field initialisers
     * run at construction, so it is set before any click.
     */
    private int REQUEST_IMAGE = 1002;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, so data is read only when the
        // selector returned RESULT_OK.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            List<String> str = data.getStringArrayListExtra("select_result");
            LogUtils.e(str.toString());
            String LocalFilePath = str.get(0);
            com.belsafen.utils.LogUtils.e("wwwwwwwwwwwweeeeeee" + str.get(0));
            GlideLoadUtil glideLoadUtil = new GlideLoadUtil();
            glideLoadUtil.loadIImage(LocalFilePath, img);
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH counts from 0, so its value 2 becomes "03". The suffix starts at
            // the last dot, so "photo.jpg" adds ".jpg" and a name without a dot adds nothing;
            // Math.random() * 10000 adds a fractional number such as "1234.56".
            String imgUrl = "upload/" + cal.get(Calendar.YEAR) + "/" + String.format("%02d", (cal.get(Calendar.MONTH) + 1)) + "/" + String.format("%02d", cal.get(Calendar.DAY_OF_MONTH))
                    + "/" + System.currentTimeMillis() + "_" + (Math.random() * 10000) + (LocalFilePath.lastIndexOf(".") >= 0 ? LocalFilePath.substring(LocalFilePath.lastIndexOf("."), LocalFilePath.length()) : "");
        }
    }
}
