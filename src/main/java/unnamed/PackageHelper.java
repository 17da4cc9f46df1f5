/*
 * Looks up installed packages by name through the Context's PackageManager; both lookups fetch the
 * whole installed list and scan it in order for an exact name match.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public class PackageHelper {

   private static PackageHelper instance = null;
   public static PackageHelper getInstance() {
      if (instance != null) {
         return instance;
      } else {
         return new PackageHelper();
      }
   }

   public boolean hasPackage(Context context, String appPackage) {
      List<PackageInfo> packages =
              context.getPackageManager().getInstalledPackages(0);

      // A null list is treated as no match.
      if (packages != null) {
         for (int i=0; i < packages.size(); i++) {
            PackageInfo pi = packages.get(i);
            if (pi.packageName.equals(appPackage)) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Returns the first entry whose packageName equals appPackage, or null when nothing matches or
    * the list is null.
    */
   public PackageInfo getPackageInfo(Context context, String appPackage) {
      List<PackageInfo> packages =
              context.getPackageManager().getInstalledPackages(0);

      if (packages != null) {
         for (int i=0; i < packages.size(); i++) {
            PackageInfo pi = packages.get(i);
            if (pi.packageName.equals(appPackage)) {
               return packages.get(i);
            }
         }
      }
      return null;

   }
}
