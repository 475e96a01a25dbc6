package com.dalleno.model.entity;

/** One entry of a settings item list. */
public class SettingListItemInfo {
}
