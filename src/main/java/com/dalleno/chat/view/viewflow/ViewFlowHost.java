package com.dalleno.chat.view.viewflow;

/**
 * The paged view that holds the pages of a flow.
 */
public interface ViewFlowHost {
}
