/*
 * Builds a new action object for an action type code and binds it to the given context, so each
 * call returns a fresh instance. Callers then run it through execute. Any code not matched by a
 * case leaves the variable null, so callers must check the result before using it.
 */
package com.xiaomi.dist.data.action;

import android.content.Context;

import com.xiaomi.dist.data.action.impl.DeleteAction;
import com.xiaomi.dist.data.action.impl.GetAction;
import com.xiaomi.dist.data.action.impl.InitAction;
import com.xiaomi.dist.data.action.impl.PutAction;
import com.xiaomi.dist.data.action.impl.SubscribeAction;
import com.xiaomi.dist.data.action.impl.SyncAction;
import com.xiaomi.dist.data.action.impl.UnsubscribeAction;

public class ActionFactory {
    public static IAction createAction(Context context, @ActionType int actionType) {
        BaseAction action = null;
        // Each case passes the same type code to the constructor, which stores it as the action's
        // mActionType.
        switch (actionType) {
            case ActionType.ACTION_INIT:
                action = new InitAction(context, actionType);
                break;
            case ActionType.ACTION_GET:
                action = new GetAction(context, actionType);
                break;
            case ActionType.ACTION_PUT:
                action = new PutAction(context, actionType);
                break;
            case ActionType.ACTION_DELETE:
                action = new DeleteAction(context, actionType);
                break;
            case ActionType.ACTION_SYNC:
                action = new SyncAction(context, actionType);
                break;
            case ActionType.ACTION_SUBSCRIBE:
                action = new SubscribeAction(context, actionType);
                break;
            case ActionType.ACTION_UNSUBSCRIBE:
                action = new UnsubscribeAction(context, actionType);
                break;
            // An unrecognised type reaches this branch and the method returns null instead of
            // throwing.
            default:
                break;
        }
        return action;
    }
}
