/*
 * Serializable model for a question message: an id, a type string, one question and a list of
 * answers. It is built either empty with defaults or all at once through the full constructor. It
 * extends BaseModel, and toString prints all four fields, rendering the question and answers
 * through their own toString.
 */
package com.dalleno.model.entity;

import com.dalleno.model.net.album.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionMessageEntity extends BaseModel  implements Serializable{
	private static final long serialVersionUID = 1L;
	private String qaid = "";
	private String type = "";
	private QuestionEntity question = null;
	private ArrayList<AnswerEntity> answer = new ArrayList<AnswerEntity>();
	public QuestionMessageEntity() {

	}

	/**
	 * Unlike the no-arg constructor, this stores the values as given, so question and answer may
	 * be null, and the answer list is kept rather than copied.
	 */
	public QuestionMessageEntity(String qaid, String type,
			QuestionEntity question,
			ArrayList<AnswerEntity> answer) {
		this.qaid = qaid;
		this.type = type;
		this.question = question;
		this.answer = answer;

	}

	public String getQaid() {
		return qaid;
	}

	public void setQaid(String qaid) {
		this.qaid = qaid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public QuestionEntity getQuestion() {
		return question;
	}

	public void setQuestion(QuestionEntity question) {
		this.question = question;
	}

	/**
	 * Returns the stored list itself, so callers that add answers change this entity.
	 */
	public ArrayList<AnswerEntity> getAnswer() {
		return answer;
	}

	public void setAnswer(ArrayList<AnswerEntity> answer) {
		this.answer = answer;
	}

	@Override
	public String toString() {
		return "QuestionMessageEntity [qaid=" + qaid + ", type=" + type
				+ ", question=" + question + ", answer=" + answer + "]";
	}

	

}
