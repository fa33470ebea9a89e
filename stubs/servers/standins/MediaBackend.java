/* Stand-in: to be written. */
package standins;

import com.sun.net.httpserver.HttpServer;

final class MediaBackend implements StandIns.Routes {

    @Override
    public void register(HttpServer server) {
    }
}
