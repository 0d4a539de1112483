/*
 * Shows web content in a WebView, either by loading a URL or, when a "data" extra is given, by
 * loading that string as HTML or by fetching HTML from the server for the keys "policy" and
 * "protocol". initView reads the extras written by newIntent and configures the WebView settings.
 * It then picks the load path and installs a chrome client, a client that stops links without an
 * http or https scheme, and a JavaScript bridge named "jsObj". For uploads, the chrome client
 * stores a pending callback in one of two fields and launches an image picker, and
 * onActivityResult later answers that callback. The back key steps through WebView history before
 * closing the activity.
 */
package com.callano.lycx.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.event.JumpEvent
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.Utils
import com.callano.lycx.util.toast
import kotlinx.android.synthetic.main.activity_web.*
import kotlin.properties.Delegates
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class WebActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun newIntent(context: Context, title: String, url: String, data: String = ""): Intent {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("data", data)
            intent.putExtra("title", title)
            intent.putExtra("action", "")
            return intent
        }
    }

    /**
     * Set once in initView from the "url" extra; reading it before then throws.
     */
    private var url by Delegates.notNull<String>()
    /**
     * Pending callback from the older file-chooser path, holding a single Uri; it is set to null
     * after a successful pick is delivered.
     */
    var mUploadMessage: ValueCallback<Uri>? = null
    /**
     * Pending callback from onShowFileChooser, which expects an array of Uri.
     */
    var mUploadMessageForAndroid5: ValueCallback<Array<Uri>>? = null
    /**
     * Request codes that onActivityResult uses to decide which of the two pending callbacks a
     * result belongs to.
     */
    val FILE_CHOOSER_RESULT_CODE = 45
    val FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 55

    override fun initView(savedInstanceState: Bundle?) {
        url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        // An empty title hides the whole title bar instead of showing it blank.
        if (title.isEmpty()) {
            titleBar?.visibility = View.GONE
        } else {
            tvTitle.text = title
        }

        webView.settings.run {
            // LOAD_NO_CACHE makes every load go to the network instead of reusing cached
            // responses.
            cacheMode = WebSettings.LOAD_NO_CACHE
            setAppCacheEnabled(true)
            allowFileAccess = true;
            javaScriptEnabled = true
            //设置JS可以直接打开窗口，如window.open()，默认为false
            javaScriptCanOpenWindowsAutomatically = true
            //是否可以访问本地文件
            allowFileAccess = true
            domStorageEnabled = true
            databaseEnabled = true
            builtInZoomControls = false //隐藏缩放按钮
            setSupportZoom(false) //禁止缩放
        }
        // A missing data extra is treated as empty, so the plain URL load follows.
        val data = intent.getStringExtra("data") ?: ""
        // Wide viewport and overview mode scale a full web page to the screen width; for HTML
        // strings both are turned off so the content keeps its own scale.
        if (data.isEmpty()) {
            webView.settings.run {
                useWideViewPort = true
                loadWithOverviewMode = true
            }
            webView.loadUrl(url)
        } else {
            webView.settings.run {
                useWideViewPort = false
                loadWithOverviewMode = false
            }
            // The two keys fetch HTML asynchronously, so the WebView stays blank until the
            // response arrives; any other string is itself loaded as HTML.
            when(data) {
                "policy" -> {
                    getPolicy()
                }
                "protocol" -> {
                    getProtocol()
                }
                else -> {
                    webView.loadData(data, "text/html; charset=UTF-8", null)
                }
            }
        }
        webView.webChromeClient = MyChromeClient()
        //设置Web视图
        webView.webViewClient = object :WebViewClient(){
            //拦截 url 跳转,在里边添加点击链接跳转或者操作
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // A null URL is blocked by returning true.
                url ?: return true

                // 可以拦截url,实现根据自己的需求执行自己的代码
                if(!url.startsWith("http:") && !url.startsWith("https:")){
                    // Returning true cancels the navigation, so links with any other scheme do
                    // nothing; only http and https return false and load inside this WebView.
                    return true
                }
                return false
            }
        }
        // Page scripts call these as jsObj.name(). They run off the UI thread, so each one posts
        // its work to the WebView before touching the activity.
        webView.addJavascriptInterface(object {
            @JavascriptInterface
            fun jumpMine() {
                webView.post {
                    finish()
                }
            }

            @JavascriptInterface
            fun jumpLogin() {
                webView.post {
                    startActivity(LoginActivity.newIntent(this@WebActivity))
                }
            }

            @JavascriptInterface
            fun call() {
                webView.post {
                    // Passes a fixed number to Utils.callPhone.
                    Utils.callPhone(this@WebActivity, "05550100123")
                }
            }

            @JavascriptInterface
            fun jumpShop() {
                webView.post {
                    // Navigates nowhere itself; it posts JumpEvent("shop") for whatever subscriber
                    // handles it.
                    EventBus.getDefault().post(JumpEvent("shop"))
                }
            }
        }, "jsObj")
    }

    override fun layoutId(): Int {
        return R.layout.activity_web
    }

    private fun getProtocol() {
        // On success the server's "content" field is loaded as HTML; an empty or missing field
        // leaves the page as it is, and a failure only shows the message as a toast.
        HttpHelper.protocol(object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                toast(msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                val content = json.optString("content")
                if (content.isNotEmpty()) {
                    webView.loadData(content, "text/html; charset=UTF-8", null)
                }
            }

        })
    }

    private fun getPolicy() {
        // Same handling as getProtocol, applied to the policy request.
        HttpHelper.policy(object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                toast(msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                val content = json.optString("content")
                if (content.isNotEmpty()) {
                    webView.loadData(content, "text/html; charset=UTF-8", null)
                }
            }

        })
    }

    override fun onBackPressed() {
        // Goes back one page in WebView history when one exists; only with no history does the
        // activity close.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun openFileChooserImpl(uploadMsg: ValueCallback<Uri>){
        // Stored so onActivityResult can answer the callback once the picker returns; only images
        // are offered.
        mUploadMessage=uploadMsg;
        val i = Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);//打开文件选择器
    }

    private fun openFileChooserImplForAndroid5(filePathCallback: ValueCallback<Array<Uri>>){
        mUploadMessageForAndroid5=filePathCallback
        val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        // Wrapping the content intent in ACTION_CHOOSER makes the system show a chooser with this
        // title.
        val chooserIntent = Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

        startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
    }

    inner class MyChromeClient : WebChromeClient() {
        protected val mFullscreenContainer by Delegates.notNull<FrameLayout>()
        private var mCustomView: View? = null
        private var mCustomViewCallback: CustomViewCallback? = null
        private var mOriginalSystemUiVisibility: Int = 0

        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            return super.onJsAlert(view, url, message, result)
        }

        /**
         * The hidden method that WebView versions before Android 5, which lack onShowFileChooser,
         * call.
         */
        override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
            openFileChooserImpl(uploadMsg)
        }

        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            openFileChooserImplForAndroid5(filePathCallback)
            // Returning true tells the WebView the callback will be answered later through
            // onReceiveValue.
            return true
        }

        override fun onShowCustomView(paramView: View, paramCustomViewCallback: CustomViewCallback) {
            // The orientation is set before the check, so the branch that hides an already open
            // view still ends in portrait through onHideCustomView.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            if (mCustomView != null) {  //页面视频已打开的情况下，全屏无效
                onHideCustomView()
                return
            }
            mCustomView = paramView

            // Saved so onHideCustomView can restore the system UI flags when fullscreen ends.
            mOriginalSystemUiVisibility = window.decorView.systemUiVisibility

            mCustomViewCallback = paramCustomViewCallback;
            (window.decorView as FrameLayout).addView(mCustomView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The video view now covers the whole decor view, and the status bar is hidden.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }

        override fun onHideCustomView() {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            // 隐藏自定义视图
            val decor = window.decorView as FrameLayout
            decor.removeView(mCustomView)
            mCustomView = null

            window.decorView.systemUiVisibility = mOriginalSystemUiVisibility

            // Tells the WebView that fullscreen has ended so it can return the video to the page;
            // clearing the field stops a later hide from notifying again.
            mCustomViewCallback?.onCustomViewHidden()
            mCustomViewCallback = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK answers a callback with a picked file (none when no intent came back);
        // any other result goes to the else branch below.
        if(resultCode== Activity.RESULT_OK){
            if(requestCode==FILE_CHOOSER_RESULT_CODE){
                val cb= mUploadMessage?:return
                // data?.data may be null, and it is passed on as is.
                cb.onReceiveValue(data?.data)
                mUploadMessage=null;
            }else if(requestCode== FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5){
                val cb= mUploadMessageForAndroid5?:return
                val uri=data?.data
                if(uri!=null){
                    cb.onReceiveValue(arrayOf(uri));
                }else{
                    // An OK result without a URI still gets an empty array, not null.
                    cb.onReceiveValue(arrayOf());
                }
                mUploadMessageForAndroid5=null;
            }
        }else{
            // On a cancelled or failed pick, each pending callback receives null.
            mUploadMessage?.onReceiveValue(null)
            mUploadMessageForAndroid5?.onReceiveValue(null)
        }
    }
}
