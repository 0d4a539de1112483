package com.callano.lycx.application

import com.bumptech.glide.module.AppGlideModule

/**
 * @Description: MyAppGlideModule
 */
class MyAppGlideModule : AppGlideModule()
