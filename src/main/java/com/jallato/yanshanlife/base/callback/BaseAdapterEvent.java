package com.jallato.yanshanlife.base.callback;

/**
 * An event that an adapter hands to its AdapterCallback.
 */
public class BaseAdapterEvent {
}
