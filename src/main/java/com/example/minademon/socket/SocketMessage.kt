/*
 * Holds one socket message as a mutable JSON string.
 */
package com.example.minademon.socket

data class SocketMessage(
        var json : String
)
