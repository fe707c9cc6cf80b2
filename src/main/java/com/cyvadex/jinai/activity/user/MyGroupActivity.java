/*
 * Hosts two MyGroupFragment tabs, chosen with a RadioGroup: private groups (argument 0) and public
 * groups (argument 1). Each fragment is created the first time its tab is selected and kept
 * afterwards. On each check change, one transaction hides every existing tab and then shows or
 * adds the chosen one, so switching back never recreates a fragment. The tags "private" and
 * "public" let initView pick up fragments that the FragmentManager restored.
 */
package com.cyvadex.jinai.activity.user;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseActivity;

public class MyGroupActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup mRadioGroup;
	private MyGroupFragment privateFragment;
	private MyGroupFragment publicFragment;
	private FragmentManager fragmentmanager;
	private FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygroup_layout);
		setLeftIvVisibility(View.VISIBLE);
		setTitle("我的群组");
		fragmentmanager = getSupportFragmentManager();
		initView();
	}

	private void initView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.mygroup_radiogroup);
		// The private tab is added and visible when the screen first opens; restored fragments are reused.
		privateFragment = (MyGroupFragment) fragmentmanager.findFragmentByTag("private");
		publicFragment = (MyGroupFragment) fragmentmanager.findFragmentByTag("public");
		if (privateFragment == null) {
			privateFragment = MyGroupFragment.newInstance(0);

			transaction = fragmentmanager.beginTransaction();
			transaction.add(R.id.frameLayout_container, privateFragment, "private");
			transaction.show(privateFragment);
			transaction.commit();
		}
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A new transaction is begun for each change, because a FragmentTransaction cannot be
		// committed twice.
		transaction = fragmentmanager.beginTransaction();
		hideFragments(transaction);
		switch (checkedId) {
		case R.id.mygroup_radio_private:
			if (privateFragment == null) {
				privateFragment = MyGroupFragment.newInstance(0);
				// A newly added fragment is visible without show(); only a fragment that already
				// existed needs show(), because hideFragments has just hidden it.
				transaction.add(R.id.frameLayout_container, privateFragment, "private");
			} else {
				transaction.show(privateFragment);
			}
			break;
		case R.id.mygroup_radio_public:
			if (publicFragment == null) {
				publicFragment = MyGroupFragment.newInstance(1);
				transaction.add(R.id.frameLayout_container, publicFragment, "public");
			} else {
				transaction.show(publicFragment);
			}
			break;
		default:
			break;
		}
		transaction.commit();

	}
	/**
	 * Hides whichever tabs exist so far; a tab that has never been selected is still null and is
	 * skipped.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (publicFragment != null) {
			transaction.hide(publicFragment);
		}
		if (privateFragment != null) {
			transaction.hide(privateFragment);
		}
	}
}
