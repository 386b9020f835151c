/*
 * Glide module that changes only the global decode format during Glide's setup; registerComponents
 * adds nothing, so Glide's default loaders stay as they are.
 */
package com.mivorio.dev623844.app699914;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public final void applyOptions(final Context context, final GlideBuilder builder) {

        // make Glide decode Bitmaps as ARGB_8888 instead of RGB_565
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(final Context context, final Glide glide) {
    }
}
