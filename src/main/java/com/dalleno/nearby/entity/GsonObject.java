package com.dalleno.nearby.entity;

/** A value wrapped in an object so Gson can write and read it, e.g. the guard type names. */
public class GsonObject<T> {
	private T object;

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}
}
