/*
 * Shows the download list as one of two fragments in a single container, with a tab strip whose
 * background image marks the active tab. The launching intent picks the first fragment, taps on
 * the two tab views swap it, and a broadcast receiver switches to the completed tab when its
 * action arrives. Both fragment instances are built once in initView and reused by every replace.
 * The receiver is registered in initView and unregistered in onDestroy, so the two calls must stay
 * paired one to one.
 */
package com.belsafen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belsafen.fragment.XiZaiZhongFragment;
import com.belsafen.fragment.XiaZaiWanChengFragment;
import com.belsafen.service.XiaZaiRervice;
import com.belsafen.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 下载列表页
 */
public class XiaZaiLieBiaoActivity extends AppCompatActivity {

    private ImageView iv_Back;
    private FrameLayout frameLayout;
    private FragmentManager manager;
    //已完成
    private View view_wancheng;
    //未完成
    private View view_weiwancheng;
    private LinearLayout linearLayout;
    private XiaZaiWanChengFragment xiaZaiWanChengFragment;
    private XiZaiZhongFragment xiZaiZhongFragment;
    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics library can measure the time
        // this screen is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(xiaZaiRervice);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xia_zai_lie_biao);
        //设置状态栏
        StatusBarUtil.StatusBarLightMode(this);
        initView();
    }

    private void initView() {
        //返回按钮
        iv_Back= (ImageView) findViewById(R.id.xiazai_iv_back);
        iv_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //切换界面Fragment
        frameLayout= (FrameLayout) findViewById(R.id.fl_xiazia);
        //切换按钮切换效果
        view_wancheng=findViewById(R.id.xiazai_view_wancheng);
        view_weiwancheng=findViewById(R.id.xiazai_view_weiwancheng);
        //fragment
        xiaZaiWanChengFragment=new XiaZaiWanChengFragment();
        xiZaiZhongFragment=new XiZaiZhongFragment();
        //注册广播
        registerReceiver(xiaZaiRervice,new IntentFilter("xiazai"));
        //按钮背景
        linearLayout= (LinearLayout) findViewById(R.id.xiazai_ll);
        manager=getSupportFragmentManager();
        //显示什么页面
        if(getIntent().getStringExtra("type").equals("1")){
            //下载中
            manager.beginTransaction().add(R.id.fl_xiazia,xiZaiZhongFragment).commit();
            linearLayout.setBackgroundResource(R.mipmap.weiwancheng);
        }else {
            linearLayout.setBackgroundResource(R.mipmap.wancheng);
            //下载完成
            manager.beginTransaction().add(R.id.fl_xiazia,xiaZaiWanChengFragment).commit();
        }
        //未完成点击事件
        view_weiwancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout.setBackgroundResource(R.mipmap.weiwancheng);
                // Replacing with the same stored instance means switching tabs back and forth
                // never builds new fragment objects.
                manager.beginTransaction().replace(R.id.fl_xiazia,xiZaiZhongFragment).commit();
            }
        });
        //完成按钮点击事件
        view_wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout.setBackgroundResource(R.mipmap.wancheng);
                manager.beginTransaction().replace(R.id.fl_xiazia,xiaZaiWanChengFragment).commit();
            }
        });
    }
    /**
     * 下载完成后广播，刷新数据
     */
    private XiaZaiRervice xiaZaiRervice=new XiaZaiRervice(){
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            linearLayout.setBackgroundResource(R.mipmap.wancheng);
            // commitAllowingStateLoss is used because the broadcast can arrive after the activity
            // has saved its state, when a plain commit would throw.
            manager.beginTransaction().replace(R.id.fl_xiazia,xiaZaiWanChengFragment).commitAllowingStateLoss();
        }
    };

}
