/*
 * Opens the commerce search screen. It reads a keyword and a section id from the launching intent
 * and builds a search section fragment from them, marked as opened with a keyword. It then adds
 * that fragment to the layout container.
 */
package com.obvizo.v2.core.commerce_search;

import android.os.Bundle;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.commerce_search.fragments.CommerceSearchSectionFragment;
import com.obvizo.v2.core.common.activities.GBBaseActivity;

public class CommerceSearchActivity extends GBBaseActivity {

    /**
     * These are the intent extra keys.
     */
    private String KEYWORD = "keyword";
    private String SECTION_ID = "sectionId";
    private String IS_OPEN_WITH_KEYWORD = "isOpenWithKeyBoard";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.commerce_search_activity);

        String keyword = getIntent().getStringExtra(KEYWORD);
        String sectionId = getIntent().getStringExtra(SECTION_ID);
        // Either extra may be null if the intent lacks it, and -1 is passed as the middle
        // argument.
        CommerceSearchSectionFragment fragment = new CommerceSearchSectionFragment(sectionId, -1, keyword);
        fragment.isOpenWithKeyword = true;
		// After recreation the fragment manager restores the earlier fragment, so adding again
		// would stack a duplicate.
		if (savedInstanceState == null) {
			this.getSupportFragmentManager().beginTransaction()
			    .add(com.obvizo.v2.R.id.layout, fragment)
			    .commit();
		}
	}
}
