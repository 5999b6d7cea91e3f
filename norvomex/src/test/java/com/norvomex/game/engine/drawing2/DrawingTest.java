/*
 * Tests the drawing2 layer: how ConsoleContext picks the highest layer per cell and clears each
 * frame, how DrawLoop keeps notifying when an observer removes itself mid-pass, and how
 * InterpolatedObject settles on its targets. Views register in their constructors or by explicit
 * calls, and each print or notify runs one draw pass over the registered views.
 */
package com.norvomex.game.engine.drawing2;

import com.norvomex.game.engine.Point;
import com.norvomex.game.engine.drawing2.contexts.ConsoleContext;
import com.norvomex.game.engine.drawing2.contexts.DrawLoop;
import com.norvomex.game.engine.drawing2.interpolators.InterpolatedObject;
import com.norvomex.game.engine.drawing2.interpolators.InterpolationType;
import org.junit.Test;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class DrawingTest {

    /**
     * A view that draws one character; it unregisters itself after its first draw when asked to.
     */
    private static class CharView extends View<Character, ConsoleContext> {
        private final Point position;
        private final int layer;
        private final boolean once;

        CharView(char character, Point position, int layer, boolean once) {
            super(character);
            this.position = position;
            this.layer = layer;
            this.once = once;
            // Registration goes through a static method, so the view joins the shared
            // ConsoleContext observers that print draws, with no reference to the console
            // instance.
            ConsoleContext.registerDrawLoopObserver(this);
        }

        @Override
        public void drawSubject(ConsoleContext context) {
            context.drawChar(position, subject, layer);
            if (once) {
                ConsoleContext.unregisterDrawLoopObserver(this);
            }
        }
    }

    @Test
    public void consolePrintsTheHighestLayerOfEachCellAndStartsEachFrameEmpty() {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        ConsoleContext console = new ConsoleContext(new PrintStream(printed, true));
        String newLine = System.lineSeparator();
        // Two views share cell (0,0) and two share (1,1); in each pair the higher layer should
        // win: u (3) over w (0), and n (2) over t (1).
        new CharView('u', new Point(0, 0), 3, false);
        new CharView('w', new Point(0, 0), 0, false);
        new CharView('t', new Point(1, 1), 1, false);
        new CharView('n', new Point(1, 1), 2, true);

        console.print();
        // The console spans a 2×2 grid, and cells nothing drew print as a space, so row 0 is "u "
        // and row 1 is " n".
        assertEquals("u " + newLine + " n" + newLine, printed.toString());

        // The nest view unregistered itself; the tile under it shows again.
        printed.reset();
        console.print();
        assertEquals("u " + newLine + " t" + newLine, printed.toString());
    }

    @Test
    public void drawLoopGoesOnWhenAViewUnregistersItselfWhileNotified() {
        DrawLoop<List<String>> loop = new DrawLoop<>();
        // This view removes itself from the loop while the loop is still notifying, the case under
        // test.
        View<String, List<String>> once = new View<String, List<String>>("once") {
            @Override
            public void drawSubject(List<String> drawn) {
                drawn.add(subject);
                loop.unregisterDrawLoopObserver(this);
            }
        };
        View<String, List<String>> always = new View<String, List<String>>("always") {
            @Override
            public void drawSubject(List<String> drawn) {
                drawn.add(subject);
            }
        };
        loop.registerDrawLoopObserver(once);
        loop.registerDrawLoopObserver(always);
        List<String> drawn = new ArrayList<>();

        loop.notifyDrawLoopObservers(drawn);
        loop.notifyDrawLoopObservers(drawn);

        // The first pass draws both views in registration order; the second draws only "always",
        // and no view is skipped or drawn twice.
        assertEquals(List.of("once", "always", "always"), drawn);
    }

    @Test
    public void interpolationReachesItsTargetsExactly() {
        InterpolatedObject sprite = new InterpolatedObject(InterpolationType.SMOOTH, InterpolationType.SMOOTH,
                InterpolationType.SMOOTH, new java.awt.Point(16, 16));
        java.awt.Point target = new java.awt.Point(48, 16);
        // A quarter turn short of a full turn: the short way round is a quarter turn back.
        double rotation = 1.5 * Math.PI;

        sprite.update(target, new Dimension(32, 32), rotation);
        // One update moves the location only part of the way, while the size is already at its
        // target after that step.
        assertNotEquals(target, sprite.getLocation());
        assertEquals(new Dimension(32, 32), sprite.getSize());
        assertTrue(sprite.getRotation() < 0);
        for (int frame = 0; frame < 30; frame++) {
            sprite.update(target, new Dimension(32, 32), rotation);
        }
        assertEquals(target, sprite.getLocation());
        // The angles are compared by cosine and sine because the final rotation may settle at
        // −π/2, not 1.5π, and both name the same direction.
        assertEquals(Math.cos(rotation), Math.cos(sprite.getRotation()), 1e-9);
        assertEquals(Math.sin(rotation), Math.sin(sprite.getRotation()), 1e-9);
    }
}
