/*
 * Buffers deep copies of rendered frames in a concurrent queue and encodes them on a background
 * thread that the constructor starts immediately. Callers hand frames in through addFrame, and run
 * polls them in arrival order, passing each one to the encoder with a duration of 1. After finish
 * is called, run keeps draining until the queue is empty, then calls encoder.finish and sets
 * exited. waitForExit checks exited once a second, so calling it after finish blocks until every
 * queued frame has been encoded.
 */
package com.norvomex.framewriter;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FrameProcessor implements Runnable {
	Queue<BufferedImage> imageBuffer;
	IFrameEncoder encoder;
	volatile int framesRemain;
	Thread encoderThread;
	/**
	 * Both flags are volatile because the caller's thread writes them and the encoder thread reads
	 * them, or the other way round.
	 */
	volatile boolean finished;
	volatile boolean exited;
	
	public FrameProcessor(IFrameEncoder encoder) {
		this.encoder = encoder;
		imageBuffer = new ConcurrentLinkedQueue<BufferedImage>();
		finished = false;
		encoderThread = new Thread(this, "Video Encoder Thread");
		encoderThread.start();
		exited = false;
	}

	@Override
	public void run() {
		// Counts down encoded frames, so every 100th frame triggers a System.gc call.
		int gcIn = 100;
		while (!finished || !imageBuffer.isEmpty()) {
			if (!imageBuffer.isEmpty()) {
				encoder.processFrame(imageBuffer.poll(), 1);
				if (--gcIn <= 0) {
					gcIn = 100;
					System.gc();
				}
				
			} 
			
			if (finished) System.out.println("Encoding frames, " + imageBuffer.size() + " remain");
			// When the queue is empty the loop only yields, so it keeps spinning until a frame
			// arrives or finish is called.
			Thread.yield();
		}
		
		encoder.finish();
		System.out.println("Recorder finished");
		exited = true;
	}
	
	public void waitForExit() {
		while (!exited) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
 		}
	}

	public void addFrame(BufferedImage frame) {
		// Callers such as AWTContext clear and redraw the same image every frame, so the queue
		// holds a copy rather than the live image.
		imageBuffer.add(deepCopy(frame));
	}
	
	static BufferedImage deepCopy(BufferedImage bi) {
		ColorModel cm = bi.getColorModel();
		boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
		// copyData(null) allocates a new raster holding the pixels, so the returned image shares
		// no pixel storage with the source.
		WritableRaster raster = bi.copyData(null);
		return new BufferedImage(cm, raster, isAlphaPremultiplied, null);
	}
	
	public void finish() {
		finished = true;
	}
	
	private class QueuedImage {
		private BufferedImage image;
		private int duration;

		public QueuedImage(BufferedImage image, int duration) {
			this.image = image;
			this.duration = duration;
		}

		public BufferedImage getImage() {
			return image;
		}

		public int getDuration() {
			return duration;
		}
	}
}
