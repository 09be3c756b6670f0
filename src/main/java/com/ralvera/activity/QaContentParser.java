/*
 * Background thread that splits the question's content into text runs and image sources at each
 * "<img" tag. Each piece is posted in order to the Q&A handler, as message 3 for text or 4 for an
 * image source.
 */
package com.ralvera.activity;

final class QaContentParser extends Thread {
	final QaActivity activity;

	QaContentParser(QaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		String raw = this.activity.questionAnswering.content;
		int curPos = 0;
		int imgPos = 0;
		while (true) {
			imgPos = raw.indexOf("<img", curPos);
			// Text comes before the next tag, so that text run is sent first and the loop resumes
			// at the tag.
			if (imgPos > curPos) {
				String text = raw.substring(curPos, imgPos);
				this.activity.handler.sendMessage(this.activity.handler.obtainMessage(3, text));
			} else if (imgPos == curPos) {
				int srcPos = raw.indexOf("src=", curPos);
				// Skips the five characters of src=" and reads up to the next double quote; for
				// example, src="a.png" gives a.png.
				String src = raw.substring(srcPos + 5, raw.indexOf("\"", srcPos + 5));
				// Moves past the tag's closing bracket, so the next search starts after the image.
				imgPos = raw.indexOf(">", curPos) + 1;
				this.activity.handler.sendMessage(this.activity.handler.obtainMessage(4, src));
			} else {
				if (imgPos != -1) {
					return;
				}
				// When no tags remain, any leftover text after the last image is sent, and the
				// next pass ends the loop.
				if (curPos < raw.length()) {
					imgPos = raw.length();
					String tail = raw.substring(curPos, imgPos);
					this.activity.handler.sendMessage(this.activity.handler.obtainMessage(3, tail));
				} else {
					return;
				}
			}
			curPos = imgPos;
		}
	}
}
