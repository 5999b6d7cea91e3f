import com.norvomex.firefly.client.objects.models.EnemyUnit;
import com.norvomex.firefly.client.objects.models.FriendlyUnit;
import com.norvomex.firefly.client.objects.models.Tile;
import com.norvomex.firefly.client.objects.models.World;

/**
 * The player's code: the client calls doMove every turn. Edit it to play your way.
 */
public class PlayerAI {

    /**
     * Sends every friendly unit toward the closest tile it can capture.
     *
     * @param world the world and the API to query it
     * @param friendlyUnits your units
     * @param enemyUnits the enemy's units
     */
    public void doMove(World world, FriendlyUnit[] friendlyUnits, EnemyUnit[] enemyUnits) {
        for (FriendlyUnit unit : friendlyUnits) {
            Tile target = world.getClosestCapturableTileFrom(unit.getPosition(), null);
            if (target != null) {
                world.move(unit, target.getPosition());
            }
        }
    }
}
