/*
 * Shows a bottom sheet that lists riders loaded from HttpHelper.getRiderList and reports the rider
 * the user taps through Callback. getInstance puts the preselected name into the arguments.
 * onViewCreated reads that name and wires up the RecyclerView, the tap handling and the close
 * button. onResume reloads the list each time and flags the entry whose name matches. A tap moves
 * the single chosen flag and redraws the list. After 200 ms it reports the name and mobile, or two
 * empty strings when the tap cleared the choice, and then dismisses.
 */
package com.callano.lycx.weight

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callano.lycx.R
import com.callano.lycx.adapter.ChooseOtherPeopleAdapter
import com.callano.lycx.bean.OtherPeopleBean
import com.callano.lycx.listener.OnItemClickListener
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.util.toast
import kotlin.jvm.JvmStatic

/**
 * 选择同行人员dialog
 */
class ChooseOtherPeopleDialog : BottomDialog() {

    interface Callback {
        /**
         * 返回这人的名字和手机号
         */
        fun onChoose(name: String, mobile: String)
    }


    /**
     * Set up only inside the arguments block of onViewCreated, yet getData reads it from onResume.
     */
    private lateinit var adapter: ChooseOtherPeopleAdapter
    @JvmField
    var callback: Callback? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }
    /**
     * Name of the rider to show as already chosen; it stays empty when no name was passed.
     */
    private var name: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_choose_other_people, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All setup runs only when arguments exist, and getInstance always supplies them.
        arguments?.apply {
            name = getString("name") ?: ""
            adapter = ChooseOtherPeopleAdapter()
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext())
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // At most one item holds isChoose, so this finds the previous selection; it
                    // must be looked up before the tapped item is marked.
                    val choose = adapter.dataList.find {
                        it.isChoose
                    }
                    val newChosen = adapter.dataList[position]
                    newChosen.isChoose = true
                    // clicking the already chosen item clears the choice
                    choose?.isChoose = false
                    adapter.notifyDataSetChanged()
                    // The 200 ms delay keeps the sheet open so the redrawn selection is visible
                    // before the result is sent and the dialog dismisses.
                    requireView().findViewById<ImageView>(R.id.vClose).postDelayed({
                        // For example, with A chosen, tapping B gives onChoose(B's name, B's
                        // mobile), while tapping A again gives onChoose("", "").
                        if (newChosen.isChoose) {
                            callback?.onChoose(newChosen.name, newChosen.mobile)
                        } else {
                            callback?.onChoose("", "")
                        }
                        dismiss()
                    }, 200)
                }
            })
            view.findViewById<ImageView>(R.id.vClose).setOnClickListener {
                dismiss()
            }
        }
    }

    private fun getData() {
        HttpHelper.getRiderList(object : MyCallback<OtherPeopleBean>() {
            override fun onFail(msg: String) {
                // The message is compared exactly; only this "no data" text produces a list that
                // holds just the add-passenger entry with id "0", and any other failure shows a
                // toast.
                if (msg == "暂无数据") {
                    adapter.dataList = listOf(OtherPeopleBean.DataBean().apply {
                        this.name = "添加乘车人"
                        this.id = "0"
                    })
                } else {
                    this@ChooseOtherPeopleDialog.toast(msg)
                }
            }

            override fun onResponse(bean: OtherPeopleBean) {
                // Only the first rider whose name equals the passed name is flagged, and nothing
                // is flagged when no name matches.
                bean.data.find { it.name == name } ?.isChoose = true
                // The add-passenger entry with id "0" is appended last, so it follows the server's
                // riders.
                bean.data.add(OtherPeopleBean.DataBean().apply {
                    this.name = "添加乘车人"
                    this.id = "0"
                })
                adapter.dataList = bean.data
            }
        })
    }

    /**
     * Reloads on every resume, which replaces the adapter's list and recomputes the preselection
     * from name.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    companion object {
        @JvmStatic
        fun getInstance(name: String): ChooseOtherPeopleDialog {
            val f = ChooseOtherPeopleDialog()
            val args = Bundle().apply {
                putString("name", name)
            }
            f.arguments = args
            return f
        }
    }
}
