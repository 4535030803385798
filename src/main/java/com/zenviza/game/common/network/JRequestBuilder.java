/*
 * A JRequest that takes its context in the constructor, so getParamMap can fill device fields.
 */
package com.zenviza.game.common.network;

import android.content.Context;

public class JRequestBuilder extends JRequest{

    public JRequestBuilder(Context context){
        setContext(context);
    }
}
