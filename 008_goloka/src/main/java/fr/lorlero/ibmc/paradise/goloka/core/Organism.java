/*
 * Holds an organism name fixed at construction and a settable tree-of-life position that stays 0
 * until it is set.
 */
package fr.lorlero.ibmc.paradise.goloka.core;

public class Organism {
	private String name;
	private int positionInTreeOfLife;

	public Organism(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPositionInTreeOfLife(int positionInTreeOfLife) {
		this.positionInTreeOfLife = positionInTreeOfLife;
	}

	public int getPositionInTreeOfLife() {
		return positionInTreeOfLife;
	}

}
