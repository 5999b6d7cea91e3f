package com.norvomex.framewriter;

import com.norvomex.logging.Log;
import org.monte.media.Format;
import org.monte.media.FormatKeys.MediaType;
import org.monte.media.avi.AVIWriter;
import org.monte.media.math.Rational;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import static org.monte.media.FormatKeys.EncodingKey;
import static org.monte.media.FormatKeys.FrameRateKey;
import static org.monte.media.FormatKeys.MediaTypeKey;
import static org.monte.media.VideoFormatKeys.COMPRESSOR_NAME_AVI_TECHSMITH_SCREEN_CAPTURE;
import static org.monte.media.VideoFormatKeys.CompressorNameKey;
import static org.monte.media.VideoFormatKeys.DepthKey;
import static org.monte.media.VideoFormatKeys.ENCODING_AVI_TECHSMITH_SCREEN_CAPTURE;
import static org.monte.media.VideoFormatKeys.HeightKey;
import static org.monte.media.VideoFormatKeys.WidthKey;

/**
 * Writes frames to an AVI file with the Monte Media Library's TechSmith screen codec, which takes
 * translucent frames as they are.
 */
public class MonteFrameEncoder implements IFrameEncoder {

	private final AVIWriter writer;
	private final int track;

	/**
	 * Creates the file, and its folder when missing.
	 *
	 * @param file the path of the AVI file
	 * @param fps the frames a second
	 * @param size the size of every frame
	 */
	public MonteFrameEncoder(String file, int fps, Dimension size) throws IOException {
		File output = new File(file).getAbsoluteFile();
		output.getParentFile().mkdirs();
		writer = new AVIWriter(output);
		track = writer.addTrack(new Format(
				MediaTypeKey, MediaType.VIDEO,
				EncodingKey, ENCODING_AVI_TECHSMITH_SCREEN_CAPTURE,
				CompressorNameKey, COMPRESSOR_NAME_AVI_TECHSMITH_SCREEN_CAPTURE,
				WidthKey, size.width,
				HeightKey, size.height,
				DepthKey, 24,
				FrameRateKey, Rational.valueOf(fps)));
	}

	/**
	 * @param duration how many frame periods the frame lasts
	 */
	@Override
	public void processFrame(BufferedImage frame, int duration) {
		try {
			writer.write(track, frame, duration);
		} catch (IOException e) {
			Log.logErr("Could not write a video frame", e);
		}
	}

	/**
	 * Closes the file so that it plays.
	 */
	@Override
	public void finish() {
		try {
			writer.close();
		} catch (IOException e) {
			Log.logErr("Could not finish the video", e);
		}
	}
}
