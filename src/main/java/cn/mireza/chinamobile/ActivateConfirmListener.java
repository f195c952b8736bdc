/*
 * Handles the positive button of the activation prompt by starting billing for code "001", whose
 * successful result sets DCMDINTERFACE.activated through payCallback.
 */
package cn.mireza.chinamobile;

import android.content.DialogInterface;

class ActivateConfirmListener implements DialogInterface.OnClickListener{
    final ActivateDialog outer;
    ActivateConfirmListener(ActivateDialog activateDialog){
        outer = activateDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        DCMDINTERFACE.buyItem("001");
    }
}
