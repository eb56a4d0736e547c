/*
 * Stand-in for MyDoggy's ToolWindowAnchor (MyDoggy docking, not served): the sides of the main
 * window where a tool window is docked.
 */
package org.noos.xing.mydoggy;

public enum ToolWindowAnchor {
	LEFT, RIGHT
}
