/*
 * An activity that sets no layout and adds nothing to the default creation.
 */
package com.zenviza.game.social;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SocialActivityMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
