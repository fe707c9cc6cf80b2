/*
 * Runs a server request that sends the user's id, session id and a Popedom id through
 * DemoAction.requestBuyUserRight, and on a successful reply opens the screen chosen by type. A
 * caller builds it with a Context, the current user, the Popedom and one of the type_of_
 * constants, then calls request(), or request(chatTo) for the chat type. The request goes to
 * AsyncTaskManager with this object as the listener, so doInBackground makes the call and
 * onSuccess acts on the result. On success, the user returned by the server replaces the held user
 * and is stored on BaseApplication before any screen opens.
 */
package com.cyvadex.jinai.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvadex.core.async.AsyncTaskManager;
import com.cyvadex.core.async.OnDataListener;
import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.util.CommonUtils;
import com.cyvadex.jinai.action.DemoAction;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.dynamic.DynamicPublishActivity;
import com.cyvadex.jinai.activity.user.VisitorActivity;
import com.cyvadex.jinai.model.bean.Popedom;
import com.cyvadex.jinai.model.bean.UserDetailed;
import com.cyvadex.jinai.model.response.SomeOneResponse;

public class HandlerOfUserRight implements OnDataListener {

    /**
     * These are the values for type; any other value still updates the stored user but opens no
     * screen.
     */
    public final static int type_of_chat = 0;
    public final static int type_of_visitor = 1;
    public final static int type_of_dynamic = 2;

    private int type;


    private Popedom popedom;
    /**
     * Both request overloads use this single code, and doInBackground does not read it.
     */
    private final int REQUEST_USER_RIGHT_OF_CHAT = 101;

    private Context mContext;
    private AsyncTaskManager mAsyncTaskManager;
    /**
     * chatTo is set only by request(UserDetailed), so the chat type needs that overload.
     */
    private UserDetailed userDetailed, chatTo;

    /**
     * mContext must be an Activity, because onSuccess casts it to one to reach the Application and
     * to start activities.
     */
    public HandlerOfUserRight(Context mContext, UserDetailed userDetailed, Popedom popedom, int type) {
        this.mContext = mContext;
        this.userDetailed = userDetailed;
        this.popedom = popedom;
        this.type = type;
    }


    public void request() {
        mAsyncTaskManager = AsyncTaskManager.getInstance(mContext);
        mAsyncTaskManager.request(REQUEST_USER_RIGHT_OF_CHAT, this);
    }

    public void request(UserDetailed chatTo) {
        this.chatTo = chatTo;
        mAsyncTaskManager = AsyncTaskManager.getInstance(mContext);
        mAsyncTaskManager.request(REQUEST_USER_RIGHT_OF_CHAT, this);
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        DemoAction demo = new DemoAction(mContext);
        // Reads the ids from userDetailed as it stands when the background call runs.
        return demo.requestBuyUserRight(userDetailed.getId(), userDetailed.getSessionid(), popedom.getId());
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            // The cast assumes doInBackground returned a SomeOneResponse.
            SomeOneResponse response=(SomeOneResponse) result;
            if (CommonUtils.isSuccess(response.getStatus())) {
                // Stores the server's copy both here and on the application before navigating, so
                // the next screen reads the updated user.
                userDetailed = response.getData();
                ((BaseApplication) ((Activity) mContext).getApplication()).setUserDetailed(userDetailed);
                if (type == type_of_chat) {
                    CommonUtils.chatToOther(chatTo, mContext);
                }else if(type==type_of_visitor){
                    Intent mIntent=new Intent(mContext, VisitorActivity.class);
                    mContext.startActivity(mIntent);
                }else if(type==type_of_dynamic){
                    Intent mIntent=new Intent(mContext, DynamicPublishActivity.class);
                    ((Activity)mContext).startActivityForResult(mIntent,306);
                }
            }
        }

    }

    /**
     * On failure nothing happens: the held user stays as it was and no screen opens.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }
}
