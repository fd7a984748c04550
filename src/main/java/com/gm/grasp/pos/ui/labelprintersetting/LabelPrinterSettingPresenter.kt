/*
 * Presenter for the label printer screen, with no members beyond its contract.
 */
package com.gm.grasp.pos.ui.labelprintersetting

class LabelPrinterSettingPresenter : LabelPrinterSettingContract.Presenter
