package com.dalleno.nearby.entity;

/** One tab of the nearby list (device_init "nearlist"). */
public class NearTitleEntity {
}
