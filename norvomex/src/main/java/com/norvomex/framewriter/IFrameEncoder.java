/*
 * Takes frames, each with a duration, and closes the output on finish.
 */
package com.norvomex.framewriter;

import java.awt.image.BufferedImage;

public interface IFrameEncoder {
	void processFrame(BufferedImage frame, int duration);
	void finish();
}
