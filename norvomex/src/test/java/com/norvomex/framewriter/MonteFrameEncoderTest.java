/*
 * Checks that MonteFrameEncoder turns five 64×48 half-transparent frames, made as AWTContext makes
 * them, into a complete AVI inside a folder that did not exist before. The test reads the file
 * back as little-endian bytes and checks two header fields that only hold once finish has run: the
 * RIFF length and the frame count in the avih main header.
 */
package com.norvomex.framewriter;

import com.norvomex.game.engine.drawing2.contexts.AWTContext;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

public class MonteFrameEncoderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesTranslucentFramesToAFinishedAviInANewFolder() throws Exception {
        // The Videos folder does not exist under the fresh temporary root, so reading the file
        // back only works if the encoder creates it.
        File video = new File(folder.getRoot(), "Videos/test.avi");
        MonteFrameEncoder encoder = new MonteFrameEncoder(video.getPath(), 30, new Dimension(64, 48));
        for (int i = 0; i < 5; i++) {
            // Frames as AWTContext renders them.
            BufferedImage frame = AWTContext.createCompatibleImage(64, 48);
            Graphics2D graphics = frame.createGraphics();
            graphics.setColor(new Color(255, 0, 0, 128));
            // The red square moves 10 pixels right on each frame, so the last one (i = 4) covers x
            // 40 to 49, still inside the 64-pixel width.
            graphics.fillRect(i * 10, 0, 10, 10);
            graphics.dispose();
            encoder.processFrame(frame, 1);
        }
        encoder.finish();

        ByteBuffer avi = ByteBuffer.wrap(Files.readAllBytes(video.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // A finished RIFF file gives its own length after its first 8 bytes.
        assertEquals(avi.capacity() - 8, avi.getInt(4));
        // The main header's total frame count sits 16 bytes into the data of the "avih" chunk.
        int mainHeader = new String(avi.array(), StandardCharsets.ISO_8859_1).indexOf("avih");
        // The extra 8 skips the four-byte "avih" id and its four-byte size, which come before the
        // chunk data.
        assertEquals(5, avi.getInt(mainHeader + 8 + 16));
    }
}
