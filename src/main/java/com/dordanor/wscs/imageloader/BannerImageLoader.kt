/*
 * Loads banner images: each item is cast to AbsBanner, and Glide draws its image URI into a plain
 * ImageView stretched to fill the view.
 */
package com.dordanor.wscs.imageloader

import android.content.Context
import android.widget.ImageView

import com.dordanor.wscs.bean.AbsBanner
import com.szw.framelibrary.imageloder.GlideApp
import com.youth.banner.loader.ImageLoader

class BannerImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        // An item that is not an AbsBanner throws here. The exception is only printed, so the view
        // stays blank.
        try {
            GlideApp.with(context)
                .load((path as AbsBanner).getImgUri())
                .into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun createImageView(context: Context): ImageView {
        return ImageView(context)
    }
}
