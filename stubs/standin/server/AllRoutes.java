// Server stand-in (not part of the app): every part's routes, one line each.
package standin.server;

import java.util.ArrayList;
import java.util.List;

/**
 * The routes the whole server answers; each part adds the name of its routes class here. A class
 * that is not in the build is left out.
 */
public final class AllRoutes {
    private static final String[] NAMES = {
            "AccountRoutes",
            "WeChatRoutes",
            "MineRoutes",
            "ChatRelay",
            "ChatRoutes",
            "PushRoutes",
            "KdbRoutes",
            "ShippingRoutes",
            "OrderStatisticsRoutes",
            "PointsRoutes",
            "KjdsRoutes",
            "HomeRoutes",
            "SxtRoutes",
            "CgbRoutes",
    };

    private AllRoutes() {
    }

    public static Routes[] all() {
        List<Routes> all = new ArrayList<>();
        for (String name : NAMES) {
            try {
                all.add((Routes) Class.forName("standin.server." + name).getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException e) {
                // a routes class left out of the build
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return all.toArray(new Routes[0]);
    }

    /** A server with every part's routes. */
    public static StandInServer server() {
        return new StandInServer(all());
    }
}
