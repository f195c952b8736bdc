/*
 * Runnable that useItem posts to the UI thread; it shows the revive offer with the current count,
 * confirm going to UseItemConfirmListener and decline or cancel to UseItemCancelListener.
 */
package cn.mireza.chinamobile;

import android.app.AlertDialog;

class UseItemDialog  implements Runnable{

    @Override
    public void run(){
        new AlertDialog.Builder(DCMDINTERFACE.context).setTitle("复活").setMessage("目前拥有"+DCMDINTERFACE.item+"个复活道具，是否使用？").setPositiveButton("是",
                new UseItemConfirmListener(this)).setNegativeButton("否",new UseItemCancelListener(this)).setOnCancelListener(new UseItemCancelListener(this)).show();
    }

}
