// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.common.ui.notification;

public enum NotificationLevel {
    INFO, WARN, ERROR
}
