/*
 * A bottom dialog lets the user pick one of two ride types and, under type "1", a passenger count,
 * then passes both strings to the Callback. getInstance stores the starting type and count as
 * arguments. onViewCreated reads them, wires the buttons and shows the starting state by replaying
 * a tab click. The choice lives in local variables captured by the listeners, while selectedPeople
 * tracks the highlighted count button.
 */
package com.callano.lycx.weight

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.callano.lycx.R
import kotlin.jvm.JvmStatic

class ChooseUseCarTypeDialog : BottomDialog() {

    /**
     * The single count button now highlighted; null until select first runs, so the first call has
     * nothing to reset.
     */
    private var selectedPeople: TextView? = null
    private var specId: String = ""

    @JvmField
    var callback: Callback? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun interface Callback {
        fun onChoose(type: String, people: String)
    }

    companion object {
        @JvmStatic
        fun getInstance(type: String, takeNum: String): ChooseUseCarTypeDialog {
            val dialog =
                ChooseUseCarTypeDialog()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("takeNum", takeNum)
            dialog.arguments = bundle
            return dialog
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_choose_use_car_type, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arg = arguments
        if (arg != null) {
            // Missing arguments fall back to "1"; these locals are the live selection, changed by
            // the listeners and read when ok is tapped.
            var type = arg.getString("type") ?: "1"
            var people = arg.getString("takeNum") ?: "1"

            // Each tab handler sets the type, swaps tip text and colours, and shows its own
            // underline and panel while hiding the other's, so one panel is visible at a time.
            view.findViewById<TextView>(R.id.carpoolCar).setOnClickListener {
                type = "1"
                requireView().findViewById<TextView>(R.id.tip).text = "选择人数（乘车人数包括儿童、婴儿）"
                requireView().findViewById<TextView>(R.id.carpoolCar).setTextColor(Color.parseColor("#333333"))
                requireView().findViewById<TextView>(R.id.charteredCar).setTextColor(Color.parseColor("#666666"))
                requireView().findViewById<View>(R.id.carpoolCarLine).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.peopleLayout).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.charteredCarLine).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.carLayout).visibility = View.GONE
            }

            view.findViewById<TextView>(R.id.charteredCar).setOnClickListener {
                type = "2"
                requireView().findViewById<TextView>(R.id.tip).text = "选择车型（乘车人数包括儿童、婴儿）"
                requireView().findViewById<TextView>(R.id.carpoolCar).setTextColor(Color.parseColor("#666666"))
                requireView().findViewById<TextView>(R.id.charteredCar).setTextColor(Color.parseColor("#333333"))
                requireView().findViewById<View>(R.id.charteredCarLine).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.carLayout).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.carpoolCarLine).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.peopleLayout).visibility = View.GONE
            }

            // A count outside "1".."4" highlights nothing, yet is still returned unchanged if the
            // user confirms without tapping a count.
            when (people) {
                "1" -> {
                    select(view.findViewById(R.id.one))
                }
                "2" -> {
                    select(view.findViewById(R.id.two))
                }
                "3" -> {
                    select(view.findViewById(R.id.three))
                }
                "4" -> {
                    select(view.findViewById(R.id.four))
                }
            }

            // Any type other than "1", for example "3", takes the else branch, and that handler
            // then overwrites it with "2".
            if (type == "1") {
                requireView().findViewById<TextView>(R.id.carpoolCar).performClick()
            } else {
                requireView().findViewById<TextView>(R.id.charteredCar).performClick()
            }

            view.findViewById<TextView>(R.id.one).setOnClickListener {
                people = "1"
                select(requireView().findViewById(R.id.one))
            }
            view.findViewById<TextView>(R.id.two).setOnClickListener {
                people = "2"
                select(requireView().findViewById(R.id.two))
            }
            view.findViewById<TextView>(R.id.three).setOnClickListener {
                people = "3"
                select(requireView().findViewById(R.id.three))
            }
            view.findViewById<TextView>(R.id.four).setOnClickListener {
                people = "4"
                select(requireView().findViewById(R.id.four))
            }

            // Reports type and count as they stand, then closes; with no callback the choice is
            // dropped.
            view.findViewById<TextView>(R.id.ok).setOnClickListener {
                callback?.onChoose(type, people)
                dismiss()
            }

            view.findViewById<ImageView>(R.id.vClose).setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * Resets the previous button before styling the new one, keeping at most one highlighted;
     * picking the same button again leaves it highlighted.
     */
    private fun select(view: TextView) {
        selectedPeople?.setBackgroundResource(R.drawable.bg_out_gray_in_white_5dp)
        selectedPeople?.setTextColor(Color.parseColor("#333333"))
        view.setBackgroundResource(R.drawable.bg_blue_5dp_alpha_20)
        view.setTextColor(Color.parseColor("#4387FC"))
        selectedPeople = view
    }
}
