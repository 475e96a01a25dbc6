package com.dalleno.more.entity;

/** One row of the user's partner list (the partner list answer's "data"). */
public class MyPartner {
}
