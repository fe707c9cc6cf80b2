/*
 * Shows the search layout as a screen with no behaviour beyond the base activity.
 */
package com.cyvadex.jinai.activity.recommend;

import android.os.Bundle;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseActivity;

public class SearchActivity extends BaseActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
    }

}
