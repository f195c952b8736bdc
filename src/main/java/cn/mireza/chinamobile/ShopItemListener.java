/*
 * Turns a shop list choice into a purchase: positions 1 to 5 start billing for codes 002 to 006,
 * which payCallback turns into 1, 3, 6, 10 or 25 items, while position 0 only closes the list.
 */
package cn.mireza.chinamobile;

import android.content.DialogInterface;

class ShopItemListener implements DialogInterface.OnClickListener{
    final ShopDialog outer;
    ShopItemListener(ShopDialog shopDialog){
        outer = shopDialog;
    }
    @Override
    public void onClick(DialogInterface dialog, int num) {

        // Cleared before the switch because any entry click closes the dialog, including the
        // text-only entry at position 0.
        DCMDINTERFACE.initem = false;

        // 第0项只是说明文字
        switch (num) {
            case 1:
                DCMDINTERFACE.buyItem("002");
                break;

            case 2:
                DCMDINTERFACE.buyItem("003");
                break;

            case 3:
                DCMDINTERFACE.buyItem("004");
                break;

            case 4:
                DCMDINTERFACE.buyItem("005");
                break;

            case 5:
                DCMDINTERFACE.buyItem("006");
                break;

            default:
                break;
        }
    }

}
