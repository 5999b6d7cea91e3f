package com.norvomex.firefly.mapping;

import com.norvomex.firefly.data.ObjectHolder;
import com.norvomex.firefly.objects.cores.FFTileWorld;
import com.norvomex.game.engine.Point;

/**
 * A {@link Runnable} task that can calculate the distances and directions from a specific source point
 * to all the points of the world. To be used by {@link NavigationCache}.
 */
public class PathCompilerThread implements Runnable{

	FFTileWorld world;
	Point source;
	public int[][][] result;
	public volatile boolean complete;
	/**
	 * For each target cell, result holds the direction index in slot 0 and the distance in slot 1.
	 */
	public PathCompilerThread(FFTileWorld world, Point source){
		this.world = world;
		this.source = source;
		result = new int[world.getWidth()][world.getHeight()][2];
		complete = false;
	}
	
	@Override
	public void run() {
		for(int x=0; x<world.getWidth(); x++)
			for(int y=0; y<world.getHeight(); y++){
				Point target = new Point(x, y);
				ObjectHolder<Integer> distance;
				// The distance comes back through the holder, not the return value.
				result[x][y][0] = world.getNextDirectionInPath(source, target, distance = new ObjectHolder<Integer>()).getIndex();
				result[x][y][1] = distance.getObject();
			}
		// Set only after every target cell has been filled.
		complete = true;
	}

}
