/*
 * Declares no members, so any class can implement it without adding methods.
 */
package com.ralvera.view;

public interface ActionToken {

}
