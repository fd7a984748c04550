/*
 * Supplies a dialog cancel callback whose onCancel does nothing when invoked.
 */
package com.gm.grasp.pos.ui.psaddproduct

import com.gm.grasp.pos.view.dialog.MessageDialog

internal class CancelOrderRemindCallback : MessageDialog.CancelCallback {
    override fun onCancel() {

    }

}
