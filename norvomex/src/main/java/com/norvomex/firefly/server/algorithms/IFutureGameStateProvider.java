/*
 * Lets callers obtain a computed FutureGameState without depending on how it was resolved.
 */
package com.norvomex.firefly.server.algorithms;

public interface IFutureGameStateProvider {
    FutureGameState getFutureGameState();
}
