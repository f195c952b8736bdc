/*
 * Spends one revive item: resets itemState so useItem's wait ends, clears john's death flag, sets
 * health to 80, decrements item and saves before a toast shows the new count.
 */
package cn.mireza.chinamobile;

import android.content.DialogInterface;
import android.widget.Toast;

class UseItemConfirmListener implements DialogInterface.OnClickListener{
    final UseItemDialog outer;
    UseItemConfirmListener(UseItemDialog useItemDialog){
        outer = useItemDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        DCMDINTERFACE.itemState = 0;
        DCMDINTERFACE.john.death = false;
        DCMDINTERFACE.john.health = 80;
        DCMDINTERFACE.item = DCMDINTERFACE.item - 1;
        DCMDINTERFACE.saveData();
        Toast.makeText(DCMDINTERFACE.context,"已恢复70%血量，剩余复活道具数量:"+DCMDINTERFACE.item+"个,按手机的返回按钮继续游戏。",Toast.LENGTH_SHORT).show();

    }
}
