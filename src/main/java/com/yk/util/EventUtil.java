/*
 * Keeps a static map from event name to listener entries in registration order, guarded by the
 * class lock. invokeEvent copies the list and drops once-entries under the lock, then calls the
 * listeners outside it. A listener may therefore register or invoke events without deadlock, and a
 * once-listener cannot fire twice under concurrent invokes.
 */
package com.yk.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named events: listeners registered under a name run each time it is invoked; a listener
 * registered with once is dropped after its first run.
 */
public class EventUtil {
    public interface EventListener {
        void onEvent(String event);
    }

    private static class Entry {
        final EventListener listener;
        final boolean once;

        Entry(EventListener listener, boolean once) {
            this.listener = listener;
            this.once = once;
        }
    }

    private static final Map<String, List<Entry>> EVENTS = new HashMap<>();

    public static synchronized void registerEvent(String event, EventListener listener, boolean once) {
        List<Entry> entries = EVENTS.get(event);
        if (entries == null) {
            entries = new ArrayList<>();
            EVENTS.put(event, entries);
        }
        // The same listener registered twice gets two entries and runs twice per invoke.
        entries.add(new Entry(listener, once));
    }

    public static void invokeEvent(String event) {
        List<Entry> entries;
        synchronized (EventUtil.class) {
            entries = EVENTS.get(event);
            if (entries == null) {
                return;
            }
            // The copy is what gets run, so listeners registered during this invoke first run on
            // the next one.
            entries = new ArrayList<>(entries);
            for (Entry entry : entries) {
                if (entry.once) {
                    // Entry has no equals, so remove matches by identity and drops exactly this
                    // entry; the name's list stays in the map even when it becomes empty.
                    EVENTS.get(event).remove(entry);
                }
            }
        }
        for (Entry entry : entries) {
            entry.listener.onEvent(event);
        }
    }
}
