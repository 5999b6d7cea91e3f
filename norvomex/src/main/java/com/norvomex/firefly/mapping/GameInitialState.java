package com.norvomex.firefly.mapping;

import com.norvomex.firefly.objects.enums.Direction;
import com.norvomex.firefly.objects.enums.TileType;

import java.util.Map;

/**
 * A simple class to hold the 2D array which represents the Tile and the map for directions per each timestep.
 */
public class GameInitialState {
	public TileType tiles[][];
	public Map<String, Direction[]> uuidToOrderedDirections;
	/**
	 * Both references are stored as given, not copied, so later changes made by the caller show
	 * through.
	 */
	public GameInitialState(
			TileType tiles[][],
			Map<String, Direction[]> uuidToOrderedDirections){
		this.tiles = tiles;
		this.uuidToOrderedDirections = uuidToOrderedDirections;
	}
}
