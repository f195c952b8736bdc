package cn.mireza.chinamobile;

import android.content.DialogInterface;

class ShopCancelListener implements DialogInterface.OnClickListener{
    final ShopDialog outer;
    ShopCancelListener(ShopDialog t){
        outer = t;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        DCMDINTERFACE.initem = false;
    }
}
