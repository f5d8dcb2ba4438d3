/*
 * Section-list entry that is either a titled header row or a row holding one Video; only the
 * header constructor sets isMore.
 */
package com.belsafen.sc;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MySection extends SectionEntity<Video> {
    private boolean isMore;

    public MySection(boolean isHeader, String header, boolean isMore) {
        super(isHeader, header);
        this.isMore = isMore;
    }

    public MySection(Video t) {
        super(t);
    }
}
