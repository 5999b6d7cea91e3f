package com.norvomex.firefly.server.controllers;

import com.norvomex.firefly.objects.enums.Team;
import com.norvomex.game.SidedServerModel;
import com.norvomex.game.engine.Point;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * defines common methods between Model Controllers
 */
public interface IEntityAccessProvider<TModel extends SidedServerModel> {

    /**
     * Returns all entities.
     * @return a mapping from team to all their entities' list
     */
    Map<Team, List<TModel>> getEntities();

    /**
     * Returns a Map of entities' positions.
     * @return a mapping from team to position to entity
     */
    Map<Team, Map<Point, TModel>> getTeamToPositionToEntityMap();

    /**
     * Adds a new entity.
     * @param entity new entity
     */
    void addEntity(TModel entity);

    /**
     * Removes an entity.
     * @param entity the entity to remove
     */
    void removeEntity(TModel entity);

    /**
     * Removes an entity through an active iterator.
     * @param iterator An active iterator
     * @param entity the entity to remove
     */
    void removeEntity(Iterator<TModel> iterator, TModel entity);
}
