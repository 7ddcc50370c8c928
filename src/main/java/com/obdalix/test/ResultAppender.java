/*
 * When run, passes the response text and the midlet's display through
 * CommentListView.encodeForQuery and appends the result to the midlet's form.
 */
package com.obdalix.test;

import unnamed.CommandResponse;
import unnamed.CommentListView;

final class ResultAppender implements Runnable {
	private final DiyMidlet midlet;
	private final CommandResponse data;

	ResultAppender(DiyMidlet midlet, CommandResponse data) {
		this.midlet = midlet;
		this.data = data;
	}

	public final void run() {

		String result = CommentListView.encodeForQuery(midlet.display,
				data.text);
		midlet.form.append(result);

	}
}
