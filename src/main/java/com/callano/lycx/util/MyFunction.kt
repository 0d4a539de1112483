/*
 * Extension helpers for Android views, toasts, image loading and login checks. The image loaders
 * store the last requested source in the view tag R.id.tag_image and return early when asked for
 * the same source again, so repeated binds, for example in recycled list rows, do not restart a
 * load. They also return early when the hosting AppCompatActivity is finishing. isLogin treats an
 * empty UserInfo token as logged out and can open LoginActivity. The @JvmName top-level functions
 * give Java callers plain static entry points.
 */
package com.callano.lycx.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.callano.lycx.R
import com.callano.lycx.activity.LoginActivity
import com.callano.lycx.application.GlideApp
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.model.UserInfo
import java.io.File

/**
 * GONE releases the view's layout space, whereas setVisibleOrInvisible uses INVISIBLE, which keeps
 * the space reserved.
 */
inline fun View.setVisibility(show: Boolean) {
    this.visibility = if (show) View.VISIBLE else View.GONE
}

inline fun View.setVisibleOrInvisible(show: Boolean) {
    this.visibility = if (show) View.VISIBLE else View.INVISIBLE
}

inline fun View.startActivity(intent: Intent) {
    this.context.startActivity(intent)
}

inline fun Fragment.toast(message: String) {
    ToastUtils.showToast(this.context, message)
}

inline fun Context.toast(message: String) {
    ToastUtils.showToast(this, message)
}

inline fun Context.toast(message: CharSequence) {
    ToastUtils.showToast(this, message.toString())
}

/**
 * A null or blank URL returns early and leaves the current image untouched. Calling load("a.png")
 * twice issues one Glide request. Going from "a.png" to "b.png" and back to "a.png" loads again,
 * because only the latest source is remembered.
 */
inline fun ImageView.load(url: String?) {
    if (url.isNullOrBlank()) return
    val currentContext = context
    if (currentContext is AppCompatActivity && currentContext.isFinishing) return
    val oldUrl = getTag(R.id.tag_image)
    if (oldUrl is String && oldUrl == url) return
    setTag(R.id.tag_image, url)
    GlideApp.with(this.context).load(url).into(this)
}

/**
 * The resource is set directly without Glide. An Int tag left by loadCircleImage(Int) with the
 * same id also counts as already shown.
 */
inline fun ImageView.load(resId: Int) {
    val currentContext = context
    if (currentContext is AppCompatActivity && currentContext.isFinishing) return
    val oldResId = getTag(R.id.tag_image)
    if (oldResId is Int && oldResId == resId) return
    setTag(R.id.tag_image, resId)
    setImageResource(resId)
}

inline fun ImageView.load(uri: Uri) {
    val currentContext = context
    if (currentContext is AppCompatActivity && currentContext.isFinishing) return
    val oldUri = getTag(R.id.tag_image)
    if (oldUri is Uri && oldUri == uri) return
    setTag(R.id.tag_image, uri)
    GlideApp.with(this.context).load(uri).into(this)
}

/**
 * The tag holds the path as a String, so a later load(url) with identical text is skipped, and the
 * reverse also holds.
 */
inline fun ImageView.load(file: File) {
    val currentContext = context
    if (currentContext is AppCompatActivity && currentContext.isFinishing) return
    val oldUri = getTag(R.id.tag_image)
    if (oldUri is String && oldUri == file.path) return
    setTag(R.id.tag_image, file.path)
    GlideApp.with(this.context).load(file).into(this)
}

/**
 * An empty token means logged out. When a context is given, the login screen is started, but false
 * is returned either way.
 */
inline fun isLogin(ctx: Context? = null): Boolean {
    if (UserInfo.getInstance().token.isEmpty()) {
        if (ctx != null){
            ctx.startActivity(LoginActivity.newIntent(ctx))
        }
        return false
    }
    return true
}

/**
 * The login screen is started for a result under requestCode, so the activity receives it back in
 * onActivityResult.
 */
inline fun isLogin(a: BaseActivity? = null, requestCode: Int): Boolean {
    if (UserInfo.getInstance().token.isEmpty()) {
        if (a != null) {
            a.startActivityForResult(LoginActivity.newIntent(a), requestCode)
        }
        return false
    }
    return true
}

/**
 * This check uses isNullOrEmpty, so a whitespace-only URL still reaches Glide, unlike
 * load(String?).
 */
inline fun ImageView.loadCircleImage(url: String?) {
    if (url.isNullOrEmpty()) return
    val currentContext = context
    if (currentContext is AppCompatActivity && currentContext.isFinishing) return
    val oldUrl = getTag(R.id.tag_image)
    if (oldUrl is String && oldUrl == url) return
    setTag(R.id.tag_image, url)
    GlideApp.with(this.context).load(url).circleCrop().into(this)
}

inline fun ImageView.loadCircleImage(res: Int) {
    val currentContext = context
    if (currentContext is AppCompatActivity && currentContext.isFinishing) return
    val oldUrl = getTag(R.id.tag_image)
    if (oldUrl is Int && oldUrl == res) return
    setTag(R.id.tag_image, res)
    setImageResource(res)
}

// The call forms toast(context, msg), load(imageView, x) and debugToast(context, msg).
@JvmName("toastIn")
fun toast(context: Context?, message: CharSequence?) = ToastUtils.showToast(context, message.toString())

/**
 * This shares the JVM name toastIn with the CharSequence overload, and the differing parameter
 * types keep the two signatures apart.
 */
@JvmName("toastIn")
fun toast(fragment: Fragment, message: String) = ToastUtils.showToast(fragment.context, message)

@JvmName("loadInto")
fun load(imageView: ImageView, url: String?) = imageView.load(url)

@JvmName("loadInto")
fun load(imageView: ImageView, resId: Int) = imageView.load(resId)

@JvmName("debugToastIn")
fun debugToast(context: Context, message: String) = context.debugToast(message)

// Intentionally does nothing.
@Suppress("NOTHING_TO_INLINE")
inline fun Context.debugToast(message: String) {
}

// Logging is disabled.
inline fun log(msg: String?) {
}

// Logging is disabled.
inline fun log(tag: String, msg: String?) {
}
