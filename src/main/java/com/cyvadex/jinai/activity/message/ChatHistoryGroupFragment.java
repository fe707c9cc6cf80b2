/*
 * Shows the user's group chat conversations from the Easemob chat manager in a swipeable,
 * pull-to-refresh list. loadConversationsWithRecentChat keeps only group conversations that have
 * messages and sorts them newest first. initData fills the list before initView hands it to the
 * adapter, and onRefresh, which also runs on every onResume, reloads it and switches between the
 * list and a placeholder image. Tapping a row opens the group chat with an id read from the last
 * message's receiverUserInfo attribute. A swipe-revealed delete action removes the conversation
 * and its invite messages and then updates the unread label on MainActivity.
 */
package com.cyvadex.jinai.activity.message;

import android.annotation.SuppressLint;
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
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.db.InviteMessgeDao;
import com.easemob.exceptions.EaseMobException;
import com.cyvadex.core.util.DensityUtil;
import com.cyvadex.core.util.JsonUtil;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.BaseFragment;
import com.cyvadex.jinai.activity.MainActivity;
import com.cyvadex.jinai.adpter.ChatHistoryAdapter;
import com.cyvadex.jinai.model.bean.ChatUser;
import com.cyvadex.jinai.widget.SwipeListView;
import com.cyvadex.jinai.widget.swiperefreshandload.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * 聊天历史记录页面
 */
@SuppressLint("InflateParams")
public class ChatHistoryGroupFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {
    private SwipeListView mListView;
    private ChatHistoryAdapter mAdapter;
    /**
     * Conversations shown by the adapter; onRefresh refills this list in place rather than
     * replacing it.
     */
    private List<EMConversation> conversationList;

    private SwipeRefreshLayout mSwipeLayout;
    private Context mContext;
    private View rootView;
    public RelativeLayout errorItem;
    public TextView errorText;
    /**
     * Placeholder image created whenever the list becomes empty, and added to linear_content in
     * place of the swipe layout.
     */
    private ImageView iv_no_message;
    private LinearLayout linear_content;
    /**
     * Created lazily on the first row tap.
     */
    private JsonUtil jsonUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached, so data loading and listener setup happen only the first
        // time the view is created.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_message_group_fragment,
                    null);
            mContext = getActivity();
            initData();
            initView();
            initListener();
        }
        // A cached view may still be attached to a container from an earlier creation, and Android
        // refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null
                && savedInstanceState.getBoolean("isConflict", false))
            return;
    }

    public void initData() {
        // Must run before initView, which passes this list to the adapter.
        conversationList = loadConversationsWithRecentChat();
    }

    private void initView() {
        errorItem = (RelativeLayout) rootView.findViewById(R.id.rl_error_item);
        errorText = (TextView) rootView.findViewById(R.id.tv_connect_errormsg);
        linear_content = (LinearLayout) rootView.findViewById(R.id.linear_content);
        mListView = (SwipeListView) rootView.findViewById(R.id.message_listView);
        mAdapter = new ChatHistoryAdapter(mContext, 1, conversationList);
        mListView.setAdapter(mAdapter);
        // 66 dp is converted to pixels for the device and used as the width of the area revealed
        // by a swipe.
        mListView.setRightViewWidth(DensityUtil.dip2px(mContext, 66));
        mSwipeLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setLoadNoFull(true);
        mSwipeLayout
                .setColor(android.R.color.holo_blue_light,
                        android.R.color.holo_green_light,
                        android.R.color.holo_orange_light,
                        android.R.color.holo_red_light);
        // A refresh starts only from a pull at the top of the list.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Rows are taken from the adapter by position, so the tapped index matches what is
                // displayed.
                EMConversation con = (EMConversation) mAdapter.getItem(position);
                String username = con.getUserName();
                // A conversation under the user's own name gets a toast, user names ending in
                // admin are ignored without feedback, and all others open a chat.
                if (username.equals(((BaseApplication) getActivity().getApplication()).getUserName()))
                    NToast.makeText(mContext, "不能和自己聊天", Toast.LENGTH_SHORT).show();
                else if (!con.getUserName().endsWith("admin")) {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    EMMessage conversationMsg = con.getLastMessage();
                    ChatUser cUser = null;
                    if (jsonUtil == null)
                        jsonUtil = new JsonUtil();
                    try {
                        // The group id comes from a JSON attribute on the last message, not from
                        // the conversation name. If the attribute is missing or cannot be parsed,
                        // cUser stays null and the tap does nothing.
                        cUser = jsonUtil.getBeanFromjson(conversationMsg.getStringAttribute("receiverUserInfo"), ChatUser.class);
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                    if (cUser == null)
                        return;
                    // Looks up the conversation for that id before the chat screen opens; the
                    // returned value is not kept.
                    EMChatManager.getInstance().getConversation(cUser.getId());
                    // 进入群聊界面
                    intent.putExtra("chatType", 2);
                    // The id is passed as a string together with chatType 2.
                    intent.putExtra("groupId", String.valueOf(cUser.getId()));
                    startActivity(intent);
                }
            }
        });
        mAdapter.setOnDeleteClickListener(new ChatHistoryAdapter.onDeleteClickListener() {

            @Override
            public void onDeleteClickListener(View v, int position) {
                EMConversation tobeDeleteCons = (EMConversation) mAdapter.getItem(position);
                // The conversation is deleted by its user name and group flag, with the third
                // argument set to true. The invite messages stored under the same name are removed
                // next.
                EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(), true);
//				邀请消息dao
                InviteMessgeDao dao = new InviteMessgeDao(getActivity());
                dao.deleteMessage(tobeDeleteCons.getUserName());
                // The adapter is updated directly instead of reloading. MainActivity's unread
                // label is then recomputed, and because getActivity() is cast to MainActivity, the
                // fragment expects to be hosted there.
                mAdapter.remove(tobeDeleteCons);
                mAdapter.notifyDataSetChanged();
                ((MainActivity) getActivity()).updateUnreadLabel();
                // When the last conversation is gone, the swipe layout is hidden and a centered
                // placeholder fills linear_content.
                if (conversationList.size() == 0) {
                    mSwipeLayout.setVisibility(View.GONE);
                    iv_no_message = new ImageView(mContext);
                    iv_no_message.setImageResource(R.drawable.no_new_message);//设置图片
                    iv_no_message.setScaleType(ImageView.ScaleType.CENTER);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    linear_content.addView(iv_no_message, lp);
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Clearing and refilling the same list object keeps references to it valid;
        // setConversationList then hands it to the adapter again.
        conversationList.clear();
        conversationList.addAll(loadConversationsWithRecentChat());
        if (conversationList != null && conversationList.size() > 0) {
            // Stops the pull spinner if this refresh came from a pull.
            if (mSwipeLayout.isRefreshing())
                mSwipeLayout.setRefreshing(false);
            // A GONE swipe layout means the placeholder is showing, so it is removed and the list
            // is shown again.
            if (mSwipeLayout.getVisibility() == View.GONE) {
                linear_content.removeView(iv_no_message);
                mSwipeLayout.setVisibility(View.VISIBLE);
            }
            mAdapter.setConversationList(conversationList);
            mAdapter.notifyDataSetChanged();
        } else {
            // Empty result: hide the list and show the placeholder.
            mSwipeLayout.setVisibility(View.GONE);
            // drop a placeholder left from an earlier refresh before adding a new one
            if (iv_no_message != null)
                linear_content.removeView(iv_no_message);
            iv_no_message = new ImageView(mContext);
            iv_no_message.setImageResource(R.drawable.no_new_message);//设置图片
            iv_no_message.setScaleType(ImageView.ScaleType.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            linear_content.addView(iv_no_message, lp);
        }

    }

    /**
     * 获取所有群组会话
     */
    private List<EMConversation> loadConversationsWithRecentChat() {
        // 获取所有会话
        Hashtable<String, EMConversation> conversations = EMChatManager
                .getInstance().getAllConversations();
        List<EMConversation> list = new ArrayList<EMConversation>();
        // 过滤掉messages size为0的conversation，只保留群组会话
        for (EMConversation conversation : conversations.values()) {
            // Conversations with no messages are dropped, so every sorted conversation has a last
            // message to compare.
            if (conversation.getAllMessages().size() != 0) {
                if (conversation.isGroup()) {
                    list.add(conversation);
                }
            }
        }
        sortConversationByLastChatTime(list);
        return list;
    }

    // 根据最后一条消息的时间排序
    private void sortConversationByLastChatTime(
            List<EMConversation> conversationList) {
        // Sorts newest first by last message time. For times 100 and 200, compare(the 100
        // conversation, the 200 conversation) returns 1, which puts the 200 one first. Equal times
        // return 0 and keep their relative order, because Collections.sort is stable.
        Collections.sort(conversationList, new Comparator<EMConversation>() {
            @Override
            public int compare(final EMConversation con1,
                               final EMConversation con2) {
                EMMessage con2LastMessage = con2.getLastMessage();
                EMMessage con1LastMessage = con1.getLastMessage();
                if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
                    return 0;
                } else if (con2LastMessage.getMsgTime() > con1LastMessage
                        .getMsgTime()) {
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
        // Reloading on every resume picks up conversations and messages that changed while the
        // fragment was not visible.
        onRefresh();
    }

}
