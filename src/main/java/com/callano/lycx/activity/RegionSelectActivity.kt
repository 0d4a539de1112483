package com.callano.lycx.activity

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.widget.ArrayAdapter

import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity

import kotlinx.android.synthetic.main.activity_region_select.*

/**
 * 选择地区: lists provinces, then the chosen province's cities, then that city's areas, from the
 * region.db that AddressDetailActivity copied. Picking an area returns result code 200 with the
 * three names.
 */
class RegionSelectActivity : BaseActivity() {

    private lateinit var db: SQLiteDatabase
    private lateinit var adapter: ArrayAdapter<String>
    // The rows now listed, and the province and city picked so far.
    private val ids = ArrayList<Long>()
    private val names = ArrayList<String>()
    private val chosen = ArrayList<String>()

    override fun layoutId() = R.layout.activity_region_select

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "选择地区"
        db = SQLiteDatabase.openDatabase(getDatabasePath("region.db").path, null, SQLiteDatabase.OPEN_READONLY)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, names)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            if (chosen.size == 2) {
                val data = Intent()
                data.putExtra("region_province", chosen[0])
                data.putExtra("region_city", chosen[1])
                data.putExtra("region_area", names[position])
                setResult(200, data)
                finish()
            } else {
                chosen.add(names[position])
                show(ids[position])
            }
        }
        // Provinces have parent 0.
        show(0)
    }

    private fun show(parentId: Long) {
        ids.clear()
        names.clear()
        db.rawQuery("SELECT id, name FROM region WHERE parent_id = ? ORDER BY id", arrayOf(parentId.toString())).use {
            while (it.moveToNext()) {
                ids.add(it.getLong(0))
                names.add(it.getString(1))
            }
        }
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        db.close()
        super.onDestroy()
    }
}
