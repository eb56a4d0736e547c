/*
 * An empty package-private class that declares no fields or methods.
 */
package fr.lorlero.ibmc.paradise.tools;

class MathematicaAgent$1
{
}
