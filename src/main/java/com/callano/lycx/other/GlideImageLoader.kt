package com.callano.lycx.other

import android.content.Context
import android.widget.ImageView
import com.callano.lycx.application.GlideApp
import com.youth.banner.loader.ImageLoader

/**
 * Loads each banner image (a URL string) with Glide.
 */
class GlideImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        GlideApp.with(context).load(path).into(imageView)
    }
}
