/*
 * Empty base class; SwitchCache extends it but gets no members from it.
 */
package com.velreren.switchcenter.base;

public class SwitchBase {
}
