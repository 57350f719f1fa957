package com.jalmetra;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class Util {

        public static Drawable getDrawable(Context cx, String assetName) {
            try (InputStream is = cx.getAssets().open(assetName)) {
                return Drawable.createFromStream(is, assetName);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        public static void setBackground(View view, Drawable drawable) {
            view.setBackground(drawable);
        }
}
