/*
 * Lets the launcher's tabs run real framework code under Robolectric. The empty shadows take the
 * place of the library's tab shadows, so TabHost and LocalActivityManager start the child
 * activities themselves. The two shadows with code cover what happens when LocalActivityManager
 * starts a child: one answers the SDK sandbox check, and the other copies the real parent onto the
 * child's shadow after each start.
 */
package com.syledor.tapatalkppcgeeks;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric 4.18.1 ships legacy fake shadows for TabActivity, ActivityGroup, TabHost and TabHost.TabSpec
 * (ShadowTabActivity/ShadowActivityGroup/ShadowTabHost/ShadowTabSpec) that only record tab specs and never
 * start the child activities. Registering these empty shadows (robolectric.properties: shadows=...) replaces
 * them, so the real framework code (TabHost + LocalActivityManager) runs.
 */
public final class RealTabShadows {
  /**
   * Holds only nested shadow classes and is never instantiated.
   */
  private RealTabShadows() {}

  /**
   * Extends the view-group shadow so TabHost keeps the behaviour every ViewGroup has under
   * Robolectric.
   */
  @Implements(TabHost.class)
  public static class RealTabHost extends ShadowViewGroup {}

  @Implements(TabHost.TabSpec.class)
  public static class RealTabSpec {}

  /**
   * ShadowActivity stays the base, so these activities keep the usual activity shadow features.
   */
  @Implements(ActivityGroup.class)
  public static class RealActivityGroup extends ShadowActivity {}

  @Implements(TabActivity.class)
  public static class RealTabActivity extends ShadowActivity {}

  /**
   * LocalActivityManager -> ActivityThread.startActivityNow -> performLaunchActivity calls
   * SdkSandboxActivityAuthority.isSdkSandboxActivityIntent(mSystemContext, intent) on SDK 35, and
   * Robolectric's ActivityThread has mSystemContext == null (NPE). No activity here is an SDK-sandbox one.
   */
  @Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
  public static class NoSdkSandboxActivities {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
      return false;
    }
  }

  /**
   * ShadowActivity.getParent() returns a shadow-only field (null for activities started by
   * LocalActivityManager), while the real Activity.mParent is set. Copy it over after each start.
   */
  @Implements(LocalActivityManager.class)
  public static class ParentSettingLocalActivityManager {
    @RealObject LocalActivityManager realObject;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
      LamReflector lam = reflector(LamReflector.class, realObject);
      // The @Direct call runs the real startActivity and not this shadow again, so it cannot
      // recurse.
      Window w = lam.startActivity(id, intent);
      // getActivity yields null when no activity is registered under the id, so the parent is
      // copied only when a child exists.
      Activity child = realObject.getActivity(id);
      if (child != null) {
        ((ShadowActivity) Shadow.extract(child)).setParent(lam.getParent());
      }
      return w;
    }

    @ForType(LocalActivityManager.class)
    interface LamReflector {
      @Direct
      Window startActivity(String id, Intent intent);

      /**
       * Reads the manager's private mParent field, the activity that owns the manager.
       */
      @Accessor("mParent")
      Activity getParent();
    }
  }
}
