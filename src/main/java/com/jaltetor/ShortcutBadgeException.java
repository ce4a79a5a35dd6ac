package com.jaltetor;

/**
 * Thrown by Badger.executeBadge when an icon badge count cannot be set.
 */
public class ShortcutBadgeException extends Exception {
}
