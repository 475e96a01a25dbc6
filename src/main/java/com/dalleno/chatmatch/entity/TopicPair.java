/*
 * Mutable key-value pair of strings, both sides defaulting to empty.
 */
package com.dalleno.chatmatch.entity;

/**
 * key-value 对
 */

public final class TopicPair {
	public String key = "";
	public String value = "";
}
