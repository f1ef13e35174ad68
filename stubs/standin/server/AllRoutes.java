// Server stand-in (not part of the app): every part's routes, one line each.
package standin.server;

/** The routes the whole server answers; each part adds its routes class here. */
public final class AllRoutes {
    private AllRoutes() {
    }

    public static Routes[] all() {
        return new Routes[] {
                new AccountRoutes(),
                new WeChatRoutes(),
                new MineRoutes(),
                new ChatRelay(),
                new ChatRoutes(),
                new PushRoutes(),
                new KdbRoutes(),
                new ShippingRoutes(),
                new OrderStatisticsRoutes(),
                new PointsRoutes(),
                new KjdsRoutes(),
                new HomeRoutes(),
                new SxtRoutes(),
                new CgbRoutes(),
        };
    }

    /** A server with every part's routes. */
    public static StandInServer server() {
        return new StandInServer(all());
    }
}
