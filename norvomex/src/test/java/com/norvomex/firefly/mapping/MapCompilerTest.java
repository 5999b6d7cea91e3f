/*
 * Checks the map compiler end to end. A helper paints a bitmap from rows of characters into a
 * temporary folder. RunMapCompiler writes a compiled navigation file next to it, and
 * NavigationCache loads that file to answer distance and next-step questions. NavigationCache is
 * used through static calls, so each test that loads data clears it after its checks. The last
 * test gives BitmapWorldProvider a pixel of a colour outside the map format and expects a refusal
 * that names the colour and the pixel.
 */
package com.norvomex.firefly.mapping;

import com.norvomex.firefly.exceptions.InvalidMapFileException;
import com.norvomex.firefly.objects.enums.Direction;
import com.norvomex.game.engine.Point;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MapCompilerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a map: 'X' a wall, 'R' and 'B' the starting points, any other character floor.
     */
    private String writeMap(String name, String... rows) throws Exception {
        // The width comes from the first row. A shorter later row leaves its remaining pixels at
        // zero, which is black and so reads as wall. A longer row makes setRGB throw.
        BufferedImage image = new BufferedImage(rows[0].length(), rows.length, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                char cell = rows[y].charAt(x);
                // 'G' paints green. Green is not one of the map colours, so it is only used to
                // make a map that is refused.
                Color color = cell == 'X' ? Color.BLACK : cell == 'R' ? Color.RED : cell == 'B' ? Color.BLUE
                        : cell == 'G' ? Color.GREEN : Color.WHITE;
                image.setRGB(x, y, color.getRGB());
            }
        }
        File file = new File(folder.getRoot(), name + ".bmp");
        // BMP is written uncompressed, so every pixel reads back with exactly the colour painted
        // here.
        ImageIO.write(image, "bmp", file);
        return file.getPath();
    }

    @Test
    public void compiledNavigationDataSavesLoadsAndFindsPathsAcrossWallsAndEdges() throws Exception {
        String map = writeMap("small",
                "R....",
                ".XXX.",
                ".X.X.",
                ".....",
                "....B");
        // The second argument names no bitmap in the folder; the count below checks that small.nac
        // is still the only compiled file written.
        RunMapCompiler.main(new String[]{map, "notes.txt"});
        File compiled = new File(folder.getRoot(), "small.nac");
        assertTrue(compiled.isFile());
        assertEquals(1, folder.getRoot().list((dir, name) -> name.endsWith(".nac")).length);

        NavigationCache.loadCompiledData(compiled.getPath());
        assertTrue(NavigationCache.isNavigationDataReady());
        // (2, 2) is walled in on three sides: from (0, 2) the way goes around the wall through (2, 3).
        assertEquals(4, NavigationCache.getDistance(new Point(0, 2), new Point(2, 2)));
        // From (0, 2) the first step goes to (0, 3), so SOUTH is the direction in which y grows.
        assertEquals(Direction.SOUTH, NavigationCache.getNextDirectionInPath(new Point(0, 2), new Point(2, 2)));
        // From (2, 0) the wall is passed over the top edge: (2, 4), (2, 3), (2, 2).
        assertEquals(3, NavigationCache.getDistance(new Point(2, 0), new Point(2, 2)));
        // The first step goes from (2, 0) to (2, 4), across the top edge, so NORTH is the
        // direction in which y shrinks and wraps.
        assertEquals(Direction.NORTH, NavigationCache.getNextDirectionInPath(new Point(2, 0), new Point(2, 2)));
        assertEquals(0, NavigationCache.getDistance(new Point(3, 3), new Point(3, 3)));
        // The cache is static; clearing it keeps this map out of the other tests.
        NavigationCache.clear();
    }

    @Test
    public void distancesLongerThanAByteReadBackUnchanged() throws Exception {
        // One winding corridor of 132 tiles, walled off from the edges it would wrap across.
        String floor = "..................X";
        String map = writeMap("winding", "R" + floor.substring(1), "XXXXXXXXXXXXXXXXX.X", floor,
                ".XXXXXXXXXXXXXXXXXX", floor, "XXXXXXXXXXXXXXXXX.X", floor, ".XXXXXXXXXXXXXXXXXX", floor,
                "XXXXXXXXXXXXXXXXX.X", floor, ".XXXXXXXXXXXXXXXXXX", floor.substring(0, 17) + "BX", "XXXXXXXXXXXXXXXXXXX");
        RunMapCompiler.main(new String[]{map});
        NavigationCache.loadCompiledData(new File(folder.getRoot(), "winding.nac").getPath());
        // The route from R at (0, 0) to B at (17, 12) passes 132 tiles, so it takes 131 steps. 131
        // is above 127, the largest value a signed Java byte holds.
        assertEquals(131, NavigationCache.getDistance(new Point(0, 0), new Point(17, 12)));
        NavigationCache.clear();
    }

    @Test
    public void aPixelOfAnotherColourIsRefusedWithItsColourAndPosition() throws Exception {
        // The map is 2 wide and 3 high, and 'G' puts a green pixel at x = 1, y = 1.
        String map = writeMap("odd", "R.", ".G", "B.");
        try {
            new BitmapWorldProvider(map).createWorld();
            fail();
        } catch (InvalidMapFileException e) {
            // The message gives the refused colour as its four components, then the pixel as x and
            // y.
            assertTrue(e.getMessage(), e.getMessage().contains("R = 0, G = 255, B = 0, A = 255.\nPixel: 1 , 1"));
        }
    }
}
