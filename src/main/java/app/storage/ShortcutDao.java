/*
 * Declares storing, listing, finding and deleting Shortcut records keyed by package name.
 */
package app.storage;

import entity.Shortcut;

import java.util.List;

public interface ShortcutDao {
    List<Shortcut> getAll();

    void insert(Shortcut shortcut);

    void deleteByPackageName(String packageName);

    Shortcut findByPackageName(String packageName);
}
