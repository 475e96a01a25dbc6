package com.dalleno.more.entity;

/** A first-level job category of the job picker. */
public class JobCategory1 {
}
