/*
 * Clears DCMDINTERFACE.initem whenever the shop is dismissed, by the negative button or by a
 * cancel that onCancel routes into onClick, so shopDlg can open it again.
 */
package cn.mireza.chinamobile;

import android.content.DialogInterface;

class ShopCancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener{
    final ShopDialog outer;
    ShopCancelListener(ShopDialog shopDialog){
        outer = shopDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        DCMDINTERFACE.initem = false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
