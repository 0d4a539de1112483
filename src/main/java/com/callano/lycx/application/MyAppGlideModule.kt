package com.callano.lycx.application

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * @Description: MyAppGlideModule
 */
@GlideModule
class MyAppGlideModule : AppGlideModule()
