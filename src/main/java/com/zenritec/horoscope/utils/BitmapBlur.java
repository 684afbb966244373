/*
 * Blurs a bitmap in place with the RenderScript intrinsic blur and returns that same bitmap
 * object.
 */
package com.zenritec.horoscope.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapBlur {
    @TargetApi (17)
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) throws RSRuntimeException {

        // Declared outside the try so the finally block can destroy the context even when creating
        // an allocation or the script throws.
        RenderScript renderScript = null;
        try {
            renderScript = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation output = Allocation.createTyped(renderScript, input.getType());
            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            scriptIntrinsicBlur.setInput(input);
            scriptIntrinsicBlur.setRadius(radius);
            scriptIntrinsicBlur.forEach(output);
            // Writes the blurred pixels back into the input bitmap, so the caller's bitmap is
            // changed and is also the return value.
            output.copyTo(bitmap);
        } finally {
            if (renderScript != null) {
                renderScript.destroy();
            }
        }
        return bitmap;
    }
}
