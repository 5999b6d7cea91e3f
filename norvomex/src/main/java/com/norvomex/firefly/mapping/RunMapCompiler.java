/*
 * Command-line tool that compiles each argument ending in .bmp into a navigation cache file beside
 * it, and skips any other argument.
 */
package com.norvomex.firefly.mapping;

import com.norvomex.communication.sides.Side;
import com.norvomex.files.PathUtils;
import com.norvomex.firefly.objects.cores.FFTileWorld;

public class RunMapCompiler {
	public static void main(String[] args) throws Exception{
		
		Side.setCurrentSide(Side.SERVER);
		
		for(String map:args){
			if(map.endsWith(".bmp")){
				System.out.println("Working on "+map+"\r\n\r\n\r\n");
				BitmapWorldProvider worldProvider = new BitmapWorldProvider(map);
				FFTileWorld world = worldProvider.createWorld();
				NavigationCache.compileNavigationData(world);
				NavigationCache.saveNavigationData(PathUtils.removeExt(map) + ".nac");
				// Clearing after each map drops its data before the next map is compiled.
				NavigationCache.clear();
			}
		}
	}
}
