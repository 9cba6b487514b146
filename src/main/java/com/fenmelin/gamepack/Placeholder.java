/*
 * Empty final class with no members or behaviour.
 */
package com.fenmelin.gamepack;

public final class Placeholder {
}
