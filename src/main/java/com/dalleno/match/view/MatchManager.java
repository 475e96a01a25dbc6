package com.dalleno.match.view;

/**
 * The match state IICallService keeps a slot for (its matchManager field). Nothing is put in
 * the slot and no member of it is used, so the class has none.
 */
public final class MatchManager {
}
