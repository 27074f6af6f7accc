package com.alibaba.security.biometrics.service.build;

/**
 * The payload of an action start or end: the number of actions, this action's index and its
 * action value.
 */
public class ActionData {
    /**
     * These are the count, index and value that OnActionStartListener and OnActionEndListener
     * receive.
     */
    public int count;
    public int index;
    public int value;
}
