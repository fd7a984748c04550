/*
 * A confirm callback that does nothing when the dialog is confirmed.
 */
package com.gm.grasp.pos.ui.home

import com.gm.grasp.pos.view.dialog.MessageDialog

class InitDialogConfirmCallback(): MessageDialog.ConfirmCallback {
    override fun onConfirm() {

    }

}
