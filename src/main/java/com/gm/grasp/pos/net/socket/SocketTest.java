/*
 * Empty class in the socket package, with no fields or methods.
 */
package com.gm.grasp.pos.net.socket;

public class SocketTest {
}
