/*
 * Immutable record for one join or leave event, with player, shard name and shard type.
 */
package com.valvavio.shardhud.network;

public record ShardEvent(ShardEventKind kind, String playerName, String shardName, String shardType) {
}
