/*
 * Swing panel that collects image and text draw requests, renders them into an offscreen
 * translucent image, shows that image and can record it. paintComponent limits drawing to about
 * TARGET_FPS and keeps itself running through timer-scheduled repaints. renderFrame first notifies
 * the shared draw-loop observers, then draws the queued images in layer order with all text on
 * top, and then passes the finished frame on for recording. RECORD_MODE decides whether frames go
 * through a FrameProcessor thread or straight to the encoder. stopRecorder finishes the encoder
 * before the window's close handler exits.
 */
package com.norvomex.game.engine.drawing2.contexts;

import com.norvomex.ExitCode;
import com.norvomex.framewriter.FrameProcessor;
import com.norvomex.framewriter.IFrameEncoder;
import com.norvomex.framewriter.MonteFrameEncoder;
import com.norvomex.game.engine.Time;
import com.norvomex.game.engine.drawing2.View;
import com.norvomex.logging.Log;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AWTContext extends JPanel {

	/**
	 * Read only by the constructor, so changes affect contexts built afterwards: 1 queues frames
	 * to a FrameProcessor, other positive values encode on the painting thread, and 0 or less
	 * disables recording.
	 */
	public static int RECORD_MODE = 2;
	public static String RECORD_FILE = "Videos/Gameplay.avi";
	public static final int TARGET_FPS = 30;
	public static long CURRENT_FPS;

	/**
	 * Static, so observers registered through the static methods are notified by every context's
	 * renderFrame.
	 */
	private static DrawLoop<AWTContext> drawLoop = new DrawLoop<>();
	private static long lastFrameTime;

	private JFrame window;

	/**
	 * Polling yields requests in ascending layer order, so lower layers are drawn first and end up
	 * underneath; 11 is only the initial capacity.
	 */
	private final Queue<ImageDrawRequest> depthBuffer = new PriorityQueue<>(11);
	/**
	 * Strings are kept in FIFO order and drawn after every image, so text always sits above
	 * sprites.
	 */
	private final Queue<StringDrawRequest> stringBuffer = new LinkedList<>();

	private Timer timer;
	private BufferedImage renderTarget;
	private Graphics2D renderTargetGraphics;
	private FrameProcessor recorder;
	private IFrameEncoder encoder;

	/**
	 * Volatile because stopRecorder may run on a different thread from the one that calls
	 * renderFrame.
	 */
	private volatile boolean stopRecording;
	
	public AWTContext(int windowWidth, int windowHeight, String title, Color background, boolean windowLess) {
		
		// Without a window, the render target and recording are still set up, so frames can be
		// produced by calling renderFrame directly.
		if (!windowLess) {

			window = new JFrame();

			window.setResizable(false);

			// Closing is routed through the listener, which finishes the recording before
			// System.exit.
			window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			window.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					stopRecorder();
					System.exit(ExitCode.getCurrentExitCode());
				}
			});

			window.setFocusable(true);
			window.setLocationRelativeTo(null);
			window.setTitle(title);
			setFocusable(true);
			setBackground(background);

			window.setBackground(background);

			window.add( this );
			this.setVisible(true);
			// The preferred size must be set before pack so the window is sized to fit this panel.
			this.setPreferredSize( new Dimension( windowWidth, windowHeight ) );

			window.pack();
			window.setVisible(true);
		}

		timer = new Timer();
		lastFrameTime = Time.getAccurateTimeMillis();

		renderTarget = createCompatibleImage(windowWidth, windowHeight);
		renderTargetGraphics = renderTarget.createGraphics();

		if (RECORD_MODE > 0) {
			stopRecording = false;
			try {
				encoder = new MonteFrameEncoder(RECORD_FILE, TARGET_FPS, new Dimension(windowWidth, windowHeight));
				// Only mode 1 gets a FrameProcessor; otherwise recorder stays null and renderFrame
				// encodes directly. If the encoder throws, encoder stays null and nothing is
				// recorded.
				if (RECORD_MODE == 1)
					recorder = new FrameProcessor(encoder);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void showResults(String results) {
		int result = JOptionPane.showConfirmDialog(this, results, "Close the game?", JOptionPane.YES_NO_OPTION);

		if(result==JOptionPane.YES_OPTION) {
			// Dispatching WINDOW_CLOSING runs the listener above, which stops the recorder and
			// exits.
			window.dispatchEvent( new WindowEvent( window, WindowEvent.WINDOW_CLOSING ) );
		}
	}
	
	/**
	 * In the threaded case, waitForExit blocks until the queued frames are encoded and
	 * FrameProcessor has called encoder.finish itself. Nulling both fields turns a repeated call
	 * into a no-op.
	 */
	public synchronized void stopRecorder() {
		stopRecording = true;
		if (recorder != null) {
			recorder.finish();
			recorder.waitForExit();
		} else if (encoder != null) {
			encoder.finish();
		}
		if (encoder != null)
			Log.logOut("Recording complete.");
		recorder = null;
		encoder = null;
	}
	
	
    public static BufferedImage createCompatibleImage(int width, int height) {
        GraphicsConfiguration gfx = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        // TRANSLUCENT keeps an alpha channel in an image laid out for the default screen.
        return gfx.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
    }
	
	private static BufferedImage optimizeImage(BufferedImage image) {
		BufferedImage bimg = createCompatibleImage(image.getWidth(), image.getHeight());
		Graphics2D g = (Graphics2D) bimg.getGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return bimg;
	}
	
	public static void registerDrawLoopObserver( View<?, AWTContext> observer ) {

		drawLoop.registerDrawLoopObserver( observer );

	}

	public static void unregisterDrawLoopObserver(View<?, AWTContext> observer) {
		drawLoop.unregisterDrawLoopObserver(observer);
	}
	
	/**
	* Loads an image, turning it in to the optimal format for use with Orbis.
	*/
	public static BufferedImage loadImage(File image) throws IOException {
	    return optimizeImage(ImageIO.read(image));
    }

	/**
	 * Only queues the request. The image is centred on (x, y), scaled to width by height and
	 * rotated by rotation radians when renderFrame runs.
	 */
	public void draw(BufferedImage image, int x, int y, int layer, int width, int height, double rotation, float alpha) {
		depthBuffer.add(new ImageDrawRequest(image, new Point(x, y), new Dimension(width, height), layer, rotation, alpha));
	}
	
	public void drawString(String string, Font font, int x, int y, int size, Color textColor, Color outlineColor, int outlineWidth) {
		drawString(string, font, x, y, size, textColor, outlineColor, outlineWidth, false);
	}
	
	public void drawString(String string, Font font, int x, int y, int size, Color textColor, Color outlineColor, int outlineWidth, boolean centered) {
		// The font is derived once per request at the given size; it is drawn by renderFrame after
		// all images.
		stringBuffer.add(new StringDrawRequest(string, font.deriveFont(Font.PLAIN, size), new Point(x, y), textColor, outlineColor, outlineWidth, centered));
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		long frameStartTime = Time.getAccurateTimeMillis();
		// The +1 prevents division by zero when two paints fall in the same millisecond. For
		// example, a 20 ms gap gives 1000/21 = 47 and a 40 ms gap gives 24.
		CURRENT_FPS = 1000 / (frameStartTime - lastFrameTime + 1);
		
		// If too fast, schedule repaint and return the current frame buffer
		if (CURRENT_FPS > TARGET_FPS + 1) {
			// Values above 31, meaning gaps under 31 ms, redisplay the previous frame without
			// rendering. lastFrameTime is left unchanged, so the gap grows until a later paint
			// renders.
			g.drawImage(renderTarget, 0, 0, null);

			g.setColor(Color.WHITE);
			g.setFont(g.getFont().deriveFont(12f));
			g.drawString("FPS: " + CURRENT_FPS + "^", 0, 20);
			// For example, CURRENT_FPS 47 gives 30 - 47 % 30 = 13, which scheduleRepaint turns
			// into a 33 - 13 = 20 ms delay.
			scheduleRepaint(TARGET_FPS - CURRENT_FPS % TARGET_FPS);
			return;
		}

		lastFrameTime = frameStartTime;

		// Do the actual draw
		renderFrame();

		// Display result
		g.drawImage(renderTarget, 0, 0, null);
		
		g.setColor(Color.WHITE);
		
		g.setFont(g.getFont().deriveFont(12f));

		// The FPS label is drawn only on screen, not into renderTarget, so recordings never
		// contain it.
		g.drawString("FPS: " + CURRENT_FPS, 0, 20);
		
		// Measured render time is subtracted from the 33 ms interval. A render of 33 ms or longer
		// schedules the next repaint with no delay.
		long frameDuration = Time.getAccurateTimeMillis() - frameStartTime;
		
		
		// Schedule future repaints
		scheduleRepaint(frameDuration);
	}


	/** Renders the next frame, performing all the draw requests issues */
	public void renderFrame() {

        // Observers are notified before the queues are drained, so requests they queue during the
        // notification appear in this frame.
        drawLoop.notifyDrawLoopObservers(this);

        // Clears the previous frame so only this frame's requests remain in the reused image.
        renderTargetGraphics.clearRect(0, 0, renderTarget.getWidth(), renderTarget.getHeight());
		
        renderTargetGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        renderTargetGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        renderTargetGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        
		// Both loops drain their queue completely, so each request is drawn once and the next
		// frame starts empty.
		while (!depthBuffer.isEmpty()) {
			ImageDrawRequest sprite = depthBuffer.poll();
			paintImageRequest(sprite, renderTargetGraphics);
		}
		
		while (!stringBuffer.isEmpty()) {
			StringDrawRequest string = stringBuffer.poll();
			paintStringRequest(string, renderTargetGraphics);


		}

		// The FrameProcessor path copies the frame in addFrame, while the direct path encodes it
		// before the next clearRect can change it.
		if (recorder != null && !stopRecording) {
			recorder.addFrame(renderTarget);
		} else if (encoder != null && !stopRecording) {
			encoder.processFrame(renderTarget, 1);
		}
    }
	
	private void scheduleRepaint(long frameDuration) {
		if (timer != null) {
			// 1000 / 30 is 33 in integer arithmetic, and negative results clamp to 0. Each paint
			// schedules exactly one new task, which keeps the repaint cycle going.
			int timeToNextFrame = (int) Math.max((1000 / TARGET_FPS) - frameDuration, 0);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					repaint();
				}
			}, timeToNextFrame);
		}
	}
	
	private void paintStringRequest(StringDrawRequest string, Graphics2D g2d) {
		AffineTransform saveAT = g2d.getTransform();
		Color saveCol = g2d.getColor();
		// The layout is needed both to measure pixel bounds for centring and to produce the glyph
		// outline.
		TextLayout textLayout = new TextLayout(string.string, string.font, g2d.getFontRenderContext());
		AffineTransform transform = string.getTransform();
		
		if (string.centered) {
			Rectangle bounds = textLayout.getPixelBounds(g2d.getFontRenderContext(), 0, 0);
			// Shifts left by half the text width and down by half its height, so the text's middle
			// lands near (x, y) rather than its baseline start.
			transform.translate(-bounds.getWidth() / 2, bounds.getHeight() / 2);
		}
		
		g2d.transform(transform);
		g2d.setFont(string.font);
		g2d.setColor(string.textColor);
		// Zero or positive widths draw plain text. A negative width such as -2 first strokes a
		// 2-pixel outline in outlineColor, then fills the glyphs in textColor over it.
		if (string.outlineWidth >= 0) {
			g2d.drawString(string.string, 0, 0);
		} else {
			Shape textOutline = textLayout.getOutline(null);
			
			if (Math.abs(string.outlineWidth) > 0) {
				g2d.setColor(string.outlineColor);
				g2d.setStroke(new BasicStroke(Math.abs(string.outlineWidth)));
				g2d.draw(textOutline);
			}
			
			g2d.setColor(string.textColor);
			g2d.fill(textOutline);
		}
		// Restoring the transform and colour keeps this request's translation from shifting the
		// next one.
		g2d.setTransform(saveAT);
		g2d.setColor(saveCol);
	}
	
	private void paintImageRequest(ImageDrawRequest sprite, Graphics2D g2d) {

		Composite saveComp = g2d.getComposite();
		// The alpha composite is applied only for partial opacity; a fully opaque sprite keeps the
		// current composite.
		if (sprite.getAlpha() < 1)
			g2d.setComposite(AlphaComposite.SrcOver.derive(sprite.getAlpha()));
		AffineTransform saveAT = g2d.getTransform();
		g2d.drawImage(sprite.getImage(), sprite.getTransform(0, 0), null);
		g2d.setComposite(saveComp);
		g2d.setTransform(saveAT);
	}
	
	/**
	 * Compares only by layer, so requests on the same layer come out of the priority queue in no
	 * guaranteed order.
	 */
	private class ImageDrawRequest implements Comparable {
		private BufferedImage image;
		private Point position;
		private Dimension size;
		private int layer;
		private float alpha;
		private double rotation;

		public ImageDrawRequest(BufferedImage image, Point position, Dimension size, int layer, double rotation, float alpha) {
			this.image = image;
			this.position = position;
			this.size = size;
			this.layer = layer;
			this.alpha = alpha;
			this.rotation = rotation;
		}

		/**
		 * The steps apply in reverse order to the image. For example, a 64x64 image with size
		 * 32x32 at (100,100) is first centred on the origin by the last translate, then scaled by
		 * 0.5, rotated about its centre, and finally spans 84..116 on both axes.
		 */
		public AffineTransform getTransform(int offsetX, int offsetY) {
			AffineTransform imageTransform = new AffineTransform();
			imageTransform.translate(position.x + offsetX, position.y + offsetY);

			imageTransform.rotate(rotation);

			imageTransform.scale(
					(double) (size.width) / image.getWidth(),
					(double) (size.height) / image.getHeight()
			);

			// Translate so the rotation point is on the center
			imageTransform.translate( -image.getWidth() / 2, -image.getHeight() / 2);
			return imageTransform;
		}

		public BufferedImage getImage() {
			return image;
		}
		
		public float getAlpha() {
			return alpha;
		}

		@Override
		public int compareTo(Object o) {
			return Integer.compare(layer, ((ImageDrawRequest) o).layer);
		}
	}
	
	private class StringDrawRequest {
		private Font font;
		private String string;
		private Point position;
		private Color textColor;
		private Color outlineColor;
		private int outlineWidth;
		private boolean centered;

		public StringDrawRequest(String string, Font font, Point position, Color textColor, Color outlineColor, int outlineWidth, boolean centered) {
			this.font = font;
			this.string = string;
			this.position = position;
			this.textColor = textColor;
			this.outlineColor = outlineColor;
			this.outlineWidth = outlineWidth;
			this.centered = centered;
		}

		/**
		 * Translation only; centring is added to this transform by paintStringRequest.
		 */
		public AffineTransform getTransform() {
			AffineTransform imageTransform = new AffineTransform();
			imageTransform.translate(position.x, position.y);
			return imageTransform;
		}
	}
}
