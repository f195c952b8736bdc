/*
 * Ends useItem's wait when the revive offer is declined or cancelled by resetting itemState to 0;
 * john stays dead and the item count is unchanged.
 */
package cn.mireza.chinamobile;

import android.content.DialogInterface;

class UseItemCancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener{
    final UseItemDialog outer;
    UseItemCancelListener(UseItemDialog useItemDialog){
        outer = useItemDialog;
    }
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        DCMDINTERFACE.itemState = 0;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
