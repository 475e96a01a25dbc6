package com.dalleno.chat.entity;

/** An activity (promotion) message as its JSON is read from a link. */
public class ActivityEntity {
}
