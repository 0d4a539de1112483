/*
 * Shows a bottom dialog where the user picks a time slot from either today's or tomorrow's list.
 * The lists and the first tab come in as fragment arguments. onViewCreated parses them, sets up
 * two tabs that swap which list is visible, and gives each list a click handler that records the
 * chosen slot in shared fields. OK turns that choice into a date from the device clock, passes the
 * day type, date, start and end to the callback, and closes. Setup only happens when arguments are
 * present, so instances should come from getInstance.
 */
package com.callano.lycx.weight

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callano.lycx.R
import com.callano.lycx.adapter.ChooseTimeAdapter
import com.callano.lycx.bean.TimeBean
import com.callano.lycx.util.TimeFormatUtil

import kotlinx.android.synthetic.main.dialog_choose_use_car_time.*

import java.util.Calendar

class ChooseUseCarTimeDialog : BottomDialog() {

    /**
     * May stay null, in which case OK only dismisses the dialog.
     */
    @JvmField
    var callback: Callback? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }
    /**
     * Both stay empty until a slot is tapped, so pressing OK first sends empty start and end
     * strings.
     */
    var startTime: String = ""
    var endTime: String = ""
    private var specId = ""
    private var selectedPeople: TextView? = null

    /**
     * The view is inflated without a parent and then reached through the synthetic view properties
     * in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_choose_use_car_time, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments no listener is wired, so neither the lists, OK nor close respond.
        if (arguments != null) {
            var today = arguments!!.getString("today") ?: ""
            var tomorrow = arguments!!.getString("tomorrow") ?: ""
            // "0" selects today, "1" selects tomorrow
            var type = arguments!!.getString("type") ?: "0"
            // The day of the slot tapped last, which may differ from the tab shown.
            var slotType = type

            val todayDataList: List<TimeBean.DataBean.DayTimeBean> =
                Gson().fromJson(today, object : TypeToken<List<TimeBean.DataBean.DayTimeBean>>() {}.type)
            val tomorrowDataList: List<TimeBean.DataBean.DayTimeBean> =
                Gson().fromJson(tomorrow, object : TypeToken<List<TimeBean.DataBean.DayTimeBean>>() {}.type)

            // Only today's list is checked here, because tomorrow's tab hides the empty view
            // whenever it is shown.
            if (todayDataList.isEmpty()) {
                vEmpty.visibility = View.VISIBLE
            }

            tvToday.setOnClickListener {
                type = "0"
                tvToday.setTextColor(Color.parseColor("#333333"))
                tvTomorrow.setTextColor(Color.parseColor("#666666"))
                tvTodayLine.visibility = View.VISIBLE
                recyclerViewToday.visibility = View.VISIBLE
                tvTomorrowLine.visibility = View.GONE
                recyclerViewTomorrow.visibility = View.GONE
                if (todayDataList.isEmpty()) {
                    vEmpty.visibility = View.VISIBLE
                } else {
                    vEmpty.visibility = View.GONE
                }
            }

            tvTomorrow.setOnClickListener {
                type = "1"
                tvToday.setTextColor(Color.parseColor("#666666"))
                tvTomorrow.setTextColor(Color.parseColor("#333333"))
                tvTomorrowLine.visibility = View.VISIBLE
                recyclerViewTomorrow.visibility = View.VISIBLE
                tvTodayLine.visibility = View.GONE
                recyclerViewToday.visibility = View.GONE
                vEmpty.visibility = View.GONE
            }
            // This reuses the tomorrow tab's listener to open on tomorrow. Any value other than
            // "1" leaves the layout's own starting tab state.
            if (type == "1") {
                tvTomorrow.performClick()
            }

            val adapterToday = ChooseTimeAdapter()
            adapterToday.setDataList(todayDataList)

            recyclerViewToday.addItemDecoration(SpaceItemDecoration(20, 20, 5))
            recyclerViewToday.layoutManager = LinearLayoutManager(requireContext())
            recyclerViewToday.adapter = adapterToday
            // Only one slot per list stays selected: the previous one is cleared before the tapped
            // one is marked. Both lists write the same startTime/endTime and slotType, so the last
            // slot tapped in either list wins.
            adapterToday.setOnItemClickListener { _, position ->
                slotType = "0"
                todayDataList.firstOrNull { it.isSelected }?.apply {
                    isSelected = false
                }
                // position indexes todayDataList directly, so the adapter must show this list in
                // the same order.
                todayDataList[position].apply {
                    startTime = start_time
                    endTime = end_time
                    isSelected = true
                }
                // Redraws every row so the old and new selection marks both update.
                adapterToday.notifyDataSetChanged()
            }

            val adapterTomorrow = ChooseTimeAdapter()
            adapterTomorrow.setDataList(tomorrowDataList)
            recyclerViewTomorrow.addItemDecoration(SpaceItemDecoration(20, 20, 5))
            recyclerViewTomorrow.layoutManager = LinearLayoutManager(requireContext())
            recyclerViewTomorrow.adapter = adapterTomorrow
            adapterTomorrow.setOnItemClickListener { _, position ->
                slotType = "1"
                tomorrowDataList.firstOrNull { it.isSelected }?.apply {
                    isSelected = false
                }
                // Tapping a tomorrow slot overwrites any today slot chosen earlier, and slotType
                // moves with it.
                tomorrowDataList[position].apply {
                    startTime = start_time
                    endTime = end_time
                    isSelected = true
                }
                adapterTomorrow.notifyDataSetChanged()
            }

            ok.setOnClickListener {

                // The date is taken from the clock when OK is pressed, one day ahead when the slot
                // came from the tomorrow list. It follows that list, not the tab last shown.
                val time = Calendar.getInstance()
                if (slotType == "1") {
                    time.add(Calendar.DATE, 1)
                }

                // How the date string looks is decided by TimeFormatUtil.dateFormat2.
                val format = TimeFormatUtil.dateFormat2(time.time)

                // Example: the dialog opens on today, the user taps a tomorrow slot, then switches
                // back to the today tab and presses OK. The callback gets type "1", tomorrow's
                // date and that slot's times.
                callback?.onChoose(
                    slotType,
                    format,
                    startTime,
                    endTime
                )
                this.dismiss()
            }
            vClose.setOnClickListener { this.dismiss() }
        }

    }

    companion object {
        /**
         * The two list strings must be JSON arrays of DayTimeBean, because onViewCreated parses
         * them with Gson.
         */
        @JvmStatic
        fun getInstance(today: String, tomorrow: String, type: String): ChooseUseCarTimeDialog {
            return ChooseUseCarTimeDialog().apply {
                arguments = Bundle().apply {
                    putString("today", today)
                    putString("tomorrow", tomorrow)
                    putString("type", type)
                }
            }
        }
    }

    /**
     * onChoose receives the day type ("0" or "1"), the formatted date and the raw start_time and
     * end_time of the slot.
     */
    interface Callback {
        fun onChoose(type: String, date: String, start: String, end: String)
    }
}
