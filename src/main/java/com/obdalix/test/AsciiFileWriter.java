/*
 * When run, writes the default-charset bytes of a fixed ASCII string to one fixed file path.
 */
package com.obdalix.test;

import unnamed.FileUtil;

final class AsciiFileWriter implements Runnable {
	AsciiFileWriter(DiyMidlet midlet) {

	}

	public final void run() {

		String text = new String("abcdefg");

		FileUtil.writeFile("/root1/newfilem.txt", text.getBytes());

	}
}
