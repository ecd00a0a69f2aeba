/*
 * Stand-in: androidx.hilt.lifecycle.ViewModelFactoryModules is served in no published version, yet
 * the given generated TagScanApplication_HiltComponents names its two nested modules. This holds
 * just those modules, empty; the generated component uses no binding from them.
 */
package androidx.hilt.lifecycle;

import dagger.Module;

public final class ViewModelFactoryModules {
  private ViewModelFactoryModules() {
  }

  @Module
  public abstract static class ActivityModule {
    private ActivityModule() {
    }
  }

  @Module
  public abstract static class FragmentModule {
    private FragmentModule() {
    }
  }
}
