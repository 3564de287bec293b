/*
 * Base for wrappers that build a CommonDialog in createDialog; show does nothing until a subclass
 * has set dialog.
 */
package com.dallevex.niko.livingroom.widget.dialog;

import android.content.Context;

import com.dallevex.niko.common.widget.CommonDialog;

public abstract class BaseLivingRoomDialog {

    Context mContext;

    CommonDialog dialog;

    public abstract BaseLivingRoomDialog createDialog();

    public void show(){
        if(dialog != null){
            dialog.show();
        }
    }

}
