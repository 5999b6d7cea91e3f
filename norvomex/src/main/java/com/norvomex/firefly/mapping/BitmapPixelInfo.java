package com.norvomex.firefly.mapping;

import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.firefly.objects.enums.TileType;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * A class that maps the colours according to the game rules to identify objects.
 */
public class BitmapPixelInfo {
	
	/**
	 * These static fields will house the hashmap between a pixel and the associated class
	 */
	private static Map<Integer, TileType> colorToTileTypeMap = new HashMap<>();
	static {
		// Keys are packed ARGB ints as returned by getRGB, with alpha 0xFF, so only fully opaque
		// pixels of exactly these colours match.
		colorToTileTypeMap.put(Color.BLACK.getRGB(), TileType.WALL);
		colorToTileTypeMap.put(Color.WHITE.getRGB(), TileType.TILE);
		// Red and blue pixels are floor tiles that also mark a team's starting point.
		colorToTileTypeMap.put(new Color(0xFF, 0x00, 0x00).getRGB(), TileType.TILE);
		colorToTileTypeMap.put(new Color(0x00, 0x00, 0xFF).getRGB(), TileType.TILE);
	}
	
	private static Map<Integer, Team> colorToSwarmTypeMap = new HashMap<>();
	static {
		colorToSwarmTypeMap.put(new Color(0xFF, 0x00, 0x00).getRGB(), Team.RED);
		colorToSwarmTypeMap.put(new Color(0x00, 0x00, 0xFF).getRGB(), Team.BLUE);
	}
	
	private TileType tileType;
	private Team team;
		
	/**
	 * Either field stays null when the colour has no entry; a null tile type marks the pixel as
	 * invalid.
	 */
	public BitmapPixelInfo(int color) {
		this.tileType = colorToTileTypeMap.get(color);
		this.team = colorToSwarmTypeMap.get(color);
	}

	public TileType getTileType() {
		return tileType;
	}

	public Team getTeam() {
		return team;
	}

}
