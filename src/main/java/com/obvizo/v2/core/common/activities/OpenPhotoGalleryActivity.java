package com.obvizo.v2.core.common.activities;

import java.util.ArrayList;

/**
 * The pictures of a page's text over the whole screen, from the tapped one: the extras "itemList" (their urls),
 * "clickedIndex" and "sectionId".
 */
public class OpenPhotoGalleryActivity extends PhotoSlideshowActivity {

    @Override
    protected PhotoSlideshowInfos getPhotoSlideshowInfos() {
        ArrayList<String> urls = getIntent().getStringArrayListExtra("itemList");
        int index = getIntent().getIntExtra("clickedIndex", 0);
        return new PhotoSlideshowInfos(getIntent().getStringExtra("sectionId"), urls, urls.get(index));
    }
}
