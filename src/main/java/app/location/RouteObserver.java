/*
 * Tracks the route options computed by NaviEngine as PathInfo objects and keeps them available for
 * the rest of the app. pathMap holds the paths under integer keys, one per engine route.
 * refreshPaths refills them in place from the engine, and updateBackupPath resolves backup path
 * ids against the map. The resolved backup array is cached so that sendBackupPath can resend it on
 * message 47. The methods that read or change the map share the instance lock.
 */
package app.location;

import core.ErrorReporter;
import common.RouteCache;

import android.content.Context;

import com.autonavi.ae.route.Route;

import model.PathInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RouteObserver {
   public PathInfo[] backupPaths;
   public Map pathMap = new HashMap<>();
   public MessageDispatcher dispatcher;
   public Context context;
   public NaviEngine naviEngine;
   public PathInfo mainPath;

   public RouteObserver(Context context, NaviEngine naviEngine) {
      this.context = context;
      this.naviEngine = naviEngine;
      this.dispatcher = MessageDispatcher.getInstance();
   }

   public static void fillPathInfo(Route route, PathInfo path, int index) {
   }

   public void clearBackupPath() {
      this.backupPaths = null;
   }

   public synchronized void destroy() {
      try {
         // RouteCache is re-enabled while the map and main path are cleared. backupPaths is left
         // alone here and is cleared only by clearBackupPath.
         RouteCache.setAllowed(true);
         this.pathMap.clear();
         this.mainPath = null;
      } catch (Throwable e) {
         ErrorReporter.report(e, "SinkRouteObserver", "destroy");
      }
   }

   public PathInfo getMainPath() {
      return this.mainPath;
   }

   public Map getPathMap() {
      return this.pathMap;
   }

   public synchronized void refreshPaths() {
      try {
         int count = this.naviEngine.getRouteCount();
         // A count of zero or less, or a map whose size differs from the engine's route count,
         // leaves the paths untouched without any error.
         if (count <= 0) {
            return;
         }

         if (this.pathMap.size() != count) {
            return;
         }

         // paths are stored under keys starting at 12
         for (int i = 0; i < count; ++i) {
            // Route i lives under key i+12, so 3 routes use keys 12, 13 and 14.
            PathInfo path = (PathInfo) this.pathMap.get(i + 12);
            fillPathInfo(this.naviEngine.getRouteAt(i), path, i);
         }
      } catch (Throwable e) {
         ErrorReporter.report(e, "SinkRouteObserver", "refreshPaths");
         e.printStackTrace();
      }
   }

   public void sendBackupPath() {
      try {
         // While the engine's navi index is 2 the cached backup paths are not resent. This method
         // is not synchronized and reads backupPaths without the lock.
         if (this.naviEngine.getNaviIndex() != 2) {
            if (this.dispatcher != null) {
               this.dispatcher.obtainMessage(47, this.backupPaths).sendToTarget();
            }
         }
      } catch (Throwable e) {
         ErrorReporter.report(e, "rObserver", "updateBackupPath");
      }
   }

   public synchronized void updateBackupPath(long[] pathIds) {
      try {
         PathInfo[] paths;
         if (pathIds != null && pathIds.length > 0) {
            paths = new PathInfo[pathIds.length];
            // Ids are resolved only when the map holds exactly one more path than there are ids,
            // for example 4 paths for 3 ids. Otherwise an array of nulls with the same length is
            // cached and sent.
            if (this.pathMap.size() == pathIds.length + 1) {
               for (int i = 0; i < pathIds.length; ++i) {
                  for (PathInfo path : (Collection<PathInfo>) this.pathMap.values()) {
                     // Ids are matched by a linear scan of all map values. An unmatched id leaves
                     // its slot null, and a duplicate id puts the same PathInfo in several slots.
                     if (pathIds[i] == path.getId()) {
                        paths[i] = path;
                        break;
                     }
                  }
               }
            }
         } else {
            paths = null;
         }

         this.backupPaths = paths;
         if (this.dispatcher != null) {
            this.dispatcher.obtainMessage(47, paths).sendToTarget();
         }
      } catch (Throwable e) {
         ErrorReporter.report(e, "rObserver", "updateBackupPath");
      }
   }
}
