// Server stand-in (not part of the app): one part's set of routes on the in-process server.
package standin.server;

/** Each part keeps its own class of routes and adds them with {@link StandInServer#on}. */
public interface Routes {
    void register(StandInServer server);
}
