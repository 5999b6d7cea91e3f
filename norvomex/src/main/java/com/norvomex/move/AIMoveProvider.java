package com.norvomex.move;

import com.norvomex.game.GameState;
import com.norvomex.game.engine.MoveProvider;
import com.norvomex.logging.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Gets moves from the player's code: the class PlayerAI, and its public method that takes the
 * world, the player's units and the enemy's units.
 *
 * @param <T> the type of a move
 */
public abstract class AIMoveProvider<T> extends MoveProvider<T> {

    /** The name of the class that holds the player's code. */
    public static final String PLAYER_CLASS_NAME = "PlayerAI";

    private final String localPlayerUUID;
    private Object playerObject;
    private Method getMoveMethod;

    /**
     * @param playerIndex the player's index
     * @param worldClass the type of the world the player's method takes
     * @param friendliesClass the type of the player's units the method takes
     * @param enemiesClass the type of the enemy's units the method takes
     * @param localPlayerUUID the uuid of this client's player
     */
    public AIMoveProvider(int playerIndex, Class<?> worldClass, Class<?> friendliesClass,
                          Class<?> enemiesClass, String localPlayerUUID) {
        super(playerIndex);
        this.localPlayerUUID = localPlayerUUID;
        Class<?>[] parameterTypes = {worldClass, friendliesClass, enemiesClass};
        try {
            Class<?> playerClass = Class.forName(PLAYER_CLASS_NAME);
            playerObject = playerClass.getConstructor().newInstance();
            for (Method method : playerClass.getMethods()) {
                if (Arrays.equals(method.getParameterTypes(), parameterTypes)) {
                    getMoveMethod = method;
                }
            }
            if (getMoveMethod == null) {
                Log.logErr(PLAYER_CLASS_NAME + " has no public method taking " + Arrays.toString(parameterTypes));
            }
        } catch (ReflectiveOperationException e) {
            Log.logErr("Could not create the player's " + PLAYER_CLASS_NAME, e);
        }
    }

    /**
     * Calls the player's method and turns what it did into a move.
     *
     * @param getMoveMethod the player's method
     * @param playerObject the player's object
     * @param world the state's world
     * @param player the state of this client's player
     * @param enemy the state of the opponent
     * @return the move
     */
    protected abstract T getMove(Method getMoveMethod, Object playerObject, Object world, Object player, Object enemy)
            throws IllegalAccessException, InvocationTargetException, ClassCastException;

    /**
     * @return the move, or null when the player's code failed
     */
    @Override
    protected T getNextMove(GameState state) {
        try {
            return getMove(getMoveMethod, playerObject, state.getWorld(),
                    state.getPlayer(localPlayerUUID), state.getOpponent(localPlayerUUID));
        } catch (InvocationTargetException e) {
            Log.logErr("The player's code threw an exception", e.getCause());
        } catch (IllegalAccessException | RuntimeException e) {
            Log.logErr("Could not run the player's code", e);
        }
        return null;
    }
}
