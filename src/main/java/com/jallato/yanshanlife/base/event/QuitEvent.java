/*
 * Event with no fields, so its type alone carries the meaning.
 */
package com.jallato.yanshanlife.base.event;

public class QuitEvent {
}
