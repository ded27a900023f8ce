/*
 * Defines the two event kinds, join and leave, each with a display verb and symbol. fromWire maps
 * loosely worded incoming text onto a kind.
 */
package com.valvavio.shardhud.network;

import java.util.Locale;
import java.util.Optional;

public enum ShardEventKind {
    JOIN("joined", "+"),
    LEAVE("left", "-");

    private final String verb;
    private final String symbol;

    ShardEventKind(String verb, String symbol) {
        this.verb = verb;
        this.symbol = symbol;
    }

    public String verb() {
        return verb;
    }

    public String symbol() {
        return symbol;
    }

    /**
     * Trims and lowercases with Locale.ROOT, so " Connected " gives JOIN. Null or unknown words
     * give an empty Optional rather than an exception.
     */
    public static Optional<ShardEventKind> fromWire(String value) {
        if (value == null) {
            return Optional.empty();
        }

        return switch (value.trim().toLowerCase(Locale.ROOT)) {
            case "join", "joined", "enter", "entered", "connect", "connected" -> Optional.of(JOIN);
            case "leave", "left", "exit", "exited", "disconnect", "disconnected" -> Optional.of(LEAVE);
            default -> Optional.empty();
        };
    }
}
