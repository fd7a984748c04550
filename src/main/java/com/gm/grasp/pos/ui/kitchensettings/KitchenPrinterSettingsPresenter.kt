/*
 * A kitchen printer settings presenter with no members of its own.
 */
package com.gm.grasp.pos.ui.kitchensettings

class KitchenPrinterSettingsPresenter : KitchenPrinterSettingsContract.Presenter {
}
