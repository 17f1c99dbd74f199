package com.xiaomi.melmeza.lan.statemachine;

/**
 * One state of the client's StateMachine (the tree's shared one in vtcamera utils), seen as an IState.
 */
public class State extends com.xiaomi.vtcamera.utils.State implements IState {
}
