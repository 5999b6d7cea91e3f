package com.norvomex.firefly.mapping;

import com.norvomex.firefly.objects.cores.FFTileWorld;
import com.norvomex.firefly.objects.enums.Direction;
import com.norvomex.game.engine.Point;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * A static utility class that is responsible to restoring any previously calculated pathfinding information,
 * as well as easier savings of new information when necessary.
 */
public class NavigationCache {
	/**
	 * Indexed [sourceX][sourceY][targetX][targetY][slot]; slot 0 holds a direction index and slot
	 * 1 a distance. A 30x30 map needs 30*30*30*30*2 = 1,620,000 ints.
	 */
	private static int[][][][][] navigationData;
	
	/**
	 * Volatile and set only after navigationData is assigned, so a thread that sees true also sees
	 * the array.
	 */
	static volatile boolean navigationDataReady = false;
	
	private NavigationCache(){}
	
	/**
	 * Compiles the data into a binary file so that the distances and source directions can be retrieved later.
	 * This is stored in a zip file.
	 * @param fileName the name of the file to save to
	 * @throws IOException
	 */
	public static void saveNavigationData(String fileName) throws IOException{
		System.out.println("Writing nav data...");
		// ".nac" is appended only when missing, so "a" and "a.nac" name the same file;
		// loadCompiledData applies the same rule.
		FileOutputStream writer = new FileOutputStream(fileName+(fileName.endsWith(".nac")?"":".nac"));
		ZipOutputStream zipOutputStream = new ZipOutputStream(writer);
		byte[] data = serializeNavData();
		ZipEntry dataEntry = new ZipEntry("data");
		// The entry size is recorded so loadCompiledData can size its buffer from it.
		dataEntry.setSize(data.length);
		zipOutputStream.putNextEntry(dataEntry);
		zipOutputStream.write(data, 0, data.length);
		zipOutputStream.closeEntry();
		zipOutputStream.finish();
		zipOutputStream.close();
		System.out.println("Done");
	}
	
	/**
	 * Converts the integer array of navigation data into a byte array for convenience
	 * @return a byte array that is suitable to writing to nac file
	 */
	private static byte[] serializeNavData(){
		int sourceXCount = navigationData.length;
		int sourceYCount = navigationData[0].length;
		int targetXCount = navigationData[0][0].length;
		int targetYCount = navigationData[0][0][0].length;
		int valueCount   = navigationData[0][0][0][0].length;
		
		int index;
		// Five header ints hold the dimension sizes, followed by the values in row-major order.
		// Each is written as a 4-byte int, so long paths and large maps read back unchanged.
		byte[] array = new byte[(sourceXCount*sourceYCount*targetXCount*targetYCount*valueCount + 5) * Integer.BYTES];
		ByteBuffer buffer = ByteBuffer.wrap(array);
		buffer.putInt(sourceXCount);
		buffer.putInt(sourceYCount);
		buffer.putInt(targetXCount);
		buffer.putInt(targetYCount);
		buffer.putInt(valueCount);
		
		for(int sx=0; sx<sourceXCount; sx++)
			for(int sy=0; sy<sourceYCount; sy++)
				for(int tx=0; tx<targetXCount; tx++)
					for(int ty=0; ty<targetYCount; ty++)
						for(int v=0; v<valueCount; v++){
							// Row-major offset in ints after the header. With every size 2,
							// element (1,0,1,1,1) lands at 5+16+0+4+2+1 = 28, and the last element
							// at 36, the number of ints minus one.
							index = 5 + 
									sx*sourceYCount*targetXCount*targetYCount*valueCount +
									sy*targetXCount*targetYCount*valueCount +
									tx*targetYCount*valueCount +
									ty*valueCount + v; 
							buffer.putInt(index * Integer.BYTES, navigationData[sx][sy][tx][ty][v]);
						}
		return array;
	}
	
	/**
	 * Converts the byte array that was read from the nac file into the integer array for pathfinding
	 * @param array the byte array to convert
	 * @return an integer array which can provide information for multiple directions and distances to destination
	 * @throws IOException when the array does not hold the layout its header gives
	 */
	private static int[][][][][] deserializeNavData(byte[] array) throws IOException{
		// Header ints must follow the layout written by serializeNavData; a file of another
		// layout, such as one of single bytes, does not fit its own header and is refused.
		ByteBuffer buffer = ByteBuffer.wrap(array);
		int sourceXCount = buffer.getInt();
		int sourceYCount = buffer.getInt();
		int targetXCount = buffer.getInt();
		int targetYCount = buffer.getInt();
		int valueCount   = buffer.getInt();
		if(array.length != (sourceXCount*sourceYCount*targetXCount*targetYCount*valueCount + 5) * Integer.BYTES)
			throw new IOException("Cache file was corrupted");
		int index;

		int[][][][][] data = new int[sourceXCount][sourceYCount][targetXCount][targetYCount][valueCount];
		
		for(int sx=0; sx<sourceXCount; sx++)
			for(int sy=0; sy<sourceYCount; sy++)
				for(int tx=0; tx<targetXCount; tx++)
					for(int ty=0; ty<targetYCount; ty++)
						for(int v=0; v<valueCount; v++){
							index = 5 +
									sx*sourceYCount*targetXCount*targetYCount*valueCount +
									sy*targetXCount*targetYCount*valueCount +
									tx*targetYCount*valueCount +
									ty*valueCount + v; 
							data[sx][sy][tx][ty][v] = buffer.getInt(index * Integer.BYTES);
						}
		return data;
	}
	
	/**
	 * Calculates the necessary navigation data for all points of a {@link FFTileWorld} to all points of that world
	 * @param world The tile world whose navigation data is to be calculated
	 * @throws IOException
	 */
	public static void compileNavigationData(FFTileWorld world) throws IOException{
		// One task per source cell, run on three threads. Each task fills its own result array, so
		// tasks share no output.
		ExecutorService executor = Executors.newFixedThreadPool(3);

		PathCompilerThread[][] workers = new PathCompilerThread[world.getWidth()][world.getHeight()];
		
		System.out.println("Initializing workers...");
		for(int x=0; x<world.getWidth(); x++)
			for(int y=0; y<world.getHeight(); y++){
				Point source = new Point(x, y);
				workers[x][y] = new PathCompilerThread(world, source);
				executor.execute(workers[x][y]);
			}
		executor.shutdown();
		System.out.println("Working...");
		// After shutdown no new tasks are accepted; polling once a second waits until every queued
		// task has finished. Interrupts are printed and the wait continues.
		while(!executor.isTerminated()){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		System.out.println("Collecting results...");
		
		navigationData = new int[world.getWidth()][world.getHeight()][world.getWidth()][world.getHeight()][2];
		
		for(int x=0; x<world.getWidth(); x++)
			for(int y=0; y<world.getHeight(); y++){
				assert workers[x][y].complete;
				// Puts the worker's own array in place of the sub-array allocated above, without
				// copying it.
				navigationData[x][y] = workers[x][y].result;
			}
		
		// Set last so readers never see the flag before the data.
		navigationDataReady = true;
		
	}
	
	/**
	 * Gets the direction of the next point in the path from the source to the destination
	 * @param source The starting point
	 * @param target The ending point
	 * @return the direction of the next point in the shortest route from the source to the destination.
	 */
	public static Direction getNextDirectionInPath(Point source, Point target){
		// Valid only while isNavigationDataReady() is true; coordinates outside the compiled map
		// throw ArrayIndexOutOfBoundsException.
		return Direction.getDirectionByIndex(navigationData[source.getX()][source.getY()][target.getX()][target.getY()][0]);
	}
	
	/**
	 * Gets the distance between the two points by fetching the distance map and accessing the target point 
	 * @param source The starting point
	 * @param target The end point
	 * @return the distance of the shortest path between the two points
	 */
	public static int getDistance(Point source, Point target){
		return navigationData[source.getX()][source.getY()][target.getX()][target.getY()][1];
	}
	
	/**
	 * Checks to see if the navigation data is ready.
	 * @return whether the navigation data is ready to be used
	 */
	public static boolean isNavigationDataReady(){
		return navigationDataReady;
	}
	
	/**
	 * Loads the compiled data from a *.nac file into the current NavigationCache.
	 * @param fileName name of the navigation file
	 * @throws IOException
	 */
	public static void loadCompiledData(String fileName) throws IOException {
		File compiledData = new File(fileName+(fileName.endsWith(".nac")?"":".nac"));
		if(!compiledData.exists()) throw new FileNotFoundException(compiledData.getAbsolutePath()+" was not found.");
		ZipFile zipFile = new ZipFile(compiledData);
		ZipEntry entry = zipFile.getEntry("data");
		int size = (int)entry.getSize();
		byte[] data = new byte[size];
		int read = 0;
		InputStream zInput = zipFile.getInputStream(entry);
		// Stops once the stream reports no more bytes available; a short read then throws below
		// instead of leaving the rest of the array zero.
		while(read < size && zInput.available()>0){
			read += zInput.read(data, read, data.length - read);
		}
		zipFile.close();
		if(read!=data.length) throw new IOException("Cache file was corrupted");
		
		navigationData = deserializeNavData(data);
		navigationDataReady = true;
	}
	
	/**
	 * Removes any compiled data from memory
	 */
	public static void clear(){
		// The flag is cleared before the array is dropped, so readers that check it stop first.
		navigationDataReady = false;
		navigationData = null;
		System.gc();
	}
}
