/*
 * Shows an event page with a button that checks for a stored uid: an empty uid opens login, and
 * any other uid opens the VIP screen. The back image closes the page.
 */
package com.belsafen;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.StatusBarUtil;

public class HuoDonActivity extends AppCompatActivity {

    private TextView textView;
    private ImageView iv_fanhui;

    @Override
    protected void onCreate(@Nullable Bundle         savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huo_don_main);
        //沉浸式
        StatusBarUtil.StatusBarLightMode(this);
        textView = (TextView) findViewById(R.id.tv_cj);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored uid equal to the empty string means no user is signed in and routes to
                // LoginActivity; any other uid opens VipStatrueActivity.
                boolean equals = SharedPrefrenceUtils.getUid().equals("");
                if (SharedPrefrenceUtils.getUid()==null|equals )
                {
                    startActivity(new Intent().setClass(HuoDonActivity.this, LoginActivity.class));
                }
                else
                {
                    startActivity(new Intent(HuoDonActivity.this, VipStatrueActivity.class));
                }



            }
        });
        iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
