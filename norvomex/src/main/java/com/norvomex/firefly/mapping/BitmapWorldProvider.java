package com.norvomex.firefly.mapping;

import com.norvomex.firefly.exceptions.InvalidMapFileException;
import com.norvomex.firefly.mapping.interfaces.IWorldProvider;
import com.norvomex.firefly.objects.cores.FFTileWorld;
import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.game.engine.Point;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * An implementation for {@link IWorldProvider} that works with BMP image files which represent maps according to the rules of the game.
 */
public class BitmapWorldProvider implements IWorldProvider{
	
	BufferedImage worldImage; 
	String imagePath;
	
	/**
	 * Creates a BitmapWorldProvider by specifying the path of a BMP image of a map according to the rules of the game
	 * @param imagePath the path for the image of the map
	 * @throws IOException
	 */
	public BitmapWorldProvider(String imagePath) throws IOException{
		this.imagePath = imagePath;
		// The image is read once, here; createWorld works from this copy, so later changes to the
		// file are not seen.
		worldImage = ImageIO.read(new File(imagePath));
	}

	@Override
	public FFTileWorld createWorld() throws InvalidMapFileException{
		FFTileWorld world = new FFTileWorld(worldImage.getWidth(), worldImage.getHeight());
		
		// Columns are scanned left to right and each column top to bottom. If several pixels share
		// a team colour, the last one scanned (largest x, then largest y) becomes that team's
		// starting point.
		for(int x = 0; x < worldImage.getWidth(); x++){
			for(int y = 0; y < worldImage.getHeight(); y++){
				BitmapPixelInfo bpi = new BitmapPixelInfo(worldImage.getRGB(x, y));
				if(bpi.getTileType()==null){
					// The colour is rebuilt without alpha, so the reported A is always 255.
					throw new InvalidMapFileException(imagePath, new Color(worldImage.getRGB(x, y), false), x, y);
				}
				world.tiles[x][y] = bpi.getTileType();
				Team team = bpi.getTeam();
				if(team == Team.BLUE){
					world.swarmToStartingPointsMap.put(Team.BLUE, new Point(x,y));
				}
				else if(team == Team.RED){
					world.swarmToStartingPointsMap.put(Team.RED, new Point(x,y));
				}
			}
		}
		return world;
	}
}
