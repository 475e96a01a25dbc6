package com.dalleno.control.event;

/**
 * The arguments or the outcome of one EventAgent run, held in three slots: value (the first
 * argument, or the success flag of an outcome), result (the second argument, or the outcome or
 * its message) and extra (the third argument, or a further object of the outcome).
 */
public class Event {
	/** True only in the pass that hands the outcome to the second listener on the UI thread. */
	public boolean isResult = false;

	private Object value;
	private Object result;
	private Object extra;
	EventAgent agent;

	/**
	 * Fills the slots in order: value, result, extra.
	 */
	public Event(Object... values) {
		if (values.length > 0) {
			value = values[0];
		}
		if (values.length > 1) {
			result = values[1];
		}
		if (values.length > 2) {
			extra = values[2];
		}
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	/**
	 * The agent that runs this event, so the first listener can hand its outcome back.
	 */
	public EventAgent getAgent() {
		return agent;
	}
}
