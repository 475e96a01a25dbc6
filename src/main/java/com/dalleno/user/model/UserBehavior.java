/*
 * Mutable bean carrying a target user id, an int input way and a draft string; it is Serializable
 * and Cloneable, and its fields stay null or 0 until set.
 */
package com.dalleno.user.model;

import java.io.Serializable;

public class UserBehavior implements Serializable, Cloneable {

    private String toUserId;
    private int inputWay;
    private String draft;

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public int getInputWay() {
        return inputWay;
    }

    public void setInputWay(int inputWay) {
        this.inputWay = inputWay;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }
}
