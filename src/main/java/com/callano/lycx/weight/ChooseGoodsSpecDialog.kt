/*
 * Shows a dialog for picking a goods spec and a quantity, then opens order submission for that one
 * item. getInstance puts four strings into the arguments, and onViewCreated reads them back: it
 * parses the goods JSON, the spec combinations and the spec detail groups, fills the header views
 * and binds a SpecAdapter. When the selection changes, the listener joins the selected ids into
 * specId and looks up the matching combination, then updates the header and stores that bean in
 * the buy button's tag. The buy click reads specId, the tag and the count field, checks each one,
 * then serializes goodsBean and starts CommitOrderActivity.
 */
package com.callano.lycx.weight

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callano.lycx.R
import com.callano.lycx.activity.LoginActivity
import com.callano.lycx.adapter.SpecAdapter
import com.callano.lycx.bean.GoodsBean
import com.callano.lycx.bean.SpecBean
import com.callano.lycx.bean.SpecDetailsBean
import com.callano.lycx.model.UserInfo
import com.callano.lycx.order.commit.CommitOrderActivity
import com.callano.lycx.util.load
import com.callano.lycx.util.toast
import java.lang.reflect.Type
import kotlin.properties.Delegates
import org.json.JSONArray
import org.json.JSONObject

/**
 * 商品规格选择对话框
 */
class ChooseGoodsSpecDialog : DialogFragment() {

    /**
     * Parsed from the "goods" argument; Delegates.notNull throws if it is read before that. The
     * buy click changes its spec, price and count fields before serializing it.
     */
    private var goodsBean: GoodsBean by Delegates.notNull()
    /**
     * Spec combinations parsed from "spec"; a selection matches one by its spec_id.
     */
    private val specList: ArrayList<SpecBean> = ArrayList()
    /**
     * Groups shown by the adapter. If it is empty, the buy click does not ask for a spec.
     */
    private val specDetailList: ArrayList<SpecDetailsBean> = ArrayList()
    /**
     * Holds the selected ids joined with "_", or is empty when nothing matched or the default was
     * chosen.
     */
    private var specId = ""

    init {
        // No title bar: DialogFragment requests it while setting the dialog up, before its content is set.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_choose_goods_spec, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, no views are filled and no click listeners are set.
        if (arguments != null) {

            val type = arguments!!.getString("type")
            // Type "2" hides the quantity row, but the buy click still checks and reads etCount.
            if (type == "2") {
                requireView().findViewById<LinearLayout>(R.id.layoutBuyNum).visibility = View.GONE
            }

            goodsBean = Gson().fromJson(arguments!!.getString("goods"), GoodsBean::class.java)

            load(requireView().findViewById(R.id.ivGoods), goodsBean.image)
            requireView().findViewById<TextView>(R.id.tvGoodsName).text = goodsBean.title
            requireView().findViewById<TextView>(R.id.tvGoodsPrice).text = goodsBean.priceText
            requireView().findViewById<TextView>(R.id.tvGoodsStock).text = String.format("库存%s件", goodsBean.stock)

            val specJson = arguments!!.getString("spec")
            // A missing or empty "spec" leaves specList empty, so no selection can match.
            if (!specJson.isNullOrEmpty()) {
                val specType: Type = object : TypeToken<List<SpecBean>>() {}.type
                val specs = Gson().fromJson<List<SpecBean>>(specJson, specType)
                specList.addAll(specs)
            }

            val specDetailJson = arguments!!.getString("specDetail")
            if (!specDetailJson.isNullOrEmpty()) {
                val specDetailType: Type = object : TypeToken<List<SpecDetailsBean>>() {}.type
                val sd = Gson().fromJson<List<SpecDetailsBean>>(specDetailJson, specDetailType)
                specDetailList.addAll(sd)
            } else {
                val s = SpecBean()
                s.id = "-1"
                s.spec_name = "默认规格"
                requireView().findViewById<TextView>(R.id.vBuy).tag = s
            }

            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(context)

            requireView().findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
            requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)

            val adapter = SpecAdapter()
            adapter.setDataList(specDetailList)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            adapter.setListener(object : SpecAdapter.SpecSelectListener {
                override fun onSpecSelected(list: List<String>) {
                    // The "-1" choice restores the goods' own image, price and stock and clears
                    // specId; the button's enabled state and tag stay as they were.
                    if (list.contains("-1")) {
                        specId = ""
                        load(requireView().findViewById(R.id.ivGoods), goodsBean.image)
                        requireView().findViewById<TextView>(R.id.tvGoodsPrice).text = goodsBean.priceText
                        requireView().findViewById<TextView>(R.id.tvGoodsStock).text = String.format("库存%s件", goodsBean.stock)
                    } else {
                        // Ids are joined in the order the adapter gives them; for example,
                        // ["12","34"] becomes "12_34", which must equal a spec_id exactly.
                        specId = list.joinToString("_")
                        // singleOrNull gives null when no spec matches or more than one does. In
                        // that case the image, price, stock and button tag are left unchanged, and
                        // specId is cleared, so buying asks for a spec again.
                        val bean = specList.singleOrNull { it.spec_id == specId }
                        if (bean != null) {
                            load(requireView().findViewById(R.id.ivGoods), bean.spec_image)
                            requireView().findViewById<TextView>(R.id.tvGoodsPrice).text =
                                String.format("￥%s", bean.price)
                            requireView().findViewById<TextView>(R.id.tvGoodsStock).text =
                                String.format("库存%s件", bean.stock)
                            // Stock must parse as an Int. With "0" or a negative value the button
                            // is disabled and shown grey.
                            if (Integer.parseInt(bean.stock) > 0) {
                                requireView().findViewById<TextView>(R.id.vBuy).isEnabled = true
                                requireView().findViewById<TextView>(R.id.vBuy).setBackgroundResource(R.drawable.bg_red_rectangle_22dp)
                            } else {
                                requireView().findViewById<TextView>(R.id.vBuy).isEnabled = false
                                requireView().findViewById<TextView>(R.id.vBuy).setBackgroundResource(R.drawable.bg_gray_rectangle_22dp)
                            }
                            // The buy click reads the spec name and price from this bean.
                            requireView().findViewById<TextView>(R.id.vBuy).tag = bean
                        } else {
                            specId = ""
                        }
                    }
                }
            })

            requireView().findViewById<ImageView>(R.id.vReduce).setOnClickListener {
                // Text that is not a number counts as 0, so nothing changes.
                var count = requireView().findViewById<EditText>(R.id.etCount).text.toString().toIntOrNull() ?: 0
                // Decrementing stops at 1; an emptied count stays empty.
                if (count > 1) {
                    count--
                    requireView().findViewById<EditText>(R.id.etCount).setText(count.toString())
                }
            }

            requireView().findViewById<ImageView>(R.id.vAdd).setOnClickListener {
                // An emptied count steps up from 0.
                val count = (requireView().findViewById<EditText>(R.id.etCount).text.toString().toIntOrNull() ?: 0) + 1
                requireView().findViewById<EditText>(R.id.etCount).setText(count.toString())
            }

            requireView().findViewById<TextView>(R.id.vBuy).setOnClickListener {
                // A user who is not logged in is sent to the login screen and the dialog stays
                // open.
                if (UserInfo.instance.token.isEmpty()) {
                    startActivity(LoginActivity.newIntent(it.context))
                    return@setOnClickListener
                }

                // When spec groups exist, a complete selection that matches a combination is
                // required.
                if (specDetailList.isNotEmpty() && specId.isEmpty()) {
                    context?.let { it1 ->
                        toast(it1, "请选择规格")
                    }
                    return@setOnClickListener
                }

                val count = requireView().findViewById<EditText>(R.id.etCount).text.toString()
                // An empty count, or one that reads as 0 (e.g. "00"), is rejected here.
                if ((count.toIntOrNull() ?: 0) < 1) {
                    context?.let { it1 ->
                        toast(it1, "数量不能为0")
                    }
                    return@setOnClickListener
                }

                // By this point the tag holds either the placeholder or the bean from the last
                // matched selection.
                val specBean = it.tag as SpecBean
                goodsBean.specId = specId
                goodsBean.specText = specBean.spec_name
                // The goods price is replaced only by a real spec's price; the placeholder keeps
                // the goods price.
                if (specId.isNotEmpty()) goodsBean.price = specBean.price
                // The raw text is stored, so "03" passes the check as 3 but is sent as "03".
                goodsBean.count = requireView().findViewById<EditText>(R.id.etCount).text.toString()
                val goods = JSONArray()
                // The order screen receives a one-element JSON array built from goodsBean's Gson
                // form.
                goods.put(JSONObject(Gson().toJson(goodsBean)))
                // The dialog is not dismissed here and stays behind the opened screen.
                startActivity(CommitOrderActivity.newIntent(requireContext(), goods.toString()))

            }
        }
    }

    /**
     * 适配 DialogFragment 在底部显示
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // After the superclass call, the dialog's window is given a transparent background, full
        // width with wrapped height, and bottom gravity. Each step is skipped if there is no
        // dialog or window.
        val dialog = dialog
        super.onActivityCreated(savedInstanceState)
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                window.setGravity(Gravity.BOTTOM)
            }
        }
    }


    companion object {

        @JvmStatic
        fun getInstance(type: String, goods: String, spec: String, specDetail: String): ChooseGoodsSpecDialog {
            // These keys must match the ones read in onViewCreated; the values are kept in the
            // arguments when the fragment is recreated.
            val f = ChooseGoodsSpecDialog()
            val args = Bundle()
            args.putString("type", type)
            args.putString("goods", goods)
            args.putString("spec", spec)
            args.putString("specDetail", specDetail)
            f.arguments = args
            return f
        }
    }
}
