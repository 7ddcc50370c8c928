/*
 * When run, writes digits and Chinese characters to the same fixed path; the bytes written depend
 * on the platform default encoding.
 */
package com.obdalix.test;

import unnamed.FileUtil;

final class ChineseFileWriter implements Runnable {
	ChineseFileWriter(DiyMidlet midlet) {

	}

	public final void run() {
		String text = new String("1234567中国汉字");
		FileUtil.writeFile("/root1/newfilem.txt", text.getBytes());
	}
}
