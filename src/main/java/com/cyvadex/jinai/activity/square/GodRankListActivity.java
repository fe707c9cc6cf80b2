/*
 * Hosts two leaderboard fragments in one container, one per radio button, and switches between
 * them by hiding both and then showing or adding the chosen one. The intent extra "sex" (default
 * 1) picks the starting tab: 1 checks the left button and adds a list built with argument 1, and
 * any other value checks the right button and adds a list built with 0. Fragments are tagged
 * "women" and "man" and looked up by tag at creation, so ones the fragment manager has restored
 * are reused rather than added a second time.
 */
package com.cyvadex.jinai.activity.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseActivity;

/**
 * 排行榜 (女生榜和男生榜)
 *
 */

public class GodRankListActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private ImageButton ib_back; // 返回
	private RadioGroup mRadioGroup;
	private ImageButton ib_explain; // 排行榜规则说明
	private FragmentTransaction transaction;
	private FragmentManager fragmentmanager;
	private GodRankListFragment womenGodRankListFragment; // 女神榜
	private GodRankListFragment manGodRankListFragment; // 男神榜
	private Context mContext;
	/**
	 * Starting tab chosen from the intent: 1 for the left list, anything else for the right.
	 */
	private int sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadVisibility(View.GONE);
		setContentView(R.layout.square_godranklist_layout);
		mContext = this;
		fragmentmanager = getSupportFragmentManager();
		// With no "sex" extra the left list is shown.
		sex = getIntent().getIntExtra("sex", 1);
		initView();
		initListener();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.godranklist_ib_back);
		mRadioGroup = (RadioGroup) findViewById(R.id.godranklist_radiogroup);
		RadioButton left_button = ((RadioButton) findViewById(R.id.godranklist_radio_left));
		RadioButton right_button = ((RadioButton) findViewById(R.id.godranklist_radio_right));
		ib_explain = (ImageButton) findViewById(R.id.godranklist_ib_explain);
		// Either lookup returns null on a fresh start and a restored fragment after recreation.
		womenGodRankListFragment = (GodRankListFragment) fragmentmanager.findFragmentByTag("women");
		manGodRankListFragment = (GodRankListFragment) fragmentmanager.findFragmentByTag("man");
		if (sex == 1) {
			// This runs before initListener registers the listener, so checking the button here
			// does not reach onCheckedChanged; the starting fragment is therefore added directly
			// below.
			left_button.setChecked(true);
			// 默认显示女神榜
			if (womenGodRankListFragment == null) {
				womenGodRankListFragment = GodRankListFragment.newInstance(1);
				transaction = fragmentmanager.beginTransaction();
				transaction.add(R.id.frameLayout_container, womenGodRankListFragment, "women");
				// A fragment added in this transaction is already visible; show is kept so the
				// tab's state is explicit.
				transaction.show(womenGodRankListFragment);
				transaction.commit();
			}
		} else {
			right_button.setChecked(true);
			if (manGodRankListFragment == null) {
				manGodRankListFragment = GodRankListFragment.newInstance(0);
				transaction = fragmentmanager.beginTransaction();
				transaction.add(R.id.frameLayout_container, manGodRankListFragment, "man");
				transaction.show(manGodRankListFragment);
				transaction.commit();
			}
		}
	}

	/**
	 * 设置监听
	 */
	private void initListener() {
		ib_back.setOnClickListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
		ib_explain.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab change uses a new transaction, committed at the end of this method.
		transaction = fragmentmanager.beginTransaction();
		// Both existing lists are hidden first, so only the one chosen below ends up visible.
		hideFragments(transaction);
		switch (checkedId) {
		case R.id.godranklist_radio_left:
			/* 女神榜 */
			if (womenGodRankListFragment == null) {
				womenGodRankListFragment = GodRankListFragment.newInstance(1);
				// The other tab's list is created lazily on its first selection and reused on
				// later ones.
				transaction.add(R.id.frameLayout_container,
						womenGodRankListFragment, "women");
			} else {
				transaction.show(womenGodRankListFragment);
			}
			break;
		case R.id.godranklist_radio_right:
			/* 男神榜 */
			if (manGodRankListFragment == null) {
				manGodRankListFragment = GodRankListFragment.newInstance(0);
				transaction.add(R.id.frameLayout_container,
						manGodRankListFragment, "man");
			} else {
				transaction.show(manGodRankListFragment);
			}
			break;
		}
		// A checked id matching neither button commits a transaction that only hides.
		transaction.commit();
	}

	/**
	 * 隐藏fragment
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Null checks are needed because a tab's fragment does not exist until that tab is first
		// selected.
		if (manGodRankListFragment != null) {
			transaction.hide(manGodRankListFragment);
		}
		if (womenGodRankListFragment != null) {
			transaction.hide(womenGodRankListFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.godranklist_ib_back:
			finish();
			break;
		case R.id.godranklist_ib_explain: // 排行榜规则说明
			// Opens the ranking rules screen on top; this activity stays open underneath.
			Intent intent = new Intent(mContext, RankRuleActivity.class);
			startActivity(intent);
			break;
		}
	}
}
