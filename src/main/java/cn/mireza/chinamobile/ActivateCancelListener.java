/*
 * Handles the negative button of the activation prompt; onClick does nothing, so the dialog simply
 * closes and the game stays unactivated.
 */
package cn.mireza.chinamobile;

import android.content.DialogInterface;

class ActivateCancelListener implements DialogInterface.OnClickListener{
    final ActivateDialog outer;
    ActivateCancelListener(ActivateDialog activateDialog){
        outer = activateDialog;
    }
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
