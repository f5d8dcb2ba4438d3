/*
 * Shows a book's introduction and description, and opens WebViewActivity with an article page for
 * the book when the full-text area is tapped. The four values come either from the argument
 * constructor or from the arguments Bundle. onCreateView reads the Bundle first, so both ways of
 * creating the fragment end in the same fields.
 */
package com.belsafen.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsafen.R;
import com.belsafen.WebViewActivity;

public class ManuscriptFragment extends Fragment {
    private TextView manuscript_tv_content;
    private String book_intro;
    private LinearLayout full_ll;
    /**
     * Sent as the cid query value of the article link opened from the full-text area.
     */
    private int id;
    private String title;
    private String desc;
    private TextView desc_tv_content;

    /**
     * Values passed here are also kept as arguments, so a fragment the system recreates through the
     * empty constructor reads them back in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public ManuscriptFragment(String book_intro, String desc, String title, int id) {
        this.book_intro = book_intro;
        this.desc = desc;
        this.title = title;
        this.id = id;
        Bundle args = new Bundle();
        args.putString("book_intro", book_intro);
        args.putString("desc", desc);
        args.putString("title", title);
        args.putInt("id", id);
        setArguments(args);
    }

    /**
     * Used when the system recreates the fragment; the fields then get their values only from the
     * saved arguments.
     */
    public ManuscriptFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments override the constructor fields. If there are none, the fields keep the
        // constructor values, or null and 0 after the empty constructor.
        if (getArguments() != null) {
            book_intro = getArguments().getString("book_intro");
            desc = getArguments().getString("desc");
            title = getArguments().getString("title");
            id = getArguments().getInt("id");
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        View view = inflater.inflate(R.layout.fragment_manuscript, null);
        manuscript_tv_content = (TextView) view.findViewById(R.id.manuscript_tv_content);
        manuscript_tv_content.setText(book_intro);

        desc_tv_content = (TextView) view.findViewById(R.id.desc_tv_content);
        desc_tv_content.setText(desc);
        full_ll = (LinearLayout) view.findViewById(R.id.full_ll);
        full_ll.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        // The link is built at tap time from the current id. For example, id 7
                        // makes the link end in cid=7.
                        intent.putExtra("link", "http://s.app-host.example/hgzh/article.html?type=book&cid=" + id);
                        // Concatenating with "" turns a null title into the text "null" rather
                        // than a null extra.
                        intent.putExtra("title", "" + title);
                        startActivity(intent);
                    }
                }
        );

        return view;
    }

}
