/*
 * Declares the single entry point that injects dependencies into an App.
 */
package app.di;

import galdefen.polymorphy.alarm.app.App;

public interface AppInjector {
    void inject(App app);
}
