/*
 * Contract for setting a launcher icon's badge count and listing the launchers an implementation
 * supports.
 */
package com.jaltetor;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface Badger {
    public void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException;
    public List<String> getSupportLaunchers();
}
