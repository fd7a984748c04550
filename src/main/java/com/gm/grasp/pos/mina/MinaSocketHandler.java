/*
 * Empty abstract base for MINA handlers; subclasses override IoHandlerAdapter's event callbacks.
 */
package com.gm.grasp.pos.mina;

import org.apache.mina.core.service.IoHandlerAdapter;

public abstract class MinaSocketHandler extends IoHandlerAdapter {

}
