/*
 * Binds a sectioned list of MySection entries. Header rows show the section title and register
 * four views as child-click targets, and content rows show the Video fields. A content row picks
 * one of two image views by category name: with a category it shows list_img and the category
 * text, and without one it shows list_imgs and relabels the author line.
 */
package com.belsafen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.sc.MySection;
import com.belsafen.sc.Video;
import com.belsafen.utils.GlideLoadUtil;

import java.util.List;

public class SectionAdapter extends BaseSectionQuickAdapter<MySection, BaseViewHolder> {

    public SectionAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MySection item) {
        helper.setText(R.id.title_had, item.header);
        helper.addOnClickListener(R.id.title_had);
        helper.addOnClickListener(R.id.kb);
        helper.addOnClickListener(R.id.xian);
        helper.addOnClickListener(R.id.ll);

    }

    @Override
    protected void convert(BaseViewHolder helper, MySection item) {
        final Video vm = item.t;
        helper.setText(R.id.list_name, vm.getName());
        helper.setText(R.id.list_desc, vm.getDocer());
        helper.setText(R.id.list_author, "作者:" + vm.getAuthor());
        helper.setText(R.id.list_unscramble, vm.getUnscramble());
        ImageView list_img = helper.getView(R.id.list_img);
        ImageView list_imgs = helper.getView(R.id.list_imgs);

        // getCate_name() must be non-null; for example, a video with category "" hides
        // list_cate_name, shows list_imgs with the thumbnail and overwrites the author line set
        // above with a different prefix.
        if (!vm.getCate_name().equals("")){
            helper.setText(R.id.list_cate_name, vm.getCate_name());
            helper.getView(R.id.list_cate_name).setVisibility(View.VISIBLE);
            list_img.setVisibility(View.VISIBLE);
            list_imgs.setVisibility(View.GONE);
        }else {
            /*视频百科隐藏视频分类   改为解读**/

            helper.getView(R.id.list_cate_name).setVisibility(View.GONE);
            helper.setText(R.id.list_author, "解读:" + vm.getAuthor());
            list_img.setVisibility(View.GONE);
            list_imgs.setVisibility(View.VISIBLE);


            GlideLoadUtil glideLoadUtil = new GlideLoadUtil();
            glideLoadUtil.loadIImage(vm.getImg(), list_imgs);

        }

        // getPosition() counts header rows too, so the separator is hidden only for rows at
        // positions 3 and 6 of the whole list and shown again on all others, which recycled rows
        // need.
        if (helper.getPosition() == 3) {
            helper.getView(R.id.list_line).setVisibility(View.GONE);
        } else if (helper.getPosition() == 6) {
            helper.getView(R.id.list_line).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.list_line).setVisibility(View.VISIBLE);
        }

        // Runs for every content row, so list_img gets the thumbnail even while it is hidden.
        GlideLoadUtil glideLoadUtil = new GlideLoadUtil();
        glideLoadUtil.loadIImage(vm.getImg(), list_img);

    }

    /**
     * Changes v's margins only when its layout params support margins and otherwise does nothing;
     * requestLayout makes the new margins take effect.
     */
    public void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}
