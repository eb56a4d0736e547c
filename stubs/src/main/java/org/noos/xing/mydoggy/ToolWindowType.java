/*
 * Stand-in for MyDoggy's ToolWindowType (MyDoggy docking, not served): the stand-in docks every
 * tool window, so docked is the only type.
 */
package org.noos.xing.mydoggy;

public enum ToolWindowType {
	DOCKED
}
