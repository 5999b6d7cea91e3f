/*
 * Checked exception for unreadable map files, whose message names the file and then either an
 * unmatched pixel or free text.
 */
package com.norvomex.firefly.exceptions;

import java.awt.Color;

public class InvalidMapFileException extends Exception{
	/**
	 * Formats the pixel's red, green, blue and alpha values and its x, y position.
	 */
	public InvalidMapFileException(String map, Color invalidPixel, int x, int y){
		super(
				String.format(
						"Error reading map file %s.\n"
						+ "There is no tile or entity corresponding to "
						+ "R = %d, G = %d, B = %d, A = %d.\n"
						+ "Pixel: %d , %d", 
						map,
						invalidPixel.getRed(),
						invalidPixel.getGreen(),
						invalidPixel.getBlue(),
						invalidPixel.getAlpha(),
						x,
						y)
				);
	}
	public InvalidMapFileException(String map, String message){
		super(
				String.format(
						"Error reading map file %s.\n%s", 
						map,
						message)
				);
	}
}
