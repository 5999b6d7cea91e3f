package com.norvomex.firefly.data;

import com.norvomex.firefly.objects.cores.FireflyCore;

import java.util.List;

/**
 * This class contains a reference to all friendly properties in the game.
 */
public class PlayerState {

    /**
     * All three lists start null; this class never creates them.
     */
    public List<FireflyCore> friendlyUnits = null;
    public List<Integer[]> friendlyTilePositions = null;
    public List<Integer[]> friendlyNestPositions = null;
}
