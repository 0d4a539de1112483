/*
 * Shows a two-level picker in a drop-down PopupWindow: a left list of categories and a right list
 * of the chosen category's content. Picking a category with no content, or any right-hand entry,
 * reports the left and right positions and the entry's id and title to the Listener. It then
 * closes the popup, which also fires onDismiss. The data setters fill the lists before showing,
 * and choiceFlag decides whether setDataList reloads them.
 */
package com.callano.lycx.weight

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.callano.lycx.R
import com.callano.lycx.adapter.CategoryAdapter
import com.callano.lycx.adapter.ContentAdapter
import com.callano.lycx.bean.CategoryBean

import kotlin.properties.Delegates

class StoreOptionDialog(context: Context) {
    private var selectedLeft = 0
    /**
     * -1 means no right-hand entry was chosen, as when the category has no content.
     */
    private var selectedRight = -1
    /**
     * This starts at 0 while setDataList defaults to 1, so the first default call always loads the
     * lists.
     */
    private var choiceFlag = 0

    private var mPopupWindow: PopupWindow by Delegates.notNull()
    private var resultList: MutableList<CategoryBean> = mutableListOf()
    private lateinit var leftAdapter: CategoryAdapter
    private lateinit var rightAdapter: ContentAdapter
    private var listener: Listener? = null
    private var choiceMax = 4

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_store_option, null)


        mPopupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isTouchable = true
            isOutsideTouchable = false
            setBackgroundDrawable(null)
        }
        view.isFocusable = true // 这个很重要
        view.isFocusableInTouchMode = false

        leftAdapter = CategoryAdapter().apply {
            setOnItemClickListener { v, position -> leftItemClick(v, position) }
        }
        view.findViewById<RecyclerView>(R.id.leftRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = leftAdapter
        }

        rightAdapter = ContentAdapter().apply {
            setOnItemClickListener { v, position -> rightItemClick(v, position) }
        }
        view.findViewById<RecyclerView>(R.id.rightRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = rightAdapter
        }

        // This fires however the popup closes, including after both item clicks, so onDismiss
        // comes after onChoiceComplete.
        mPopupWindow.setOnDismissListener {
            listener?.onDismiss()
        }
    }

    private fun leftItemClick(view: View, position: Int) {
        selectedLeft = position
        leftAdapter.selectView(position)
        val current = leftAdapter.dataList[position]
        // A category without content completes the choice at once with right = -1. Otherwise the
        // right list is replaced with its content and the popup stays open.
        if (current.content.isEmpty()) {
            selectedRight = -1
            listener?.onChoiceComplete(selectedLeft, selectedRight, current.id, current.title)
            dismiss()
            return
        }
        rightAdapter.setFinalDataList(current.content)
    }

    private fun rightItemClick(view: View, position: Int) {
        selectedRight = position
        rightAdapter.selectView(position)
        val current = rightAdapter.dataList[position]
        listener?.onChoiceComplete(selectedLeft, selectedRight, current.id, current.title)
        mPopupWindow.dismiss()
    }


    fun setDataList(list: List<CategoryBean>, left: Int, choiceFlag: Int = 1) {

        selectedLeft = left
        // The lists reload only when the flag changes. Calling (list, 2) and then (list, 3) with
        // the default flag loads once and marks list[2]; the second call only moves selectedLeft
        // to 3. left must be a valid index into list.
        if (this.choiceFlag != choiceFlag) {
            list[left].isSelect = true
            leftAdapter.setDataList(list)
            rightAdapter.setDataList(list[left].content)
        }
        this.choiceFlag = choiceFlag
    }


    fun setFinalDataList(list: List<CategoryBean>) {
        // The lists load only while the left list is still empty, marking the first category. The
        // list passed in must not be empty.
        if (leftAdapter.dataList.isEmpty()) {
            list[0].isSelect = true
            leftAdapter.setFinalDataList(list)
            rightAdapter.setFinalDataList(list[0].content)
        }
    }


    fun showAtLocation(view: View) {
        mPopupWindow.showAsDropDown(view)
    }


    fun setListener(listener: Listener) {
        this.listener = listener
    }


    fun dismiss() {
        mPopupWindow.dismiss()
    }


    interface Listener {
        fun onChoiceComplete(left: Int, right: Int, id: String, name: String)
        fun onDismiss()
    }
}
