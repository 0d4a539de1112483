/*
 * Runs an address form in add, modify or pick-only mode, chosen by the action extra that newIntent
 * puts in. initView reads the id and action, loads the saved address through getData when
 * modifying, and lets the region field open RegionSelectActivity for a result. onActivityResult
 * writes the picked province, city and county back into that field. Save calls postData when id is
 * empty and modifyData otherwise; both check the same four fields in order, build a request map
 * and close on success.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView

import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.bean.AddressBean
import com.callano.lycx.bean.AddressDetailBean
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.DBCopyUtil
import com.callano.lycx.util.toast

import org.jetbrains.anko.internals.AnkoInternals
import org.json.JSONObject

class AddressDetailActivity : BaseActivity() {
    /**
     * Server id of the address; empty means a new address, and this decides which request save
     * sends.
     */
    private var id = ""

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newIntent(context: Context, action: String, id: String = ""): Intent {
            val intent = Intent()
            intent.setClass(context, AddressDetailActivity::class.java)
            intent.putExtra("action", action)
            intent.putExtra("id", id)
            return intent
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_address_detail
    }

    /**
     * Last region parts picked; they are set together in onActivityResult and joined there into
     * the region text.
     */
    private var provinceName = ""
    private var cityName = ""
    private var countyName = ""

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "新增地址"
        id = intent.getStringExtra("id")
        // Any action other than these three leaves the form blank with save visible, as for add.
        when (intent.getStringExtra("action")) {
            "add" -> {
            }
            "modify" -> {
                getData()
            }
            "select" -> {
                val vSave = findViewById<TextView>(R.id.vSave)
                // In pick-only mode save is hidden, so neither postData nor modifyData can run
                // from this screen.
                vSave.visibility = View.GONE
            }
        }
        // Runs on every start, before the region picker can be opened from the field below.
        DBCopyUtil.copyDataBaseFromAssets(this, "region.db")
        findViewById<TextView>(R.id.tvRegion).setOnClickListener {
            // Request code 33333 must match the check in onActivityResult, or the picked region is
            // never shown.
            AnkoInternals.internalStartActivityForResult(
                this@AddressDetailActivity,
                RegionSelectActivity::class.java
                , 33333
                , arrayOf()
            )
        }
        findViewById<TextView>(R.id.vSave).setOnClickListener {
            if (id.isEmpty()) {
                postData()
            } else {
                modifyData()
            }
        }
    }

    private fun setData(bean: AddressBean) {
        findViewById<EditText>(R.id.etName).setText(bean.name)
        findViewById<EditText>(R.id.etPhone).setText(bean.mobile)
        findViewById<EditText>(R.id.etAddress).setText(bean.address)
        findViewById<TextView>(R.id.tvRegion).text = bean.pcc
        // Only the exact string "1" turns the switch on; any other value, empty included, leaves
        // it off.
        findViewById<Switch>(R.id.vDefault).isChecked = bean.default_status == "1"
    }

    private fun getData() {
        HttpHelper.addressDetail(
            id,
            object : MyCallback<AddressDetailBean>() {
                // A failed load is shown, and the form stays as it was.
                override fun onFail(msg: String) {
                    toast(msg)
                }

                override fun onResponse(bean: AddressDetailBean) {
                    this@AddressDetailActivity.setData(bean.data)
                }

            }
        )
    }

    private fun postData() {
        val name = findViewById<EditText>(R.id.etName).text.toString()
        if (name.isNullOrEmpty()) {
            toast("请输入姓名")
            return
        }
        val phone = findViewById<EditText>(R.id.etPhone).text.toString()
        if (phone.isNullOrEmpty()) {
            toast("请输入电话")
            return
        }
        // The region text comes only from onActivityResult or setData, so it stays empty until a
        // region is picked or loaded.
        val region = findViewById<TextView>(R.id.tvRegion).text.toString()
        if (region.isNullOrEmpty()) {
            toast("请选择省市区")
            return
        }
        val address = findViewById<EditText>(R.id.etAddress).text.toString()
        if (address.isNullOrEmpty()) {
            toast("请填写详细地址")
            return
        }

        val map = linkedMapOf<String, Any>()
        if (id.isNotEmpty())
            map["address_id"] = id
        map["name"] = name
        map["mobile"] = phone
        // The space-joined region text becomes comma-joined, e.g. "A B C" is sent as "A,B,C";
        // every space is replaced, including any inside a part name.
        map["region"] = region.replace(" ", ",")
        map["address"] = address
        // The switch is sent as the number 1 or 0, while setData reads the stored status back as
        // the string "1".
        map["default_status"] = if (findViewById<Switch>(R.id.vDefault).isChecked) 1 else 0
        HttpHelper.postAddressDetail(
            map,
            object : StringCallback() {
                override fun onFail(code: Int, msg: String) {
                    toast(msg)
                }

                override fun onResponse(json: JSONObject, msg: String) {
                    toast(msg)
                    finish()
                }

            }
        )
    }

    private fun modifyData() {
        val name = findViewById<EditText>(R.id.etName).text.toString()
        if (name.isNullOrEmpty()) {
            toast("请输入姓名")
            return
        }
        val phone = findViewById<EditText>(R.id.etPhone).text.toString()
        if (phone.isNullOrEmpty()) {
            toast("请输入电话")
            return
        }
        val region = findViewById<TextView>(R.id.tvRegion).text.toString()
        if (region.isNullOrEmpty()) {
            toast("请选择省市区")
            return
        }
        val address = findViewById<EditText>(R.id.etAddress).text.toString()
        if (address.isNullOrEmpty()) {
            toast("请填写详细地址")
            return
        }

        val map = linkedMapOf<String, Any>()
        // The id is always sent here, since this path runs only when id is non-empty.
        map["address_id"] = id
        map["name"] = name
        map["mobile"] = phone
        map["region"] = region.replace(" ", ",")
        map["address"] = address
        map["default_status"] = if (findViewById<Switch>(R.id.vDefault).isChecked) 1 else 0
        HttpHelper.modifyAddress(
            map, object : StringCallback() {
                override fun onFail(code: Int, msg: String) {
                    toast(msg)
                }

                override fun onResponse(json: JSONObject, msg: String) {
                    toast(msg)
                    finish()
                }

            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 200 is accepted, not RESULT_OK (-1), so any other code, such as a
        // cancel, leaves the field as it was.
        if (requestCode == 33333 && resultCode == 200) {
            // data must be non-null on this path; !! throws otherwise.
            provinceName = data!!.getStringExtra("region_province")
            cityName = data.getStringExtra("region_city")
            countyName = data.getStringExtra("region_area")
            findViewById<TextView>(R.id.tvRegion).text =
                String.format("%s %s %s", provinceName, cityName, countyName)
        }
    }
}
