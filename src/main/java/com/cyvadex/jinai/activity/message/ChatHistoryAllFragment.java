/*
 * Hosts the single and group conversation lists as two child fragments in one container and
 * switches between them with a radio group, only ever showing or hiding them. onCreateView reuses
 * children found by tag in the child FragmentManager, or adds both with the group list hidden. It
 * then sets the radio state from which child is hidden. onRefresh forwards to each child whose
 * view exists.
 */
package com.cyvadex.jinai.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseFragment;

/**
 * 消息tab：单聊 / 群聊两个会话列表（切换显示），标题栏右边进入我的群组。
 * MainActivity和ContentFragment按tab标签找到它，有新消息时调用onRefresh
 */
public class ChatHistoryAllFragment extends BaseFragment {

	private static final String TAG_SINGLE = "chat_history_single";
	private static final String TAG_GROUP = "chat_history_group";

	private ChatHistorySingleFragment singleFragment;
	private ChatHistoryGroupFragment groupFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.main_message_all_fragment, container, false);

		// 切换tab回来时视图重建，两个列表已在子FragmentManager里，不再重复添加
		FragmentManager fm = getChildFragmentManager();
		singleFragment = (ChatHistorySingleFragment) fm.findFragmentByTag(TAG_SINGLE);
		groupFragment = (ChatHistoryGroupFragment) fm.findFragmentByTag(TAG_GROUP);
		boolean showGroup = false;
		// Only singleFragment is tested because the two are always added together. A hidden single
		// list means the group tab was the one last shown.
		if (singleFragment != null) {
			showGroup = singleFragment.isHidden();
		} else {
			singleFragment = new ChatHistorySingleFragment();
			groupFragment = new ChatHistoryGroupFragment();
			fm.beginTransaction()
					.add(R.id.frameLayout_container, singleFragment, TAG_SINGLE)
					.add(R.id.frameLayout_container, groupFragment, TAG_GROUP)
					.hide(groupFragment)
					.commit();
		}

		RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.message_all_radiogroup);
		// check runs before the listener is set, so restoring the tab commits no transaction and
		// triggers no refresh.
		radioGroup.check(showGroup ? R.id.message_all_radio_group : R.id.message_all_radio_single);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				if (checkedId == R.id.message_all_radio_single) {
					// show and hide keep both fragments and their views alive, unlike replace.
					transaction.show(singleFragment).hide(groupFragment);
				} else {
					transaction.show(groupFragment).hide(singleFragment);
				}
				transaction.commit();
				// Refreshing after the switch updates the list that has just become visible.
				onRefresh();
			}
		});

		// 我的群组
		rootView.findViewById(R.id.message_all_tv_group).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyGroupActivity.class);
				startActivity(intent);
			}
		});
		return rootView;
	}

	/**
	 * 重新读取会话列表（两个列表的视图已建好时）
	 */
	public void onRefresh() {
		// getView is null before a child's view is created or after it is destroyed, so the call
		// is skipped then.
		if (singleFragment != null && singleFragment.getView() != null) {
			singleFragment.onRefresh();
		}
		if (groupFragment != null && groupFragment.getView() != null) {
			groupFragment.onRefresh();
		}
	}
}
