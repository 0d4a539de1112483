/*
 * Lets the user change their nickname. The box is prefilled from the shared UserInfo, and tapping
 * the modify button sends the typed name to the server. Only a successful response writes the name
 * into UserInfo, sets RESULT_OK and closes the screen.
 */
package com.callano.lycx.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.model.UserInfo
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.toast

import org.json.JSONObject

/**
 * 修改昵称界面
 */
class ModifyNicknameActivity : BaseActivity(), View.OnClickListener {
    
    companion object {

        fun newIntent(context: Context) : Intent{
            return Intent(context, ModifyNicknameActivity::class.java)
        }
    }

    override fun layoutId() = R.layout.activity_modify_nickname

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "修改昵称"
        findViewById<EditText>(R.id.etNickname).setText(UserInfo.getInstance().nickname)
        findViewById<TextView>(R.id.vModify).setOnClickListener(this)
    }

    /**
     * vModify is the only view registered with this listener, and the check keeps other clicks
     * from sending.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<TextView>(R.id.vModify)){
            modify()
        }
    }

    private fun modify() {
        // Captured before the request, so the success callback stores exactly the name that was
        // sent.
        val nickname = findViewById<EditText>(R.id.etNickname).text.toString()
                
        HttpHelper.modifyNickname(nickname, object : StringCallback(){
            // On failure the screen stays open and UserInfo keeps the old name.
            override fun onFail(code: Int, msg: String) {
                toast(msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                toast(msg)
                            
                //修改本地保存数据
                UserInfo.getInstance().nickname = nickname
                
                // RESULT_OK tells the caller that the nickname changed.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }
    
}
