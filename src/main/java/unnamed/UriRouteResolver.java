/*
 * Route provider that passes itself to RouteProviders' static helpers for both URI resolution and
 * the route list.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public final class UriRouteResolver implements RouteProvider {
  @Override public RouteItem[] resolve(Uri uri, Map map) {
    return RouteProviders.resolve(this, uri, map);
  }

  @Override public final RouteItem[] getRoutes() {
    return RouteProviders.getRoutes();
  }
}
