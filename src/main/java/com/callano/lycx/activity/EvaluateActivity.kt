/*
 * Lets the user rate an order: it loads review labels from the server into a flexbox list whose
 * taps toggle selection, then on submit sends the star rating, the selected labels and optional
 * text. The label request runs asynchronously from initView, so commit can run before it finishes
 * and must check whether the adapter exists. The intent extras "type" and "arg" choose the
 * endpoint and the identifier key.
 */
package com.callano.lycx.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.callano.lycx.R
import com.callano.lycx.adapter.EvaluateLabelAdapter
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.bean.ReviewLabelBean
import com.callano.lycx.listener.OnItemClickListener
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.toast

import org.json.JSONObject

class EvaluateActivity : BaseActivity() {

    companion object {
        /**
         * A type of "2" later selects the picked-order endpoint with arg sent as picked_sn; any
         * other value uses the order endpoint with arg sent as order_id.
         */
        fun newIntent(context: Context, type: String, arg: String): Intent {
                    val intent = Intent()
                    intent.setClass(context, EvaluateActivity::class.java)
                    intent.putExtra("type",type)
                    intent.putExtra("arg",arg)
                    return intent
                }
    }

    /**
     * Assigned only when the label request succeeds, and read by commit to collect the selected
     * titles.
     */
    private lateinit var adapter: EvaluateLabelAdapter
    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "评价"
        findViewById<TextView>(R.id.vCommit).setOnClickListener {
            commit()
        }
        getLabel()
    }

    private fun getLabel() {
        HttpHelper.getReviewLabel(object : MyCallback<ReviewLabelBean>() {
            override fun onFail(msg: String) {
                toast(this@EvaluateActivity, msg)
            }

            override fun onResponse(bean: ReviewLabelBean) {
                adapter = EvaluateLabelAdapter().apply {
                    dataList = bean.data
                    setOnItemClickListener(object : OnItemClickListener {
                        override fun onItemClick(view: View?, i: Int) {
                            // Toggles the flag in place on the shared list, so commit later sees
                            // the current selection.
                            dataList[i].isSelected = !dataList[i].isSelected
                            notifyDataSetChanged()
                        }

                    })
                }
                findViewById<RecyclerView>(R.id.recyclerViewEvaluate).run {
                    layoutManager = FlexboxLayoutManager(this@EvaluateActivity)
                    // The qualified reference is needed because a bare adapter inside run would
                    // resolve to the RecyclerView's own property.
                    adapter = this@EvaluateActivity.adapter
                }
            }

        })
    }

    private fun commit() {


        val level = findViewById<RatingBar>(R.id.ratting).rating
        val content = findViewById<EditText>(R.id.etContent).text.toString()
        // A rating of 0 means no star was chosen, and no request is sent.
        if (level <= 0) {
            toast(this, "请评价星级")
            return
        }

        val type = intent.getStringExtra("type")
        val arg = intent.getStringExtra("arg")
        val url = if (type == "2") {
            "/api/cjorder/writeReview"
        } else {
            "/api/order/writeReview"
        }
        val labels = mutableListOf<String>()
        // The labels may not have loaded (the request failed or is still pending); then none is sent.
        if (::adapter.isInitialized) adapter.dataList.forEach {
            if (it.isSelected) {
                labels.add(it.title)
            }
        }
        // Example: 4 stars with labels A and B selected, empty text and type "2" gives levels
        // "4.0", label "A,B" and picked_sn set to arg, because Float.toString keeps the decimal.
        val params = mutableMapOf<String,String>()
            params["levels"] = level.toString()
        if (labels.isNotEmpty()) {
            params["label"] = labels.joinToString(separator = ",")
        }
        if (content.isNotEmpty()) {
            params["content"] = content
        }
        if(type == "2"){
            params["picked_sn"] = arg!!
        }else{
            params["order_id"] = arg!!
        }
        HttpHelper.addReview(
            url,
            params,
            object : StringCallback() {

                override fun onFail(code: Int, msg: String) {
                    toast(this@EvaluateActivity, msg)
                }

                // Success returns RESULT_OK to the caller and closes the screen; on failure the
                // screen stays open, so the user can submit again.
                override fun onResponse(json: JSONObject, msg: String) {
                    toast(this@EvaluateActivity, msg)
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
    }

    /**
     * This layout must provide vCommit, ratting, etContent and recyclerViewEvaluate, which the
     * methods above look up by id.
     */
    override fun layoutId(): Int = R.layout.activity_evaluate
}
