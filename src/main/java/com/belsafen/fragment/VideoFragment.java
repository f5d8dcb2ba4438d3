/*
 * Lists the media items from a JSON detail response and opens video playback for an item whose
 * child view is tapped. The JSON string is given to the one-argument constructor and also stored
 * in the fragment arguments, which onCreateView reads back, so a fragment rebuilt through the
 * no-argument constructor still has it. Playback opens for members, or for non-members when the
 * item's is_try_mp3 is 1; a value of 0 shows a tips dialog that can lead to the membership screen.
 */
package com.belsafen.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.belsafen.R;
import com.belsafen.VipStatrueActivity;
import com.belsafen.activity.VideoPlaybackActivity;
import com.belsafen.adapter.VideoAdapter;
import com.belsafen.bean.DetailsBean;
import com.belsafen.dialog.TipsDialog;
import com.belsafen.utils.SharedPrefrenceUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class VideoFragment extends Fragment {
    private DetailsBean detailsBean;
    private VideoAdapter videoAdapter;
    private List<DetailsBean.MsgBean.MediasBean> mediasBeanList;
    private RecyclerView audio_frequency_recycle;
    private TextView manuscript_tv_content;
    private String result;
    private TipsDialog tipsDialog;


    /**
     * Keeping the JSON in the arguments bundle as well as the field lets it survive the framework
     * recreating the fragment with the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public VideoFragment(String result) {
        this.result = result;
        Bundle args = new Bundle();
        args.putString("result", result);
        setArguments(args);
    }

    /**
     * Used on recreation; result then comes only from the arguments.
     */
    public VideoFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When arguments exist, their value overrides the field.
        if (getArguments() != null) {
            result = getArguments().getString("result");
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        View view = inflater.inflate(R.layout.fragment_video, null);

        mediasBeanList = new ArrayList<>();
        mediasBeanList.clear();

        // Parsing runs on every onCreateView, so each new view rebuilds the list from the same
        // string.
        detailsBean = new Gson().fromJson(result, DetailsBean.class);
        for (int i = 0; i < detailsBean.getMsg().getMedias().size(); i++) {
            mediasBeanList.add(detailsBean.getMsg().getMedias().get(i));
        }

        audio_frequency_recycle = view.findViewById(R.id.video_recycle);
        audio_frequency_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        videoAdapter = new VideoAdapter(mediasBeanList);
        audio_frequency_recycle.setAdapter(videoAdapter);
        // Uses the adapter's child-click callback; position selects both the entry in
        // mediasBeanList and the media in detailsBean, which hold the same items in the same
        // order.
        videoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Membership is stored as the string "1"; any other value, null included, takes
                // the non-member branch.
                if ("1".equals(SharedPrefrenceUtils.getIs_vip())) {//判断用户是否是会员
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), VideoPlaybackActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("id", detailsBean.getMsg().getMedias().get(position).getId());
                    intent.putExtra("result", "" + result);
                    startActivity(intent);
                } else {//非会员
                    if (mediasBeanList.get(position).getIs_try_mp3() == 1) {//判断该课程是否可试听
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), VideoPlaybackActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("id", detailsBean.getMsg().getMedias().get(position).getId());
                        intent.putExtra("result", "" + result);
                        startActivity(intent);
                    } else if (mediasBeanList.get(position).getIs_try_mp3() == 0) {
                        // A new dialog is created on each tap and assigned to the shared field,
                        // which the button handlers dismiss.
                        tipsDialog = new TipsDialog(getActivity());
                        tipsDialog.show();
                        // Touching outside does not close it; only the membership and cancel
                        // buttons dismiss it.
                        tipsDialog.setCanceledOnTouchOutside(false);
                        TextView open_membership = tipsDialog.findViewById(R.id.Open_membership_tv);
                        TextView sign_in_tv = tipsDialog.findViewById(R.id.sign_in_tv);
                        TextView cancel_tv = tipsDialog.findViewById(R.id.cancel_tv);
                        open_membership.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the stored name and the membership flag, as a string, to
                                // the membership screen before closing the dialog.
                                startActivity(new Intent().setClass(getActivity(), VipStatrueActivity.class)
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
        });
        return view;
    }


}
