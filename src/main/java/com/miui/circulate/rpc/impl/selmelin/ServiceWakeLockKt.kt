package com.miui.circulate.rpc.impl.selmelin

/**
 * this class let you stop your service explicitly,
 * and have check point to determine(true or false) if escape from auto kill.
 *
 * call acquire() to stop service in future.
 * */
