/*
 * Draws each nest as a tile-sized sprite in its owning team's colour. A static block loads one
 * sprite per player team. Each view picks its image once, from the nest's owner at construction,
 * and then registers with the AWT draw loop. Each frame the loop calls drawSubject, which stops
 * and unregisters the view once the nest is dead.
 */
package com.norvomex.firefly.server.views.awt;

import com.norvomex.files.PathUtils;
import com.norvomex.firefly.config.Constants;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.server.models.ServerSidedNest;
import com.norvomex.firefly.server.views.DepthConstants;
import com.norvomex.game.engine.Point;
import com.norvomex.game.engine.drawing2.View;
import com.norvomex.game.engine.drawing2.contexts.AWTContext;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NestAWTView extends View<ServerSidedNest, AWTContext>  {
    private static String NEST_SPRITE_PATH_PREFIX = PathUtils.RESOURCES_DIR_PATH +"Sprites/Nests/";
    /**
     * Player team to its nest sprite. The static block fills it once when the class loads.
     */
    private static final Map<Team, BufferedImage> TEAM_TO_NEST_SPRITE_MAP = new HashMap<>();

    static {
        try{
            for(Team team : Team.getPlayerTypes()){
                TEAM_TO_NEST_SPRITE_MAP.put(team,
                        AWTContext.loadImage(new File(NEST_SPRITE_PATH_PREFIX + team.name() + "_NEST.png")));
            }
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    BufferedImage nestImage;
    /**
     * Constructor.
     */
    public NestAWTView(ServerSidedNest nest) {
        super(nest);
        // The sprite is fixed here from the owner at construction time and is not updated on later
        // frames.
        this.nestImage = TEAM_TO_NEST_SPRITE_MAP.get(nest.getOwner());
        AWTContext.registerDrawLoopObserver(this);
    }

    @Override
    public void drawSubject(AWTContext awtContext) {
        // A dead nest unregisters itself, so it is no longer drawn on this frame or any later one.
        if (this.subject.isDead()) {
            AWTContext.unregisterDrawLoopObserver(this);
            return;
        }
        Point screenPosition = getScreenPosition();
        awtContext.draw(this.nestImage, screenPosition.getX(), screenPosition.getY(), DepthConstants.NEST,
                Constants.TILE_SIZE_PIXELS, Constants.TILE_SIZE_PIXELS, 0d, 1.0f);
    }

    private Point getScreenPosition(){
        // Maps tile coordinates to pixels and adds 16 on each axis. For example, tile (2,3) with
        // tile size T gives (2T+16, 3T+16).
        return this.subject.getPosition().scale(Constants.TILE_SIZE_PIXELS).add(new Point(16, 16));
    }



}
