/*
 * Provider that defers one of three static factory calls until get(), chosen by kind and given the
 * two stored objects cast to that call's parameter types.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;
import com.google.firebase.inject.Provider;

public final class ComponentProvider implements Provider {
   public final int kind;
   public final Object first;
   public final Object second;

   public ComponentProvider(int kind, Object first, Object second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   @Override
   public final Object get() {
      switch (kind) {
         case 0:
            return ComponentRuntime.a((ComponentRuntime) first, (Component) second);
         case 1:
            return DefaultHeartBeatController.b((Context) first, (String) second);
         // Any kind other than 0 or 1 lands here; if first or second has the wrong type for the
         // chosen case, the cast throws ClassCastException.
         default:
            return FirebaseApp.b((FirebaseApp) first, (Context) second);
      }
   }
}
