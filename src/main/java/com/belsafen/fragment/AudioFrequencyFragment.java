/*
 * Lists the media entries of one details JSON document and sends each tap either to the audio
 * playback screen or to a login or membership prompt. The JSON string comes in through the
 * constructor and is kept in the arguments Bundle. onCreateView reads it back, parses it with Gson
 * and copies msg.medias into the list behind the adapter. The child-click handler chooses what to
 * do from the item's is_try_mp3 flag and the stored uid and is_vip values. Playback receives the
 * tapped position as "id" and the whole raw JSON as "result".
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
import com.belsafen.LoginActivity;
import com.belsafen.R;
import com.belsafen.VipStatrueActivity;
import com.belsafen.activity.AudioPlaybackActivity;
import com.belsafen.adapter.AudioFrequencyAdapter;
import com.belsafen.bean.DetailsBean;
import com.belsafen.dialog.TipsDialog;
import com.belsafen.utils.SharedPrefrenceUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class AudioFrequencyFragment extends Fragment {
    private RecyclerView audio_frequency_recycle;
    /**
     * Copy of msg.medias in JSON order, so an adapter position is also the index sent to playback
     * as "id".
     */
    private List<DetailsBean.MsgBean.MediasBean> mediasBeanList;
    private AudioFrequencyAdapter audioFrequencyAdapter;
    private DetailsBean detailsBean;
    /**
     * Replaced by a new dialog on each tap that needs one; the button listeners dismiss whichever
     * dialog the field holds when they run.
     */
    private TipsDialog tipsDialog;
    private TextView manuscript_tv_content;
    private String result;
    @SuppressLint("ValidFragment")
    public AudioFrequencyFragment(String result) {
        this.result = result;
        Bundle args = new Bundle();
        args.putString("result", result);
        setArguments(args);

    }

    /**
     * Used when the system recreates the fragment; result is then restored from the arguments in
     * onCreateView.
     */
    public AudioFrequencyFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments win over the field. Precondition: result must parse to a DetailsBean with msg
        // and medias present, since the loop below dereferences both unchecked.
        if (getArguments() != null) {
            result = getArguments().getString("result");
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        View view = inflater.inflate(R.layout.fragment_audio_frequency, null);
        mediasBeanList = new ArrayList<>();
        mediasBeanList.clear();
        detailsBean = new Gson().fromJson(result,DetailsBean.class);
        for (int j = 0; j < detailsBean.getMsg().getMedias().size(); j++) {
            mediasBeanList.add(detailsBean.getMsg().getMedias().get(j));
        }
        audio_frequency_recycle = (RecyclerView) view.findViewById(R.id.audio_frequency_recycle);
        audio_frequency_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        audioFrequencyAdapter = new AudioFrequencyAdapter(mediasBeanList);
        audio_frequency_recycle.setAdapter(audioFrequencyAdapter);
        // The decision is made per tapped item. A flag other than 0 or 1 matches neither branch,
        // so the tap does nothing.
        audioFrequencyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Flag 1 starts playback with no login check. Both the VIP branch and the re-test
                // inside else open the same activity.
                if (mediasBeanList.get(position).getIs_try_mp3() == 1){
                    // Comparing from the literal keeps a null is_vip from throwing; only the exact
                    // text "1" counts as VIP.
                    if ("1".equals(SharedPrefrenceUtils.getIs_vip())){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), AudioPlaybackActivity.class);
                        intent.putExtra("id", position);
                        // The whole JSON is passed on rather than one item; concatenation turns a
                        // null result into the text "null".
                        intent.putExtra("result", "" + result);
                        startActivity(intent);
                    }

                    else {
                        if (mediasBeanList.get(position).getIs_try_mp3() == 1){
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), AudioPlaybackActivity.class);
                            intent.putExtra("id", position);
                            intent.putExtra("result", "" + result);
                            startActivity(intent);
                        }else  if (mediasBeanList.get(position).getIs_try_mp3() == 0){
                            tipsDialog = new TipsDialog(getActivity());
                            tipsDialog.show();
                            // Outside taps no longer close the dialog; its cancel and membership
                            // buttons dismiss it.
                            tipsDialog.setCanceledOnTouchOutside(false);
                            TextView Open_membership_tv = tipsDialog.findViewById(R.id.Open_membership_tv);
                            TextView sign_in_tv = tipsDialog.findViewById(R.id.sign_in_tv);
                            TextView cancel_tv = tipsDialog.findViewById(R.id.cancel_tv);

                            Open_membership_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Sends the stored name and the is_vip value, as text, to the
                                    // membership screen, then closes the prompt.
                                    startActivity(new Intent().setClass(getActivity(), VipStatrueActivity.class).putExtra("name", SharedPrefrenceUtils.getName()).putExtra("vip", "" + SharedPrefrenceUtils.getIs_vip()));
                                    tipsDialog.dismiss();
                                }
                            });
                            sign_in_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                            cancel_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    tipsDialog.dismiss();

                                }
                            });
                        }
                    }

                }else if (mediasBeanList.get(position).getIs_try_mp3() == 0){
                    // True when no user id is stored; null and empty are treated the same.
                    boolean uid = SharedPrefrenceUtils.getUid() == null || SharedPrefrenceUtils.getUid().equals("");
                    if (uid) {
                        startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                    } else if ("1".equals(SharedPrefrenceUtils.getIs_vip())){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), AudioPlaybackActivity.class);
                        intent.putExtra("id", position);
                        intent.putExtra("result", "" + result);
                        startActivity(intent);
                    }
                    else {
                        if (mediasBeanList.get(position).getIs_try_mp3() == 1){
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), AudioPlaybackActivity.class);
                            intent.putExtra("id", position);
                            intent.putExtra("result", "" + result);
                            startActivity(intent);
                        }else  if (mediasBeanList.get(position).getIs_try_mp3() == 0){
                            // Membership prompt for a logged-in non-VIP user. It is shown first,
                            // then its three buttons are looked up inside it.
                            tipsDialog = new TipsDialog(getActivity());
                            tipsDialog.show();
                            tipsDialog.setCanceledOnTouchOutside(false);
                            TextView Open_membership_tv = tipsDialog.findViewById(R.id.Open_membership_tv);
                            TextView sign_in_tv = tipsDialog.findViewById(R.id.sign_in_tv);
                            TextView cancel_tv = tipsDialog.findViewById(R.id.cancel_tv);
                            Open_membership_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent().setClass(getActivity(), VipStatrueActivity.class).putExtra("name", SharedPrefrenceUtils.getName()).putExtra("vip", SharedPrefrenceUtils.getIs_vip() + ""));
                                    tipsDialog.dismiss();

                                }
                            });
                            sign_in_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                            cancel_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    tipsDialog.dismiss();

                                }
                            });
                        }
                    }
                }

            }
        });
        return view;
    }

}
