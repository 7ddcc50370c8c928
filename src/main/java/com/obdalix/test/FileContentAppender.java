/*
 * When run, reads the fixed file, turns its bytes into text with StringUtil, and appends that text
 * to the midlet's form.
 */
package com.obdalix.test;

import unnamed.FileUtil;
import unnamed.StringUtil;

final class FileContentAppender implements Runnable {
	private final DiyMidlet midlet;

	FileContentAppender(DiyMidlet midlet) {
		this.midlet = midlet;

	}

	public final void run() {
		byte[] bytes = FileUtil.readFile("/root1/newfilem.txt");

		midlet.form.append(StringUtil.bytesToString(bytes));

	}
}
