// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.common.ui.notification;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * Resolves each message in the request's locale and keeps it in the HTTP session until a rendered
 * page takes it, so it survives a redirect. The pending messages are the session attribute
 * {@value #SESSION_ATTRIBUTE} (a {@link Pending}); the layout reads and clears them with
 * {@code Session.pendingNotifications.take()}, a list of items with {@code level} and {@code message}.
 */
public class SessionNotificationService implements NotificationService, MessageSourceAware {

    public static final String SESSION_ATTRIBUTE = "pendingNotifications";

    private MessageSource messageSource;

    @Override
    public void publishLocalizedNotification(NotificationLevel level, String messageKey, Object... args) {
        // An unknown code is shown as it is, as codes also come from exception messages.
        String message = messageSource.getMessage(messageKey, args, messageKey, LocaleContextHolder.getLocale());
        RequestAttributes attributes = RequestContextHolder.currentRequestAttributes();
        synchronized (attributes.getSessionMutex()) {
            Pending pending = (Pending) attributes.getAttribute(SESSION_ATTRIBUTE, RequestAttributes.SCOPE_SESSION);
            if (pending == null) {
                pending = new Pending();
            }
            pending.add(new Notification(level, message));
            attributes.setAttribute(SESSION_ATTRIBUTE, pending, RequestAttributes.SCOPE_SESSION);
        }
    }

    @Override
    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    /**
     * Messages of one session not shown yet.
     */
    public static class Pending implements Serializable {

        private static final long serialVersionUID = 1L;

        private final List<Notification> notifications = new ArrayList<Notification>();

        synchronized void add(Notification notification) {
            notifications.add(notification);
        }

        /**
         * Returns the pending messages, oldest first, and forgets them.
         */
        public synchronized List<Notification> take() {
            List<Notification> taken = new ArrayList<Notification>(notifications);
            notifications.clear();
            return taken;
        }
    }

    public static class Notification implements Serializable {

        private static final long serialVersionUID = 1L;

        private final NotificationLevel level;

        private final String message;

        Notification(NotificationLevel level, String message) {
            this.level = level;
            this.message = message;
        }

        public NotificationLevel getLevel() {
            return level;
        }

        public String getMessage() {
            return message;
        }
    }
}
