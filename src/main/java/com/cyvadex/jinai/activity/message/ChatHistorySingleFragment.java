/*
 * Shows one-to-one chat conversations, newest first, in a swipeable list inside a pull-to-refresh
 * layout. loadConversationsWithRecentChat keeps conversations that have messages and are not
 * groups, then sorts them by last-message time. onRefresh runs on pull-down and on every onResume,
 * and refills the same conversationList the adapter was built from. Tapping a row opens
 * ChatActivity, and the swipe delete removes the conversation and its invite records. When there
 * are no conversations, the refresh layout is hidden and a placeholder image is put in
 * linear_content.
 */
package com.cyvadex.jinai.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.db.InviteMessgeDao;
import com.cyvadex.core.util.DensityUtil;
import com.cyvadex.core.util.NLog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.BaseFragment;
import com.cyvadex.jinai.activity.MainActivity;
import com.cyvadex.jinai.adpter.ChatHistoryAdapter;
import com.cyvadex.jinai.widget.SwipeListView;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class ChatHistorySingleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = "ChatHistorySingleFragment";

    public RelativeLayout errorItem;
    public TextView errorText;
    private ImageView iv_no_message;
    private LinearLayout linear_content;

    private ChatHistoryAdapter mAdapter;
    private View rootView;
    private Context mContext;


    private List<EMGroup> groups;
    private SwipeRefreshLayout mSwipeLayout;
    private SwipeListView mListView;

    /**
     * The same object is passed to the adapter's constructor, cleared and refilled by onRefresh,
     * and read by the delete handler to detect an empty list.
     */
    private List<EMConversation> conversationList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and setup run only on the first call, once per fragment instance. initData
        // must come before initView because the adapter is built from conversationList.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_message_single_fragment, null);
            mContext = getActivity();
            initData();
            initView();
            initListener();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;
    }

    public void initData() {
        conversationList = loadConversationsWithRecentChat();
    }

    private void initView() {
        errorItem = (RelativeLayout) rootView.findViewById(R.id.rl_error_item);
        errorText = (TextView) rootView.findViewById(R.id.tv_connect_errormsg);
        linear_content = (LinearLayout) rootView.findViewById(R.id.linear_content);

        mListView = (SwipeListView) rootView.findViewById(R.id.message_listView);
        mAdapter = new ChatHistoryAdapter(mContext, 1, conversationList);
        mListView.setAdapter(mAdapter);
        // The right view revealed by swiping is sized from 66 passed through DensityUtil.dip2px.
        mListView.setRightViewWidth(DensityUtil.dip2px(mContext, 66));

        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this); // 下拉刷新
        mSwipeLayout.setLoadNoFull(true);

        mSwipeLayout.setColor(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START); // 只能下拉刷新,不能上拉加载
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = (EMConversation) mAdapter.getItem(position);
                String username = conversation.getUserName();

                // A conversation named after the signed-in user only shows a toast. Names ending
                // in "admin" fall into the empty branch and open nothing.
                if (username.equals(((BaseApplication) getActivity().getApplication()).getUserName())) {
                    NToast.makeText(mContext, "不能和自己聊天", Toast.LENGTH_SHORT).show();
                } else {
                    // 进入聊天页面
                    if (conversation.getUserName().endsWith("admin")) {
                    } else {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        EMContact emContact = null;
                        // The first group whose id equals the conversation name makes this a group
                        // chat with chatType 2. With no match, emContact stays null and only
                        // userId is passed.
                        groups = EMGroupManager.getInstance().getAllGroups();
                        for (EMGroup group : groups) {
                            if (group.getGroupId().equals(username)) {
                                emContact = group;
                                break;
                            }
                        }
                        if (emContact != null && emContact instanceof EMGroup) {
                            // it is group chat
                            intent.putExtra("chatType", 2);
                            intent.putExtra("groupId", ((EMGroup) emContact).getGroupId());
                        } else {
                            // it is single chat
                            intent.putExtra("userId", username);
                        }
                        startActivity(intent);
                    }
                }
            }
        });


        mAdapter.setOnDeleteClickListener(new ChatHistoryAdapter.onDeleteClickListener() {
            @Override
            public void onDeleteClickListener(View v, int position) {
                // The conversation is removed from the chat manager, the invite records and the
                // adapter before MainActivity recounts unread messages, so the count reflects the
                // deletion. The cast requires the host activity to be a MainActivity.
                EMConversation tobeDeleteCons = (EMConversation) mAdapter.getItem(position);
                // 删除此会话
                EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(), true);
                InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
                inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());

                mAdapter.remove(tobeDeleteCons);
                mAdapter.notifyDataSetChanged();
                // 更新消息未读数
                ((MainActivity) getActivity()).updateUnreadLabel();

                // At zero rows, a new placeholder image filling linear_content replaces the hidden
                // refresh layout. onRefresh removes it once conversations return.
                if (conversationList.size() == 0) {
                    mSwipeLayout.setVisibility(View.GONE);
                    iv_no_message = new ImageView(mContext);
                    iv_no_message.setImageResource(R.drawable.no_new_message);
                    iv_no_message.setScaleType(ImageView.ScaleType.CENTER);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    linear_content.addView(iv_no_message, lp);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clearing and refilling, rather than reassigning, keeps the reference that the adapter
        // and the delete handler use.
        conversationList.clear();
        conversationList.addAll(loadConversationsWithRecentChat());

        if (conversationList != null && conversationList.size() > 0) {
            if (mSwipeLayout.isRefreshing()) {
                mSwipeLayout.setRefreshing(false);
            }

            // A GONE refresh layout means the placeholder is showing, so the placeholder is
            // removed before the list is shown again.
            if (mSwipeLayout.getVisibility() == View.GONE) {
                linear_content.removeView(iv_no_message);
                mSwipeLayout.setVisibility(View.VISIBLE);
            }

            mAdapter.setConversationList(conversationList);
            mAdapter.notifyDataSetChanged();
        } else {
            mSwipeLayout.setVisibility(View.GONE);
            // 移除之前添加的空消息图片，避免重复添加
            linear_content.removeView(iv_no_message);
            // A new placeholder is created on each empty refresh and iv_no_message is updated to
            // it, so the next removeView targets the one on screen.
            iv_no_message = new ImageView(mContext);
            iv_no_message.setImageResource(R.drawable.no_new_message);
            iv_no_message.setScaleType(ImageView.ScaleType.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            linear_content.addView(iv_no_message, lp);
        }
    }

    /**
     * 获取会话列表
     **/
    private List<EMConversation> loadConversationsWithRecentChat() {
        // 获取所有会话，包括陌生人
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        // Hashtable iteration order is unspecified, so the sort below alone fixes the row order.
        // The filter keeps only conversations with at least one message.
        List<EMConversation> list = new ArrayList<EMConversation>();
        // 过滤掉messages size为0的conversation和群聊
        for (EMConversation conversation : conversations.values()) {
            if (conversation.getAllMessages().size() != 0) {
                if (!conversation.isGroup()) {
                    list.add(conversation);
                }
            }
        }

        sortConversationByLastChatTime(list);
        return list;
    }


    /**
     * 根据最后一条消息的时间排序
     */
    private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
        // Sorts descending by last-message time. With con1 at 100 and con2 at 200 the comparator
        // returns 1, placing con2 first. Equal times return 0, and Collections.sort is stable, so
        // ties keep their loaded order.
        Collections.sort(conversationList, new Comparator<EMConversation>() {
            @Override
            public int compare(final EMConversation con1, final EMConversation con2) {

                EMMessage con2LastMessage = con2.getLastMessage();
                EMMessage con1LastMessage = con1.getLastMessage();
                if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
                    return 0;
                } else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        NLog.d(TAG, "onResume...");
        // Reloading here picks up conversations that changed while the fragment was away, for
        // example after returning from ChatActivity.
        onRefresh();
    }
}
