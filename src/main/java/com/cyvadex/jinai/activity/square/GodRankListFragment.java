/*
 * Hosts three ranking lists for one sex and switches between them with a radio group. Each list is
 * a child fragment tagged with its rank constant as a string. The popularity list is added when
 * the activity is created. A tab change hides every list that exists and then shows the chosen
 * one, creating it on first use. Hidden lists stay attached, so switching back keeps what they
 * already loaded.
 */
package com.cyvadex.jinai.activity.square;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.cyvadex.jinai.R;

/**
 * 女神榜/男神榜：人气榜、积分榜、礼物榜三个排行榜切换
 */
public class GodRankListFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

	private View rootView;
	/**
	 * Read from the fragment arguments and passed unchanged to every child list.
	 */
	private int sex;
	private FragmentManager fragmentManager;
	private GodRankListContentFragment popularityFragment; // 人气榜
	private GodRankListContentFragment pointFragment; // 积分榜
	private GodRankListContentFragment giftFragment; // 礼物榜

	/**
	 * @param sex 1 女神榜, 0 男神榜
	 */
	public static GodRankListFragment newInstance(int sex) {
		GodRankListFragment fragment = new GodRankListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("sex", sex);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.square_godranklist_man_layout, container, false);
		// newInstance always sets this argument, so getArguments is non-null for instances made
		// that way.
		sex = getArguments().getInt("sex");
		((RadioGroup) rootView.findViewById(R.id.godranklist_rank_radiogroup)).setOnCheckedChangeListener(this);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before any tab change, because onCheckedChanged uses this manager.
		fragmentManager = getChildFragmentManager();
		// After the activity is recreated, the child manager may already hold restored lists;
		// finding them by tag reuses them instead of adding duplicates to the container.
		popularityFragment = (GodRankListContentFragment) fragmentManager.findFragmentByTag(String.valueOf(GodRankListContentFragment.RANK_POPULARITY));
		pointFragment = (GodRankListContentFragment) fragmentManager.findFragmentByTag(String.valueOf(GodRankListContentFragment.RANK_POINT));
		giftFragment = (GodRankListContentFragment) fragmentManager.findFragmentByTag(String.valueOf(GodRankListContentFragment.RANK_GIFT));
		// 默认显示人气榜
		if (popularityFragment == null) {
			popularityFragment = GodRankListContentFragment.newInstance(GodRankListContentFragment.RANK_POPULARITY, sex);
			fragmentManager.beginTransaction().add(R.id.godranklist_rank_container, popularityFragment, String.valueOf(GodRankListContentFragment.RANK_POPULARITY)).commit();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Hiding and showing happen in one transaction, so only the chosen list is visible after
		// the commit.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (checkedId) {
		case R.id.godranklist_radio_popularity:
			// The returned fragment is stored back in the field, so a list created here is found
			// and hidden on the next switch.
			popularityFragment = showRank(transaction, popularityFragment, GodRankListContentFragment.RANK_POPULARITY);
			break;
		case R.id.godranklist_radio_point:
			pointFragment = showRank(transaction, pointFragment, GodRankListContentFragment.RANK_POINT);
			break;
		case R.id.godranklist_radio_gift:
			giftFragment = showRank(transaction, giftFragment, GodRankListContentFragment.RANK_GIFT);
			break;
		}
		transaction.commit();
	}

	/**
	 * 已加过的榜单直接显示，保留已加载的数据；没有的新建并加入
	 */
	private GodRankListContentFragment showRank(FragmentTransaction transaction,
			GodRankListContentFragment fragment, int flag) {
		// Uses the same string tag as onActivityCreated, so a later recreation can find this list
		// again.
		if (fragment == null) {
			fragment = GodRankListContentFragment.newInstance(flag, sex);
			transaction.add(R.id.godranklist_rank_container, fragment, String.valueOf(flag));
		} else {
			transaction.show(fragment);
		}
		return fragment;
	}

	/**
	 * Lists not yet created are null and skipped.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (popularityFragment != null) {
			transaction.hide(popularityFragment);
		}
		if (pointFragment != null) {
			transaction.hide(pointFragment);
		}
		if (giftFragment != null) {
			transaction.hide(giftFragment);
		}
	}
}
