/*
 * Drives the personal-center screen: it shows either the login prompt or the cached nickname, plus
 * a fixed list of twelve navigation entries that open other screens. Each entry carries a type
 * key, and onItemClick dispatches on that key rather than on the row position. Every onResume
 * calls getData. When no token is stored, getData resets the header and hides the list; otherwise
 * it fetches the profile, writes it into the shared UserInfo singleton and then refreshes the
 * header. Tapping the avatar or the name sends a logged-out user to login and a logged-in user to
 * the profile screen.
 */
package com.callano.lycx.fragment

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.callano.lycx.R
import com.callano.lycx.activity.ApplyRepairFactoryActivity
import com.callano.lycx.activity.BalanceActivity
import com.callano.lycx.activity.CouponActivity
import com.callano.lycx.activity.DriverItineraryCenterActivity
import com.callano.lycx.activity.LoginActivity
import com.callano.lycx.activity.MessageActivity
import com.callano.lycx.activity.MyBankCardActivity
import com.callano.lycx.activity.MyInfoActivity
import com.callano.lycx.activity.MyOrderActivity
import com.callano.lycx.activity.PassengerItineraryOrderActivity
import com.callano.lycx.activity.RealNameActivity
import com.callano.lycx.activity.SetupActivity
import com.callano.lycx.activity.SignActivity
import com.callano.lycx.adapter.MeNavAdapter
import com.callano.lycx.base.BaseFragment
import com.callano.lycx.bean.NavBean
import com.callano.lycx.bean.UserDataBean
import com.callano.lycx.listener.OnItemClickListener
import com.callano.lycx.model.UserInfo
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.util.Utils
import com.callano.lycx.util.load
import com.callano.lycx.util.toast
import com.callano.lycx.weight.TipDialog
import kotlinx.android.synthetic.main.fragment_me.*

class MeFragment : BaseFragment(), OnItemClickListener, View.OnClickListener {

    private lateinit var adapter: MeNavAdapter
    // Holds the navigation entries in display order; onItemClick reads this same list to resolve a
    // tapped position, so it must match what the adapter was given.
    private val navList = arrayListOf<NavBean>()

    // An empty token counts as logged out; the logged-in branch shows the nickname already cached
    // in UserInfo, which may be stale until the request in getData returns.
    override fun init() {
        //用户未登录
        if (UserInfo.getInstance().token.isEmpty()) {
            tvName.text = "登录/注册"
        } else {
            tvName.text = UserInfo.getInstance().nickname
            load(ivAvatar, R.mipmap.avatar)
        }
        // Both views route to onClick, which treats them the same way.
        avatar.setOnClickListener(this)
        tvName.setOnClickListener(this)
        initNav()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, so a login or a profile change made in another
        // activity shows up here without handling any activity result.
        getData()
    }

    private fun initNav() {
        // Clearing first keeps the list at twelve entries if this runs again on the same instance,
        // since the field outlives any single call.
        navList.clear()
        navList.add(NavBean("余额", "balance", R.mipmap.me_balance))
        navList.add(NavBean("乘车记录", "record", R.mipmap.me_record))
        navList.add(NavBean("优惠券", "coupon", R.mipmap.me_coupon))
        navList.add(NavBean("消息", "message", R.mipmap.me_message))
        navList.add(NavBean("实名认证", "realName", R.mipmap.me_real_name))
        navList.add(NavBean("每日签到", "sign", R.mipmap.me_sign))
        navList.add(NavBean("我的银行卡", "bankCard", R.mipmap.me_bank_card))
        navList.add(NavBean("我的行程", "itinerary", R.mipmap.me_itinerary))
        navList.add(NavBean("接单中心", "driverCenter", R.mipmap.me_driver_center))
        navList.add(NavBean("申请维修厂", "repairFactory", R.mipmap.me_repair_factory))
        navList.add(NavBean("联系客服", "service", R.mipmap.me_service))
        navList.add(NavBean("设置", "setting", R.mipmap.me_setting))
        adapter = MeNavAdapter()
        adapter.setDataList(navList)
        adapter.setOnItemClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
    }

    //点击导航栏
    override fun onItemClick(v: View, position: Int) {
        // Dispatches on the entry's type key, so reordering initNav does not change which screen a
        // key opens; e.g. position 0 holds "balance" and opens BalanceActivity, while position 10
        // holds "service" and opens the call dialog. A key with no branch does nothing.
        when (navList[position].type) {
            //设置
            "setting" -> {
                startActivity(SetupActivity.newIntent(requireContext()))
            }
            //余额
            "balance" -> {
                startActivity(BalanceActivity.newIntent(requireContext()))
            }
            //乘车记录
            "record" -> {
                startActivity(MyOrderActivity.newIntent(requireContext(), 0))
            }
            //优惠券
            "coupon" -> {
                startActivity(CouponActivity.newIntent(requireContext()))
            }
            //消息
            "message" -> {
                startActivity(MessageActivity.newIntent(requireContext()))
            }
            //实名认证
            "realName" -> {
                startActivity(RealNameActivity.newIntent(requireContext()))
            }
            //每日签到
            "sign" -> {
                startActivity(SignActivity.newIntent(requireContext()))
            }
            //我的银行卡
            "bankCard" -> {
                startActivity(MyBankCardActivity.newIntent(requireContext()))
            }
            //我的行程
            "itinerary" -> {
                startActivity(PassengerItineraryOrderActivity.newIntent(requireContext()))
            }
            //接单中心
            "driverCenter" -> {
                startActivity(DriverItineraryCenterActivity.newIntent(requireContext()))
            }
            //申请维修厂
            "repairFactory" -> {
                startActivity(ApplyRepairFactoryActivity.newIntent(requireContext()))
            }
            //联系客服
            "service" -> {
                val dialog = TipDialog.getInstance("确定拨打电话：13000000000吗？")
                // Without a fragment manager the dialog is never shown, and the tap has no effect.
                fragmentManager?.let {
                    dialog.setListener(it, "call", object : TipDialog.Callback {
                        override fun onOk() {
                            // Confirming dials the same number shown in the prompt and then closes
                            // the dialog; onCancel adds nothing of its own.
                            Utils.callPhone(mContext, "13000000000")
                            dialog.dismiss()
                        }

                        override fun onCancel() {
                        }
                    })
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v) {
            avatar, tvName -> {
                //未登录
                if (UserInfo.getInstance().token.isEmpty()) {
                    // The login screen is opened with request code 1, and the refreshed header
                    // comes from onResume calling getData once that screen returns.
                    startActivityForResult(LoginActivity.newIntent(requireContext()), 1)
                } else {
                    startActivity(MyInfoActivity.newIntent(requireContext()))
                }
            }
        }
    }

    //更新用户信息
    fun getData() {
        // On the logged-out path the header goes back to the default avatar and the login prompt,
        // and the navigation list is hidden; no request is sent.
        if (UserInfo.getInstance().token.isEmpty()) {
            load(ivAvatar, R.mipmap.default_avatar)
            tvName.text = "登录/注册"
            recyclerView.visibility = View.GONE
            return
        }
        recyclerView.visibility = View.VISIBLE
        // The request is asynchronous; a failure shows its message as a toast only while a context
        // is attached, and leaves UserInfo unchanged.
        HttpHelper.getUserData(object : MyCallback<UserDataBean>() {
            override fun onFail(msg: String) {
                context?.let { toast(it, msg) }
            }

            override fun onResponse(bean: UserDataBean) {
                // The cache is written before the view check, so other screens see the fresh
                // profile even if this one has already gone.
                UserInfo.getInstance().identity = bean.data.identity
                UserInfo.getInstance().nickname = bean.data.nickname
                UserInfo.getInstance().faceUrl = bean.data.header_img
                UserInfo.getInstance().phone = bean.data.mobile
                UserInfo.getInstance().money = bean.data.balance
                // Any identity other than "0" sets haveCar; e.g. "0" gives false and "2" gives
                // true.
                UserInfo.getInstance().haveCar = bean.data.identity != "0" //未认证车辆
                // A screen left before the answer keeps the cached profile but has no views.
                if (view == null) return
                load(ivAvatar, R.mipmap.avatar)
                tvName.text = bean.data.nickname
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getLayoutId(): Int = R.layout.fragment_me
}
