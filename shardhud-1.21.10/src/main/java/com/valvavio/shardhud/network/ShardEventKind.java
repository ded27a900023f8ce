/*
 * Maps event words received as text to one of two event kinds, each carrying the past-tense verb
 * used to show it. Parsing trims and lowercases with the root locale, and accepts several synonyms
 * per kind.
 */
package com.valvavio.shardhud.network;

import java.util.Locale;
import java.util.Optional;

public enum ShardEventKind {
    JOIN("joined"),
    LEAVE("left");

    private final String verb;

    ShardEventKind(String verb) {
        this.verb = verb;
    }

    public String verb() {
        return this.verb;
    }

    public static Optional<ShardEventKind> fromWire(String raw) {
        if (raw == null) {
            return Optional.empty();
        }

        return switch (raw.trim().toLowerCase(Locale.ROOT)) {
            case "join", "joined", "enter", "entered", "connect", "connected" -> Optional.of(JOIN);
            case "leave", "left", "exit", "exited", "disconnect", "disconnected" -> Optional.of(LEAVE);
            default -> Optional.empty();
        };
    }
}
