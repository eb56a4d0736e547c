/*
 * An empty package-private class with no fields or methods.
 */
package fr.lorlero.ibmc.paradise.goloka.core;

class AbstractMolecule$1 {}
