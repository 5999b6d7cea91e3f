package com.norvomex.firefly.mapping.interfaces;

import com.norvomex.firefly.exceptions.InvalidMapFileException;
import com.norvomex.firefly.objects.cores.FFTileWorld;

/**
 * Interface for world providers, provides abstraction for building maps.
 */
public interface IWorldProvider {
  /**
   * Builds the world; an unusable map source is reported as InvalidMapFileException.
   */
  FFTileWorld createWorld() throws InvalidMapFileException;
}
