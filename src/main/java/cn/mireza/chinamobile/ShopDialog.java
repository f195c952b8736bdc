/*
 * Runnable that shopDlg posts to the UI thread; it shows the shop list, whose first entry reports
 * the item count at build time, with ShopItemListener on the entries and ShopCancelListener on the
 * button and on cancel.
 */
package cn.mireza.chinamobile;

import android.app.AlertDialog;

class ShopDialog  implements Runnable{

    @Override
    public void run(){
        new AlertDialog.Builder(DCMDINTERFACE.context)
                .setTitle("商城")
                .setItems(new String[]{"你目前拥有"+DCMDINTERFACE.item+"个复活道具,可以原地复活并恢复70%的血量","购买1个复活道具","购买3个复活道具","购买6个复活道具","购买10个复活道具","购买25个复活道具"},
                        new ShopItemListener(this)
                                )
                .setNegativeButton("取消", new ShopCancelListener(this)).setOnCancelListener(new ShopCancelListener(this)).show();
    }

}
