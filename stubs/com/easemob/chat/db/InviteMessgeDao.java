/* Stand-in for com.easemob.chat.db.InviteMessgeDao (Easemob namespace): the group applications received by each
 * account, kept in an SQLite table on the device (values always passed as parameters); each account sees only its
 * own. */
package com.easemob.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

public class InviteMessgeDao {

    private static final String TABLE = "invite_msgs";
    private final DbOpenHelper mHelper;

    public InviteMessgeDao(Context context) {
        mHelper = new DbOpenHelper(context.getApplicationContext());
    }

    public synchronized void saveMessage(InviteMessage message) {
        ContentValues values = new ContentValues();
        values.put("owner", owner());
        values.put("username", message.getFrom());
        values.put("groupid", message.getGroupId());
        values.put("groupname", message.getGroupName());
        values.put("reason", message.getReason());
        values.put("time", message.getTime());
        values.put("status", message.getStatus().ordinal());
        message.setId((int) mHelper.getWritableDatabase().insert(TABLE, null, values));
    }

    /** 当前账号的申请，新的在前 */
    public synchronized List<InviteMessage> getMessagesList() {
        List<InviteMessage> list = new ArrayList<InviteMessage>();
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, null, "owner = ?", new String[] { owner() },
                null, null, "id desc");
        try {
            while (cursor.moveToNext()) {
                InviteMessage message = new InviteMessage();
                message.setId(cursor.getInt(cursor.getColumnIndex("id")));
                message.setFrom(cursor.getString(cursor.getColumnIndex("username")));
                message.setGroupId(cursor.getString(cursor.getColumnIndex("groupid")));
                message.setGroupName(cursor.getString(cursor.getColumnIndex("groupname")));
                message.setReason(cursor.getString(cursor.getColumnIndex("reason")));
                message.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                message.setStatus(InviteMessage.InviteMesageStatus.values()[cursor.getInt(cursor
                        .getColumnIndex("status"))]);
                list.add(message);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void updateMessage(int id, ContentValues values) {
        mHelper.getWritableDatabase().update(TABLE, values, "id = ?", new String[] { String.valueOf(id) });
    }

    /** 删除某用户发来的全部申请 */
    public synchronized void deleteMessage(String from) {
        mHelper.getWritableDatabase().delete(TABLE, "owner = ? and username = ?", new String[] { owner(), from });
    }

    public synchronized void deleteGroupInviteMsg(String from, String groupId, String time) {
        mHelper.getWritableDatabase().delete(TABLE, "owner = ? and username = ? and groupid = ? and time = ?",
                new String[] { owner(), from, groupId, time });
    }

    private static String owner() {
        String user = EMChatManager.getInstance().getCurrentUser();
        return user == null ? "" : user;
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {

        DbOpenHelper(Context context) {
            super(context, "easemob_invite.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + TABLE + " (id integer primary key autoincrement, owner text,"
                    + " username text, groupid text, groupname text, reason text, time integer, status integer)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
