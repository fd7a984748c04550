/*
 * Implements the printer settings presenter interface with no fields or behavior.
 */
package com.gm.grasp.pos.ui.billprintersettings

class BillPrinterSettingsPresenter : BillPrinterSettingsContract.Presenter {

    constructor(){

    }

}
