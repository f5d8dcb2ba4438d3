package com.belsafen.utils;

import android.view.View;

public class ViewFindUtils {
    /**
     * findViewById with the cast done by the caller's type.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }
}
