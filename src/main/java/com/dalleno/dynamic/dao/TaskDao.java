package com.dalleno.dynamic.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleno.common.db.DatabaseManager;
import com.dalleno.dynamic.entity.TaskEntity;

import java.util.ArrayList;

/**
 * The upload tasks of the blogs being published (table task of the user's database); a blog's
 * tasks share its local id as taskType.
 */
public final class TaskDao {
	private final SQLiteDatabase db;

	private TaskDao(SQLiteDatabase db) {
		this.db = db;
	}

	public static TaskDao getInstance(String userId) {
		return new TaskDao(DatabaseManager.getInstance().getDatabase(userId));
	}

	public void addTask(TaskEntity task) {
		ContentValues values = new ContentValues();
		values.put("task_type", task.getTaskType());
		values.put("upload_path", task.getTaskUploadPath());
		values.put("upload_count", task.getTaskUploadCount());
		values.put("is_sound", task.getIsSoundTask());
		values.put("is_first", task.getIsFirstBlog());
		values.put("sound_time", task.getSoundTime());
		values.put("start_time", task.getBlogStartTime());
		db.insert("task", null, values);
	}

	/** The blog's tasks in the order they were added. */
	public ArrayList<TaskEntity> getTasks(String taskType) {
		ArrayList<TaskEntity> list = new ArrayList<TaskEntity>();
		Cursor c = db.query("task", null, "task_type=?", new String[] { taskType }, null, null, "task_id");
		try {
			while (c.moveToNext()) {
				TaskEntity task = new TaskEntity();
				task.setTaskId(c.getInt(c.getColumnIndex("task_id")));
				task.setTaskType(c.getString(c.getColumnIndex("task_type")));
				task.setTaskUploadPath(c.getString(c.getColumnIndex("upload_path")));
				task.setTaskUploadCount(c.getInt(c.getColumnIndex("upload_count")));
				task.setIsSoundTask(c.getInt(c.getColumnIndex("is_sound")));
				task.setIsFirstBlog(c.getInt(c.getColumnIndex("is_first")));
				task.setSoundTime(c.getString(c.getColumnIndex("sound_time")));
				task.setBlogStartTime(c.getString(c.getColumnIndex("start_time")));
				list.add(task);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public void deleteByBlogId(String taskType) {
		db.delete("task", "task_type=?", new String[] { taskType });
	}

	public void updateStartTime(int taskId, String startTime) {
		ContentValues values = new ContentValues();
		values.put("start_time", startTime);
		update(taskId, values);
	}

	/** The uploaded file's url in place of its local path. */
	public void updateUploadPath(int taskId, String url) {
		ContentValues values = new ContentValues();
		values.put("upload_path", url);
		update(taskId, values);
	}

	/** Sets the upload tries (the retry maximum marks the task failed). */
	public void updateUploadStatus(int taskId, int uploadCount) {
		ContentValues values = new ContentValues();
		values.put("upload_count", uploadCount);
		update(taskId, values);
	}

	private void update(int taskId, ContentValues values) {
		db.update("task", values, "task_id=?", new String[] { String.valueOf(taskId) });
	}
}
