/*
 * Routes are supplied two ways: the Uri-and-parameter form hands this provider to UriRouteUtil,
 * while the no-argument form returns DefaultRoutes.create().
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public final class DefaultRouteProvider implements RouteProvider {
    @Override
    public RouteItem[] getRoutes(Uri uri, Map param) {
        return UriRouteUtil.getRoutes(this, uri, param);
    }

    @Override
    public final RouteItem[] getRoutes() {
        return DefaultRoutes.create();
    }
}
