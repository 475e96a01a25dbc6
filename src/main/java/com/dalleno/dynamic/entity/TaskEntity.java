package com.dalleno.dynamic.entity;

/**
 * One upload of a blog being published, as kept in the task table: taskType is the blog's local
 * id (its start time), taskUploadPath the file (then its url), isSoundTask 1 for the voice,
 * isFirstBlog 1 for the cover picture, taskUploadCount the tries so far.
 */
public class TaskEntity {
	private int taskId;
	private String taskType;
	private String taskUploadPath;
	private int taskUploadCount;
	private int isSoundTask;
	private int isFirstBlog;
	private String soundTime;
	private String blogStartTime;

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getTaskUploadPath() {
		return taskUploadPath;
	}

	public void setTaskUploadPath(String taskUploadPath) {
		this.taskUploadPath = taskUploadPath;
	}

	public int getTaskUploadCount() {
		return taskUploadCount;
	}

	public void setTaskUploadCount(int taskUploadCount) {
		this.taskUploadCount = taskUploadCount;
	}

	public int getIsSoundTask() {
		return isSoundTask;
	}

	public void setIsSoundTask(int isSoundTask) {
		this.isSoundTask = isSoundTask;
	}

	public int getIsFirstBlog() {
		return isFirstBlog;
	}

	public void setIsFirstBlog(int isFirstBlog) {
		this.isFirstBlog = isFirstBlog;
	}

	public String getSoundTime() {
		return soundTime;
	}

	public void setSoundTime(String soundTime) {
		this.soundTime = soundTime;
	}

	public String getBlogStartTime() {
		return blogStartTime;
	}

	public void setBlogStartTime(String blogStartTime) {
		this.blogStartTime = blogStartTime;
	}
}
