/*
 * Groups nests into clusters of same-owner nests whose surroundings touch. The constructor first
 * indexes, for each non-wall neighbour point of each nest, the nests that have that point among
 * their environs, then runs a breadth-first search from every unvisited nest, linking two nests
 * that share an environ point and an owner. Since that link is symmetric, each nest ends up in
 * exactly one group, and a nest with no partner still forms a group holding only itself. Both
 * steps run once in the constructor, so the groups reflect the nests and world given then.
 */
package com.norvomex.firefly.server.algorithms;

import com.norvomex.firefly.objects.enums.TileType;
import com.norvomex.firefly.objects.interfaces.IWorld;
import com.norvomex.firefly.server.models.ServerSidedNest;
import com.norvomex.game.engine.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class NestClusterProvider {
    private List<ServerSidedNest> allNestsInGameState;
    private IWorld world;
    /**
     * Maps a point to every nest listing it as an environ, so nests that touch meet under a shared
     * key.
     */
    Map<Point, ArrayList<ServerSidedNest>> pointToNestsWithEnvironsAtPointMap;
    List<HashSet<ServerSidedNest>> nestGroupings;

    public NestClusterProvider(List<ServerSidedNest> allNestsInGameState, IWorld world) {
        pointToNestsWithEnvironsAtPointMap = new HashMap<>();
        nestGroupings = new ArrayList<>();
        this.allNestsInGameState = allNestsInGameState;
        this.world = world;

        generatePointToNestWithEnvironsAtPointMap();
        generateNestGroups();
    }

    public List<HashSet<ServerSidedNest>> getNestGroupings() {
        return nestGroupings;
    }

    private void generatePointToNestWithEnvironsAtPointMap() {
        for ( ServerSidedNest nest : allNestsInGameState ) {
            for ( Point point : getEnvirons(nest) ) {
                if ( !pointToNestsWithEnvironsAtPointMap.containsKey(point) ) {
                    pointToNestsWithEnvironsAtPointMap.put(point, new ArrayList<>());
                }
                pointToNestsWithEnvironsAtPointMap.get(point).add(nest);
            }
        }
    }

    private void generateNestGroups() {
        // Visited nests are kept in a list, so each membership check scans it.
        ArrayList<ServerSidedNest> visited = new ArrayList<>();
        for (ServerSidedNest nest : allNestsInGameState) {
            if (!visited.contains(nest)) {
                HashSet<ServerSidedNest> group = new HashSet<>();
                // The group is registered before the search fills it, so every unvisited nest
                // starts a new entry.
                nestGroupings.add(group);
                bfsNests(nest, visited, group);
            }
        }
    }

    private void bfsNests(ServerSidedNest nest, ArrayList<ServerSidedNest> visited, HashSet<ServerSidedNest> group) {
        Queue<ServerSidedNest> queue = new LinkedList<>();
        queue.add(nest);
        ServerSidedNest current = null;

        while ( !queue.isEmpty() ) {
            current = queue.poll();

            // A nest is marked visited only after its neighbours are queued, and its own environs
            // list itself, so the same nest may be queued and polled more than once; the set and
            // the visited check leave the result unchanged.
            for ( ServerSidedNest connectedNest : getOverlappingFriendlyNestsBy(current)) {
                if ( !visited.contains(connectedNest) ) {
                    queue.add(connectedNest);
                }
            }

            group.add(current);
            visited.add(current);
        }
    }

    private ServerSidedNest[] getOverlappingFriendlyNestsBy(ServerSidedNest nest) {
        ArrayList<ServerSidedNest> overlappingOrTouchingNests = new ArrayList<>();

        Point[] environs = getEnvirons(nest);

        for ( Point environ : environs ) {
            if ( pointToNestsWithEnvironsAtPointMap.containsKey(environ) ) {
                for ( ServerSidedNest connectedNest : pointToNestsWithEnvironsAtPointMap.get(environ) ) {
                    // Only nests whose owners are equal under == count as connected; for example,
                    // two nests of one owner with a shared free tile between them join, while a
                    // third of another owner touching that tile is filtered out.
                    if ( connectedNest.getOwner() == nest.getOwner() ) {
                        overlappingOrTouchingNests.add(connectedNest);
                    }
                }
            }
        }

        return overlappingOrTouchingNests.toArray(new ServerSidedNest[overlappingOrTouchingNests.size()]);
    }

    private Point[] getEnvirons(ServerSidedNest nest) {
        ArrayList<Point> environs = new ArrayList<>();
        for ( Point neighbour : world.getNeighbours(nest.getPosition()).values() ) {
            // Wall tiles are left out, so two nests whose only shared neighbour is a wall stay
            // apart.
            if ( world.getTileAt(neighbour) != TileType.WALL ) {
                environs.add(neighbour);
            }
        }
        return environs.toArray(new Point[environs.size()]);
    }
}
