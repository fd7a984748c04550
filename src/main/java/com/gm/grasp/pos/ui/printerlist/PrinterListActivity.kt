/*
 * Shows the printers stored in the local database as a list and opens the kitchen printer settings
 * for a tapped row. The back button in the top bar closes the screen. A tap goes through only when
 * the current user's right list holds the printer-setting permission; otherwise a short toast is
 * shown.
 */
package com.gm.grasp.pos.ui.printerlist

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.PrinterListAdapter
import com.gm.grasp.pos.adapter.model.PrinterModel
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.ui.kitchensettings.KitchenPrinterSettingsActivity
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.ui.util.GraspDisplayHelper
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_printer_list.*

class PrinterListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the init calls, because mTopBar and rvPrinterList are
        // synthetic lookups into this content view.
        setContentView(R.layout.activity_printer_list)
        initTopBar()
        initRecyclerView()
    }

    private fun initTopBar() {
        mTopBar.setTitle("打印机")
        mTopBar.addLeftBackImageButton()?.setOnClickListener { finish() }
    }

    private fun initRecyclerView() {
        val adapter = PrinterListAdapter(this)
        rvPrinterList.adapter = adapter
        rvPrinterList.layoutManager = LinearLayoutManager(this)
        // Each row is separated by an 8dp divider in the bg_color_1 colour.
        rvPrinterList.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .size(GraspDisplayHelper.dp2px(this, 8))
                .color(ContextCompat.getColor(this, R.color.bg_color_1))
                .build())
        adapter.itemClickListener = object : PrinterListAdapter.ItemClickListener {
            override fun onClick(postion: Int, model: PrinterModel) {
                // DataManager.user is asserted non-null, so a tap throws if no user is set.
                if (!DataManager.user!!.rightList.contains(PosConstants.Auth.SET_PRINTER)) {
                    T.showShortToast(this@PrinterListActivity, "当前用户没有打印机设置权限")
                    return
                }
                KitchenPrinterSettingsActivity.startAction(this@PrinterListActivity, model.printId)
            }
        }
        // Rows are added only when the loaded list is non-empty, and each printerId is asserted
        // non-null.
        val printerList = DbHelper.loadDbPrinterList()
        if (!printerList.arrayIsEmpty()) {
            for (printer in printerList) {
                adapter.addData(PrinterModel(printer.printerId!!,
                        printer.code,
                        printer.name,
                        printer.type))
            }
        }
        // The adapter is refreshed once, after all rows are added, rather than once per row.
        adapter.notifyDataSetChanged()
    }
}
