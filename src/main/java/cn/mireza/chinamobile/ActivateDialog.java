/*
 * Runnable that checkGameActivated posts to the UI thread; it builds and shows the activation
 * prompt, wiring its two buttons to the confirm and cancel listeners.
 */
package cn.mireza.chinamobile;

import android.app.AlertDialog;

class ActivateDialog  implements Runnable{

    @Override
    public void run(){
        new AlertDialog.Builder(DCMDINTERFACE.context).setTitle("激活").setMessage("游戏需要激活，是否激活游戏？").setPositiveButton("确定",
                new ActivateConfirmListener(this)).setNegativeButton("取消",
                new ActivateCancelListener(this)).show();
    }

}
