/*
 * Launches an installed app located by a partial package name. findPackageName picks the first
 * installed package that matches. launchInstalledApp then loads that package's info, queries its
 * launcher activities and starts the first one in a new task. The result is true only when an
 * activity was started.
 */
package com.tencent.gamenow.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Iterator;
import java.util.List;

public class AppLauncher {
  public static boolean launchInstalledApp(Activity context, String pkgSearch) {
    String pkgName = findPackageName(context, pkgSearch);
    if (pkgName != null) {
      PackageInfo pinfo = null;

      try {
        pinfo = context.getPackageManager().getPackageInfo(pkgName, 0);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }

      if (pinfo == null) {
        return false;
      }

      Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
      resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
      // Restricting the query to the package returns only that app's launcher entries.
      resolveIntent.setPackage(pinfo.packageName);

      @SuppressWarnings("unchecked")
      List<ResolveInfo> resolveinfoList = context.getPackageManager()
              .queryIntentActivities(resolveIntent, 0);

      Iterator<ResolveInfo> resolveIterator = resolveinfoList.iterator();
      // Only the first launcher activity is used, in the order the package manager returns them.
      ResolveInfo resolveinfo = resolveIterator.hasNext() ? resolveIterator.next() : null;

      if (resolveinfo != null) {
        String packageName = resolveinfo.activityInfo.packageName;
        String className = resolveinfo.activityInfo.name;

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK opens the launched app in its own task, separate from the caller's stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ComponentName cn = new ComponentName(packageName, className);

        intent.setComponent(cn);
        context.startActivity(intent);

        return true;
      }
    }
    return false;
  }

  private static String findPackageName(Context context, String pkgSearch) {
    String result = null;

    if (context == null) {
      return null;
    }

    List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);

    for (PackageInfo info : list) {
      String pkgname = info.packageName;

      // Only the first occurrence in each name is checked. It matches when followed by the end of
      // the name or '.', e.g. "foo.bar" matches "com.foo.bar" and "foo.bar.x" but not "foo.barx".
      int idx = pkgname.indexOf(pkgSearch);

      if (idx != -1) {
        idx += pkgSearch.length();
        if (idx >= pkgname.length() || pkgname.charAt(idx) == '.') {
          result = pkgname;
          // The first matching package wins; the order comes from getInstalledPackages.
          break;
        }
      }
    }

    return result;
  }
}
