/*
 * Sends notifications from posters to the observers registered under a NotificationID, through one
 * shared instance. addObserver creates one MyObservable per id the first time that id is used.
 * postNotification wraps poster, id and info in a Notification and posts the delivery to the main
 * looper, so observers run on the main thread after the call has returned. Posting to an id that
 * has no MyObservable yet does nothing.
 */
package com.ixnonia.golfscape.Model;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationCenter {

    public enum NotificationID {
        NEW_NOTIICATION
    }

    private static NotificationCenter instance;

    /**
     * One MyObservable per id, created by the first addObserver for that id and kept even after
     * all its observers are removed.
     */
    HashMap<NotificationID, MyObservable> observables = new HashMap<NotificationID, MyObservable>();

    private NotificationCenter() {
    }

    public static synchronized NotificationCenter singelton() {
        if (instance == null) {
            instance = new NotificationCenter();
        }
        return instance;
    }

    public void addObserver(NotificationID id, Notifiable observer) {
        MyObservable observable = observables.get(id);
        if (observable == null) {
            observable = new MyObservable();
            observables.put(id, observable);
        }
        observable.addObserver(observer);
    }

    public void removeObserver(NotificationID id, Notifiable observer) {
        MyObservable observable = observables.get(id);
        if (observable != null) {
            observable.deleteObserver(observer);
        }
    }

    /**
     * Removes the observer under every id it was added to.
     */
    public void removeObserver(Notifiable observer) {
        for (MyObservable observable : observables.values()) {
            if (observable != null) {
                observable.deleteObserver(observer);
            }
        }
    }

    public void postNotification(Context context, final Object notificationPoster, final NotificationID id, final Object notificationInfo) {
        final MyObservable observable = observables.get(id);
        if (observable != null) {
            // The Context is used only for its main looper; the observer list is copied when the
            // runnable runs, not now, so observers added or removed in between are taken into
            // account.
            Handler mainHandler = new Handler(context.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    observable.notifyObservers(new Notification(notificationPoster, id, notificationInfo));
                }
            };
            mainHandler.post(myRunnable);

        }
    }

    public interface Notifiable {
        public void onNotification(Notification notification);
    }

    public class Notification {
        private Object poster;
        private Object info;
        private NotificationID id;

        public Notification(Object poster, NotificationID id, Object info) {
            this.poster = poster;
            this.info = info;
            this.id = id;
        }

        public Object getPoster() {
            return poster;
        }

        public Object getInfo() {
            return info;

        }

        public NotificationID getId() {
            return id;
        }
    }

    protected class MyObservable {
        List<Notifiable> observers = new ArrayList<Notifiable>();

        public MyObservable() {
            super();
        }

        /**
         * A null observer throws NullPointerException and a duplicate is ignored, so one
         * deleteObserver removes an observer fully and each observer is called once per post.
         */
        public void addObserver(final Notifiable observer) {
            if (observer == null) {
                throw new NullPointerException("observer == null");
            }
            synchronized (this) {
                if (!observers.contains(observer)) {
                    observers.add(observer);
                }
            }
        }

        public int countObservers() {
            return observers.size();
        }

        public synchronized void deleteObserver(final Notifiable observer) {
            observers.remove(observer);
        }

        public synchronized void deleteObservers() {
            observers.clear();
        }

        public void notifyObservers(final Notification data) {
            int size = 0;
            Notifiable[] arrays = null;
            // Snapshot the observers so callbacks run outside the lock
            synchronized (this) {
                size = observers.size();
                arrays = new Notifiable[size];
                observers.toArray(arrays);
            }
            // Callbacks run in the order the observers were added.
            for (Notifiable observer : arrays) {
                observer.onNotification(data);
            }
        }
    }
}
