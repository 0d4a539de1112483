/*
 * Base for every activity that builds its screen from layoutId() and then calls initView().
 * Depending on needInit(), the content is placed inside activity_base, under an optional title
 * bar, or set directly as the whole screen with only a status bar style. ButterKnife binds after
 * either layout is set, so bound views exist when initView runs. getResources resets the
 * configuration to defaults on every call.
 */
package com.callano.lycx.base

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.callano.lycx.R

import qiu.niorgai.StatusBarCompat

/**
 * @Description: Activity基类
 */

abstract class BaseActivity : AppCompatActivity() {

    protected var titleBar: View? = null
    /**
     * Set only when needInit() is true and getBarLayout() is non-zero; reading these title views
     * otherwise throws UninitializedPropertyAccessException.
     */
    protected lateinit var tvTitle: TextView
    protected lateinit var tvTitleLeft: TextView
    protected lateinit var tvTitleRight: TextView
    protected lateinit var context: Context
    /**
     * Assigned only in the title-bar branch.
     */
    protected lateinit var vContent: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initBase must run first so the layout and ButterKnife bindings exist before the subclass
        // sets up its UI.
        initBase()
        initView(savedInstanceState)
    }

    private fun initBase(){
        context = this
        if (needInit()){ //需要显示标头栏
            // The theme has to be set before setContentView inflates any views, or it won't apply
            // to them.
            changeBarColor()
            setContentView(R.layout.activity_base)
            // A getBarLayout() of 0 means no title bar, leaving only the content frame.
            if (getBarLayout() != 0){
                // The parent is passed so the bar's layout params are resolved, but attachToRoot
                // is false, so it is added by hand on the next line.
                val view = layoutInflater.inflate(getBarLayout(), findViewById<LinearLayout>(R.id.layoutBar), false)
                findViewById<LinearLayout>(R.id.layoutBar).addView(view)
                titleBar = findViewById(R.id.titleBar)
                tvTitle = findViewById(R.id.tvTitle)
                tvTitleLeft = findViewById(R.id.tvTitleLeft)
                tvTitleRight = findViewById(R.id.tvTitleRight)
                tvTitleLeft.setOnClickListener { onBackPressed() }
            }
            // Inflated with a null parent, so the layout_ attributes on the content's root element
            // are ignored when it goes into layoutContent.
            vContent = layoutInflater.inflate(layoutId(), null, false)
            findViewById<FrameLayout>(R.id.layoutContent).addView(vContent)
        }else{ //不需要显示标头栏
            // Light status bar icons need API 23 (M), so older devices get the dark theme and the
            // light-bar flag cleared instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                setTheme(R.style.AppThemeBlack)
            }
            setContentView(layoutId())
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                StatusBarCompat.cancelLightStatusBar(this)
            }else{
                StatusBarCompat.changeToLightStatusBar(this)
            }
        }
        ButterKnife.bind(this, this)
        Log.d("activity", javaClass.name)
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = Configuration()
        configuration.setToDefaults()//设置默认
        // Applies a default Configuration on every call, so system settings such as font scale
        // don't reach this activity's resources.
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    fun isNeedOrientation(): Boolean {
        return true
    }


    /**
     * 在ButterKnife初始化之前调用
     */
    private fun changeBarColor(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            setTheme(R.style.AppThemeBlack)
            StatusBarCompat.cancelLightStatusBar(this)
        }else{
            setTheme(R.style.AppTheme)
            StatusBarCompat.changeToLightStatusBar(this)
        }
    }

    //是否需要显示标头视图
    open fun needInit(): Boolean {
        // Subclasses return false to skip the title bar and use their layout as the whole screen.
        return true
    }

    //获取标头视图布局
    open fun getBarLayout(): Int{
        // Default title bar; override with 0 to show no bar.
        return R.layout.layout_title_bar_white
    }

    /**
     * 获取视图layout
     */
    abstract fun layoutId(): Int

    /**
     * 初始化UI及数据
     */
    abstract fun initView(savedInstanceState: Bundle?)

}
