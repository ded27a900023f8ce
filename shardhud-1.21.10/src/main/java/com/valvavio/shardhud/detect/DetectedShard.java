/*
 * Record of a shard's name, type and source, with an unknown placeholder.
 */
package com.valvavio.shardhud.detect;

public record DetectedShard(String name, String type, String source) {
    public static DetectedShard unknown() {
        return new DetectedShard("unknown-shard", "", "unknown");
    }
}
