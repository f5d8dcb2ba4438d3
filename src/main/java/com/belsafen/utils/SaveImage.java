/*
 * Saves a bitmap into the shared image collection and shows a short toast with the result.
 */
package com.belsafen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.Toast;

public class SaveImage {
    /**
     * 保存图片到相册 through MediaStore, then tells the user how it went.
     */
    public void saveImageToGallery(Context context, Bitmap bitmap) {
        // uri stays null both when insertImage throws and when it returns null, and either case
        // shows the failure toast.
        String uri = null;
        try {
            uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                    "IMG_" + System.currentTimeMillis(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(context, uri != null ? "保存成功" : "保存失败", Toast.LENGTH_SHORT).show();
    }
}
