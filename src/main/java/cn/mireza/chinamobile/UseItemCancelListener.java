package cn.mireza.chinamobile;

import android.content.DialogInterface;

class UseItemCancelListener implements DialogInterface.OnClickListener{
    final UseItemDialog outer;
    UseItemCancelListener(UseItemDialog t){
        outer = t;
    }
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        DCMDINTERFACE.itemState = 0;
    }
}
