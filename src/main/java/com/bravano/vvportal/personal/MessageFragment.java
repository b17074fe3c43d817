/*
 * Lists the signed-in member's stored messages on the executor, and those with read status 1 are
 * marked through the unread string. A tap shows the message in a dialog. If the message was
 * unread, its status becomes 2 at once in memory and, on the executor, in the database. A
 * decrease_msg_count broadcast then follows. Without a member the list is empty.
 */
package com.bravano.vvportal.personal;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.database.access.session.DatabaseManager;
import com.bravano.vvportal.database.content.ContentRepository;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.datasource.bean.MessageItem;
import com.bravano.vvportal.member.MemberInfo;

import java.util.ArrayList;
import java.util.List;

import cn.touchv.app.R;

/**
 * The member's stored messages, unread ones marked; opening an unread one marks it read and takes
 * one off the message badge.
 */
public class MessageFragment extends PanelFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read once on the main thread; the loader runs later on the executor with this member.
        MemberInfo member = BaseApplication.instance.getMember();
        showRows(() -> member == null ? new ArrayList<>() : loadMessages(member),
                message -> message.readStatus == 1 ? getString(R.string.panel_unread, message.title) : message.title,
                this::open);
    }

    private static List<MessageItem> loadMessages(MemberInfo member) {
        try {
            // Loading needs both the database and a session. The finally closes the session and
            // then the database, even if loading throws.
            return ContentRepository.getInstance().loadMessages(DbManager.getInstance().openDatabase(),
                    DatabaseManager.getInstance().openSession(), member.id, member.userType);
        } finally {
            DatabaseManager.getInstance().closeSession();
            DbManager.getInstance().closeDatabase();
        }
    }

    private void open(MessageItem message) {
        new AlertDialog.Builder(requireContext()).setTitle(message.title).setMessage(message.content)
                .setPositiveButton(android.R.string.ok, null).show();
        if (message.readStatus == 1) {
            // Set before the background work, so tapping the same message again cannot mark it a
            // second time or send a second decrease.
            message.readStatus = 2;
            BaseApplication.instance.executor.execute(() -> {
                ContentRepository.getInstance().markMessageRead(DbManager.getInstance().openDatabase(), message.id,
                        message.memberId);
                DbManager.getInstance().closeDatabase();
                // Sent only after the write to the database, so the count drops once the stored
                // message is already marked read.
                BookShelfCache.sendBroadcast(new Intent("decrease_msg_count"));
            });
        }
    }
}
