/*
 * Request that takes, at construction, the Context getParamMap needs.
 */
package com.zenviza.game.common.networkv2;

import android.content.Context;

public class JRequestBuilderSingle extends JRequestSingle {

    public JRequestBuilderSingle(Context context) {

        setContext(context);

    }

}
