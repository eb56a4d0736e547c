/*
 * Holds a tertiary structure as a main feature: its 3D residues and linked secondary structures
 * are kept as sub-features. A private numbering system maps molecules, and residue positions
 * within them, to their own labels. A model number starting at 1 and a buffer of protein lines are
 * plain properties. Residue lookups go through getSubFeatures by type, molecule and location.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.ArchitectureException;
import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.Source;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A general tertiary structure representation
 * 
 */
public class TertiaryStructure extends AbstractMainParadiseFeature {

	/**
	 * Per-molecule label tables: residue labels keyed by absolute position, plus one label per
	 * molecule. The constructor creates them empty, and only the add methods fill them.
	 */
	private class NumberingSystem implements Serializable {
		private Map<Molecule, Map<Integer, String>> residueLabels;

		private Map<Molecule, String> moleculeLabels;

		private NumberingSystem() {
			this.residueLabels = new HashMap<Molecule, Map<Integer, String>>();
			this.moleculeLabels = new HashMap<Molecule, String>();
		}
	}

	private int model;

	private NumberingSystem numberingSystem;

	/**
	 * The PDB lines of the protein chains read with this structure, kept as text.
	 */
	private StringBuffer proteinResidues;

	protected TertiaryStructure(StructuralFeatureFactory factory, String name,
			Source source) throws ArchitectureException {
		super(factory, name, source);
		this.model = 1;
		this.numberingSystem = new NumberingSystem();
		this.proteinResidues = new StringBuffer();
	}

	/**
	 * Returns the held buffer itself, so appends made by callers change this structure's content.
	 */
	public StringBuffer getProteinResidues() {
		return proteinResidues;
	}

	public void setProteinResidues(StringBuffer proteinResidues) {
		this.proteinResidues = proteinResidues;
	}

	public int getModel() {
		return model;
	}

	public void setModel(int model) {
		this.model = model;
	}

	@Override
	public StructuralFeatureFactory getFactory() {
		return (StructuralFeatureFactory) super.getFactory();
	}

	public void linkSecondaryStructure(SecondaryStructure ss) {
		super.addSubFeature(ss);
	}

	public List<SecondaryStructure> getLinkedSecondaryStructures() {
		return this.getSubFeatures(SecondaryStructure.class);
	}

	/**
	 * Searches for 3D residues at the single position and returns null unless exactly one matches,
	 * so both no hit and several hits give null.
	 */
	public Residue3D getResidue3DAt(int position, Molecule m) {
		List<Residue3D> hits = this.getSubFeatures(Residue3D.class, m,
				new Location(position));
		if (hits.size() == 1)
			return hits.get(0);
		return null;
	}

	/**
	 * Detaches the residue from every molecule that carries it before dropping it from this
	 * structure's sub-features.
	 */
	public void removeResidue3D(Residue3D r) {
		for (Molecule m : r.getMolecules())
			m.removeFeature(r);
		super.removeSubFeature(r);
	}

	public List<Residue3D> getResidues3D() {
		return this.getSubFeatures(Residue3D.class);
	}

	/**
	 * The inner map is created on the first label for a molecule; a later label at the same
	 * position replaces the earlier one.
	 */
	public void addResidueLabel(String label, int absolutePosition,
			Molecule molecule) {
		Map<Integer, String> labels = this.numberingSystem.residueLabels
				.get(molecule);
		if (labels == null) {
			labels = new HashMap<Integer, String>();
			this.numberingSystem.residueLabels.put(molecule, labels);
		}
		labels.put(absolutePosition, label);
	}

	public void addMoleculeLabel(String label, Molecule molecule) {
		numberingSystem.moleculeLabels.put(molecule, label);
	}

	/**
	 * Null both when the molecule has no labels at all and when the position has none.
	 */
	public String getResidueLabel(int absolutePosition, Molecule molecule) {
		Map<Integer, String> labels = numberingSystem.residueLabels
				.get(molecule);
		if (labels == null)
			return null;
		return labels.get(absolutePosition);
	}

	public String getMoleculeLabel(Molecule molecule) {
		return numberingSystem.moleculeLabels.get(molecule);
	}

}
