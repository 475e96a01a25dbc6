package com.dalleno.chat.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalleno.LayerTestApp;
import com.dalleno.chat.entity.ChatMessage;
import com.dalleno.chat.entity.RecentMessage;
import com.dalleno.dynamic.dao.BlogDao;
import com.dalleno.dynamic.dao.TaskDao;
import com.dalleno.dynamic.entity.TaskEntity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The per-user SQLite storage the chat and blog jobs keep (schema asset tempdata2). */
@RunWith(RobolectricTestRunner.class)
@Config(application = LayerTestApp.class)
public class ChatStorageTest {
    private ChatMessageDao messages;

    @Before
    public void openUserDatabase() {
        messages = ChatMessageDao.getInstance("100");
    }

    @Test
    public void messagesAreFoundListedUpdatedAndDeletedByConversation() {
        messages.saveMessage(message("m2", "200", "100", "receiver", 2000, 0));
        messages.saveMessage(message("m1", "100", "200", "send", 1000, 0));
        messages.saveMessage(message("m3", "300", "100", "receiver", 1500, 0));

        assertEquals("body m2", messages.findMessage("m2").getBody());
        List<ChatMessage> talk = messages.queryMessages("200", "200", 0, 10);
        assertEquals(2, talk.size());
        assertEquals("m1", talk.get(0).getMsgID());
        assertEquals("m2", talk.get(1).getMsgID());
        assertEquals("m1", messages.queryMessages("200", "200", 1, 10).getFirst().getMsgID());

        messages.updateState("m1", 3);
        messages.updateLocalFile("m2", "/sdcard/v.amr");
        assertEquals(3, messages.findMessage("m1").getState());
        assertEquals(5, messages.findMessage("m2").getState());
        assertEquals("/sdcard/v.amr", messages.findMessage("m2").getLocalFileName());

        messages.deleteConversation("200");
        assertNull(messages.findMessage("m1"));
        assertNull(messages.findMessage("m2"));
        assertEquals("m3", messages.findMessage("m3").getMsgID());
    }

    @Test
    public void receivedMessagesCountUnreadUntilMarkedRead() {
        messages.saveMessage(message("a", "200", "100", "receiver", 1, 0));
        messages.saveMessage(message("b", "200", "100", "receiver", 2, 0));
        messages.saveMessage(message("c", "200", "100", "receiver", 3, 6));
        messages.saveMessage(message("d", "100", "200", "send", 4, 0));
        assertEquals(2, messages.countUnread("200"));
        assertEquals("a", messages.getMessages("200").getFirst().getMsgID());

        messages.markRead("200");
        messages.saveMessage(message("b", "200", "100", "receiver", 2, 0));
        assertEquals(0, messages.countUnread("200"));
    }

    @Test
    public void recentConversationsAreUpsertedPerPeer() {
        RecentMessageDao recent = RecentMessageDao.getInstance("100");
        recent.save(recent("200", "hi", 1, 2));
        recent.save(recent("300", "yo", 2, 1));
        recent.save(recent("200", "again", 3, 3));

        List<RecentMessage> list = recent.loadRecent();
        assertEquals(2, list.size());
        assertEquals("again", list.get(0).getBody());
        assertEquals(4, recent.countUnread());
        assertEquals(1, recent.getUnreadCount("200"));

        recent.clearUnread("200");
        recent.updateBlackState("300", 1);
        assertEquals(0, recent.countUnread());
        assertEquals(1, recent.loadRecent().size());
        recent.deleteRecent("200");
        assertNull(recent.findByUser("200"));
    }

    @Test
    public void eachUserHasItsOwnDatabase() {
        messages.saveMessage(message("m", "200", "100", "receiver", 1, 0));
        BlogDao.getInstance("100").addBlog("1700000000000");
        assertNull(ChatMessageDao.getInstance("101").findMessage("m"));
        assertEquals(0, BlogDao.getInstance("101").getBlogIds().size());
        assertEquals("m", ChatMessageDao.getInstance("100").findMessage("m").getMsgID());
    }

    /** A blog being published: its upload tasks by the blog's local id, until the blog is done. */
    @Test
    public void blogUploadTasksAreKeptUntilTheBlogIsDone() {
        BlogDao blogs = BlogDao.getInstance("100");
        TaskDao tasks = TaskDao.getInstance("100");
        blogs.addBlog("1700000000002");
        blogs.addBlog("1700000000001");
        tasks.addTask(task("1700000000001", "/sdcard/a.jpg"));
        tasks.addTask(task("1700000000001", "/sdcard/b.jpg"));
        tasks.addTask(task("1700000000002", "/sdcard/c.jpg"));
        assertEquals("1700000000001", blogs.getBlogIds().get(0));

        List<TaskEntity> first = tasks.getTasks("1700000000001");
        assertEquals(2, first.size());
        assertEquals("/sdcard/a.jpg", first.get(0).getTaskUploadPath());
        tasks.updateUploadPath(first.get(1).getTaskId(), "http://f/b.jpg");
        tasks.updateUploadStatus(first.get(0).getTaskId(), 3);
        assertEquals("http://f/b.jpg", tasks.getTasks("1700000000001").get(1).getTaskUploadPath());
        assertEquals(3, tasks.getTasks("1700000000001").get(0).getTaskUploadCount());

        tasks.deleteByBlogId("1700000000001");
        blogs.deleteBlog("1700000000001");
        assertEquals(0, tasks.getTasks("1700000000001").size());
        assertEquals(1, tasks.getTasks("1700000000002").size());
        assertEquals(1, blogs.getBlogIds().size());
    }

    private static ChatMessage message(String id, String from, String to, String sendType, long time, int state) {
        ChatMessage msg = new ChatMessage();
        msg.setMsgID(id);
        msg.setFromUserid(from);
        msg.setToUserid(to);
        msg.setMsgSendType(sendType);
        msg.setCommType(1);
        msg.setBody("body " + id);
        msg.setCreateTime(time);
        msg.setState(state);
        return msg;
    }

    private static RecentMessage recent(String userid, String body, long time, int unread) {
        RecentMessage rm = new RecentMessage();
        rm.setUserid(userid);
        rm.setBody(body);
        rm.setCreateTime(time);
        rm.setUnreadCount(unread);
        return rm;
    }

    private static TaskEntity task(String blogId, String path) {
        TaskEntity task = new TaskEntity();
        task.setTaskType(blogId);
        task.setTaskUploadPath(path);
        return task;
    }
}
