/*
 * Shows the saved playlist, either course media or stories depending on the stored isCourse flag,
 * and opens the matching player when a row's child view is clicked. The list comes from a JSON
 * string kept in PreferenceUtil, parsed with Gson and rebuilt by setData on creation and on every
 * resume. For course media the outcome depends on the item's trial flag, the stored user id and
 * the stored VIP flag: trial items play, other items send signed-out users to login, play for VIP
 * users, and otherwise show a dialog that leads to the membership screen. An empty saved string
 * hides the list and shows a placeholder instead.
 */
package com.belsafen.modular.playlist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belsafen.LoginActivity;
import com.belsafen.R;
import com.belsafen.VipStatrueActivity;
import com.belsafen.activity.AudioPlayStoryActivity;
import com.belsafen.activity.AudioPlaybackActivity;
import com.belsafen.bean.DetailsBean;
import com.belsafen.bean.StoryBean;
import com.belsafen.dialog.TipsDialog;
import com.belsafen.modular.playlist.adapter.PlayListAdapter;
import com.belsafen.modular.playlist.adapter.PlayListStoryAdapter;
import com.belsafen.utils.PreferenceUtil;
import com.belsafen.utils.SharedPrefrenceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PlayListActivity extends AppCompatActivity {
    private ImageView play_list_return_iv;
    private RecyclerView play_list_recycler;
    private PlayListAdapter playListAdapter;
    private PlayListStoryAdapter playListStoryAdapter;
    /**
     * Course playlist parsed from result; its medias are copied into mediasBeanList.
     */
    private DetailsBean detailsBean;
    /**
     * Course rows in adapter order; the click handler indexes into it by position.
     */
    private List<DetailsBean.MsgBean.MediasBean> mediasBeanList;
    /**
     * Story rows; their ids are passed to the story player.
     */
    private List<StoryBean.MsgBean.StorysBean> list;
    /**
     * Raw course playlist JSON as saved; also passed unchanged to AudioPlaybackActivity so the
     * player gets the whole list.
     */
    private String result;
    /**
     * Raw story playlist JSON as saved.
     */
    private String mDatas;
    private LinearLayout picture_ll;
    /**
     * Dialog most recently shown for a locked item; its own buttons dismiss it through this field.
     */
    private TipsDialog tipsDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list);
        this.setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list on every resume, so a playlist saved while this screen was hidden
        // shows on return; on first start it runs right after onCreate's call.
        this.setData();
    }

    /**
     * Looks up the views, wires the back button and installs a fresh adapter on each call; the
     * isCourse flag picks between the course list and the story list.
     */
    public void setData() {
        play_list_return_iv = (ImageView) this.findViewById(R.id.play_list_return_iv);
        play_list_return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        play_list_recycler = (RecyclerView) this.findViewById(R.id.play_list_recycler);
        play_list_recycler.setLayoutManager(new LinearLayoutManager(this));
        picture_ll = (LinearLayout) this.findViewById(R.id.picture_ll);

        if (PreferenceUtil.getBoolean("isCourse")) {
            // A new list on each call, so repeated resumes replace the rows rather than
            // duplicating them.
            mediasBeanList = new ArrayList<>();
            mediasBeanList.clear();
            // The course playlist is stored as one DetailsBean JSON string whose medias become the
            // rows.
            result = PreferenceUtil.getString("PLAYLIST");

            if (!result.equals("")) {
                Gson gson = new Gson();
                detailsBean = gson.fromJson(result, DetailsBean.class);
                for (int i = 0; i < detailsBean.getMsg().getMedias().size(); i++) {
                    mediasBeanList.add(detailsBean.getMsg().getMedias().get(i));
                }
                play_list_recycler.setVisibility(View.VISIBLE);
                picture_ll.setVisibility(View.GONE);
            } else {
                play_list_recycler.setVisibility(View.GONE);
                picture_ll.setVisibility(View.VISIBLE);
            }

            // The adapter is built even when nothing was saved; its list is then empty and only
            // the placeholder is visible.
            playListAdapter = new PlayListAdapter(mediasBeanList);
            play_list_recycler.setAdapter(playListAdapter);
            playListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    //是否试听
                    if (mediasBeanList.get(position).getIs_try_mp3() == 1) {
                        // For a trial item both branches below open the player, so VIP status
                        // makes no difference here; items whose flag is neither 1 nor 0 do
                        // nothing.
                        if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                            Intent intent = new Intent();
                            intent.setClass(PlayListActivity.this, AudioPlaybackActivity.class);
                            // The player receives the row position under "id" together with the
                            // full playlist JSON, not the media's own id.
                            intent.putExtra("id", position);
                            intent.putExtra("result", "" + result);
                            startActivity(intent);
                        } else {
                            if (mediasBeanList.get(position).getIs_try_mp3() == 1) {
                                Intent intent = new Intent();
                                intent.setClass(PlayListActivity.this, AudioPlaybackActivity.class);
                                intent.putExtra("id", position);
                                intent.putExtra("result", "" + result);
                                startActivity(intent);
                            } else if (mediasBeanList.get(position).getIs_try_mp3() == 0) {
                                tipsDialog = new TipsDialog(PlayListActivity.this);
                                tipsDialog.show();
                                // Touching outside does not close the dialog; its buttons do.
                                tipsDialog.setCanceledOnTouchOutside(false);
                                TextView open_membership = tipsDialog.findViewById(R.id.Open_membership_tv);
                                TextView sign_in_tv = tipsDialog.findViewById(R.id.sign_in_tv);
                                TextView cancel_tv = tipsDialog.findViewById(R.id.cancel_tv);
                                open_membership.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the membership screen with the stored name and the
                                        // VIP flag as a string.
                                        startActivity(new Intent().setClass(PlayListActivity.this, VipStatrueActivity.class)
                                                .putExtra("name", SharedPrefrenceUtils.getName())
                                                .putExtra("vip", "" + SharedPrefrenceUtils.getIs_vip()));

                                        tipsDialog.dismiss();
                                    }
                                });

                                sign_in_tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                                cancel_tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tipsDialog.dismiss();
                                    }
                                });

                            }
                        }

                    } else if (mediasBeanList.get(position).getIs_try_mp3() == 0) {
                        // A non-trial item needs a signed-in user: a null or empty stored uid goes
                        // to login first.
                        boolean equals = "".equals(SharedPrefrenceUtils.getUid());
                        // Both tests are evaluated, since | does not short-circuit; the emptiness
                        // test above is written as "".equals so a null uid does not throw.
                        if ((SharedPrefrenceUtils.getUid() == null) | equals) {
                            startActivity(new Intent().setClass(PlayListActivity.this, LoginActivity.class));

                        } else {

                            // Signed-in VIP users can play any item.
                            if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {
                                Intent intent = new Intent();
                                intent.setClass(PlayListActivity.this, AudioPlaybackActivity.class);
                                intent.putExtra("id", position);
                                intent.putExtra("result", "" + result);
                                startActivity(intent);
                            } else {
                                if (mediasBeanList.get(position).getIs_try_mp3() == 1) {
                                    Intent intent = new Intent();
                                    intent.setClass(PlayListActivity.this, AudioPlaybackActivity.class);
                                    intent.putExtra("id", position);
                                    intent.putExtra("result", "" + result);
                                    startActivity(intent);
                                } else if (mediasBeanList.get(position).getIs_try_mp3() == 0) {
                                    // Signed-in users without VIP get the membership dialog, with
                                    // the same three buttons as above.
                                    tipsDialog = new TipsDialog(PlayListActivity.this);
                                    tipsDialog.show();
                                    tipsDialog.setCanceledOnTouchOutside(false);
                                    TextView open_membership = tipsDialog.findViewById(R.id.Open_membership_tv);
                                    TextView sign_in_tv = tipsDialog.findViewById(R.id.sign_in_tv);
                                    TextView cancel_tv = tipsDialog.findViewById(R.id.cancel_tv);
                                    open_membership.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent().setClass(PlayListActivity.this, VipStatrueActivity.class)
                                                    .putExtra("name", SharedPrefrenceUtils.getName())
                                                    .putExtra("vip", "" + SharedPrefrenceUtils.getIs_vip()));

                                            tipsDialog.dismiss();
                                        }
                                    });

                                    sign_in_tv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                                    cancel_tv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            tipsDialog.dismiss();
                                        }
                                    });

                                }
                            }
                        }
                    }
                }
            });


        } else {


            // Stories are saved as a bare JSON array, not wrapped like the course data.
            mDatas = PreferenceUtil.getString("PLAYLIST_STORY");
            if (!mDatas.equals("")) {
                Gson gson = new Gson();
                // The TypeToken carries the list's element type past erasure, so Gson builds
                // StorysBean objects rather than generic maps.
                Type listType = new TypeToken<List<StoryBean.MsgBean.StorysBean>>() {
                }.getType();
                // When the saved string is empty this is skipped, and list is reset to an empty
                // list instead.
                list = gson.fromJson(mDatas, listType);
                play_list_recycler.setVisibility(View.VISIBLE);
                picture_ll.setVisibility(View.GONE);

            } else {

                list = new ArrayList<>();
                play_list_recycler.setVisibility(View.GONE);
                picture_ll.setVisibility(View.VISIBLE);
            }


            // With an empty list the adapter shows no rows and the placeholder stays visible.
            playListStoryAdapter = new PlayListStoryAdapter(list);
            play_list_recycler.setAdapter(playListStoryAdapter);
            playListStoryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    Intent intent = new Intent();
                    intent.setClass(PlayListActivity.this, AudioPlayStoryActivity.class);
                    // The story player gets the row index as "p" and the story id as a string
                    // under "id".
                    intent.putExtra("p", i);
                    intent.putExtra("id", "" + list.get(i).getId());
                    startActivity(intent);

                }
            });
        }
    }
}
