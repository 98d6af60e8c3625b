// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.common.ui.notification;

/**
 * Publishes a message for the user, shown on the next rendered page.
 */
public interface NotificationService {

    /**
     * @param messageKey code of the message source, resolved with args in the current locale
     */
    void publishLocalizedNotification(NotificationLevel level, String messageKey, Object... args);
}
